/*
 * Stand-in for Google Play Billing, which can't be reached here. It answers unpaid: every purchase
 * fails as billing unavailable, and an item counts as bought only while sOwned holds it, which
 * starts empty and which nothing but a test's own call fills. No prices: 0 and "".
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class GoogleIAP implements IAPHandler {
    static final int BILLING_UNAVAILABLE = 3;
    static final Set<String> sOwned = new HashSet<>();

    public GoogleIAP(Activity activity, String[] consumables, String base64PublicKey) {
    }

    @Override
    public void onCreate(Context context, String[] features) {
    }

    @Override
    public void purchase(String id) {
        EngineActivity.nativePurchaseFailed(id, BILLING_UNAVAILABLE);
    }

    @Override
    public boolean isPurchased(String id) {
        return sOwned.contains(id);
    }

    @Override
    public void restorePurchases() {
        EngineActivity.nativeRestoreSucceeded(sOwned.size());
    }

    @Override
    public float getIAPValue(String id) {
        return 0.f;
    }

    @Override
    public String getCurrency() {
        return "";
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
