/*
 * Created with the feature ids, then asked to purchase, check, restore and price them, and handed
 * pause, resume, destroy and activity-result calls.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;

/**
 * An in-app purchase service. Outcomes reach the game through EngineActivity's native purchase
 * callbacks.
 */
public interface IAPHandler
{
	void onCreate(Context context, String[] features);
	void purchase(String id);
	boolean isPurchased(String id);
	void restorePurchases();
	float getIAPValue(String id);
	String getCurrency();
	void onPause();
	void onResume();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
