/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves
 * and which is a billing service: not rebuilt. Only the members the app calls. The service answers
 * BILLING_UNAVAILABLE; only a test's own call to BillingClient.setTestPurchase makes it sell.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
    private static String testPrice;
    private static String testPurchaseToken;

    private final PurchasesUpdatedListener listener;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Nothing is checked here, but the real build throws when no listener was set.
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchases succeed at this price with this token (null: unavailable again). */
    public static void setTestPurchase(String price, String purchaseToken) {
        testPrice = price;
        testPurchaseToken = purchaseToken;
    }

    private static BillingResult result() {
        return new BillingResult(testPurchaseToken == null ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This calls back before returning, but the real client reports setup later,
        // asynchronously.
        stateListener.onBillingSetupFinished(result());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(result(), testPurchaseToken == null
                ? null : Collections.singletonList(new SkuDetails(testPrice)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result();
        if (testPurchaseToken != null) {
            // The purchase is reported inside this call, but the real flow first opens the Play
            // purchase screen.
            listener.onPurchasesUpdated(result, Collections.singletonList(new Purchase(testPurchaseToken)));
        }
        return result;
    }

    public void endConnection() {
    }
}
