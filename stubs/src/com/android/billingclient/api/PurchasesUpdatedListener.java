/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves
 * and which is a billing service: not rebuilt. Only the members the app calls. The service answers
 * BILLING_UNAVAILABLE; only a test's own call to BillingClient.setTestPurchase makes it sell.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
