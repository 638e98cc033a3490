/*
 * Runs one Google Play purchase: onCreate connects a BillingClient, setup success leads to buy,
 * buy queries the details of one in-app SKU and launches the purchase screen, and the outcome
 * arrives in onPurchasesUpdated. skuDetails is set in buy and read when the purchase returns, so
 * it carries the price between the two callbacks. Every failure path goes through fail, which sets
 * the failed flag and shows a dialog; onWindowFocusChanged then closes the screen once focus comes
 * back. The connection is ended in onDestroy.
 */
package com.cn.zennetro.xinhua_hanying.google;

import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.utils.GooglePayToastUtil;

import java.util.Collections;
import java.util.List;

/**
 * Buys the Google Play product named by the "sku" extra. On a purchase it returns result code 20
 * with "price" (as Google Play shows it) and "purchaseToken" for the server to check; otherwise it
 * shows the billing response through GooglePayToastUtil and closes once that dialog is gone.
 */
public class GooglePayActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Used instead of RESULT_OK; any other way out, such as a failure or the back key, leaves the
     * default result, which Android delivers as RESULT_CANCELED.
     */
    public static final int RESULT_PURCHASED = 20;
    private BillingClient billingClient;
    /**
     * Set only after a successful SKU query, and onPurchasesUpdated reads its price, so it must be
     * set before a purchase arrives.
     */
    private SkuDetails skuDetails;
    /**
     * Set by fail and checked when focus returns, so the screen closes only after a failure dialog
     * has been dismissed.
     */
    private boolean failed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String sku = getIntent().getStringExtra("sku");
        // The Billing library requires enablePendingPurchases before build; this screen registers
        // itself as the listener for purchase updates.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // The SKU query runs only after setup reports OK; a missing sku extra is
                    // passed on as null without a check.
                    buy(sku);
                } else {
                    fail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is handled like any other failure, and no reconnect is
                // tried.
                fail(BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    private void buy(String sku) {
        // Only one SKU is requested, so only the first entry of the answer is used below.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    fail(billingResult.getResponseCode());
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    // An OK answer with no details means Play has nothing for this id and type,
                    // and that is reported as ITEM_UNAVAILABLE.
                    fail(BillingResponseCode.ITEM_UNAVAILABLE);
                } else {
                    skuDetails = skuDetailsList.get(0);
                    BillingResult launch = billingClient.launchBillingFlow(GooglePayActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                    // OK here only means the purchase screen opened; the outcome of the purchase
                    // arrives later in onPurchasesUpdated.
                    if (launch.getResponseCode() != BillingResponseCode.OK) {
                        fail(launch.getResponseCode());
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only the first purchase is read; a user cancel, an error, or OK with an empty list all
        // go to fail.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Intent data = new Intent();
            // getPrice is the display string with its currency, not a number.
            data.putExtra("price", skuDetails.getPrice());
            data.putExtra("purchaseToken", purchases.get(0).getPurchaseToken());
            // finish follows setResult at once, so the extras reach the calling screen.
            setResult(RESULT_PURCHASED, data);
            finish();
        } else {
            fail(billingResult.getResponseCode());
        }
    }

    private void fail(int responseCode) {
        // The flag is set before the dialog shows, so the focus gained when the dialog closes ends
        // the screen.
        failed = true;
        GooglePayToastUtil.showPayResultToast(this, responseCode);
    }

    /** The screen regains focus when the result dialog is closed: back to the buy page. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is also gained when the screen first appears; checking failed keeps that first
        // gain from closing it.
        if (hasFocus && failed) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with MyApplication as the current one, as the other screens here
        // also do in onResume.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the connection opened in onCreate; the client is never null here because onCreate
        // builds it before anything else can happen.
        billingClient.endConnection();
    }
}
