/*
 * A banner network is created on an activity with a gravity, then shown, hidden, given the consent
 * choice and destroyed.
 */
package com.ralsaro.engine;

import android.app.Activity;

/**
 * A banner ad network.
 */
public interface AdHandler
{
	void onCreate(Activity activity, int gravity);
	void show();
	void hide();
	void setConsentEnabled(boolean consentEnabled);
	void onDestroy();
}
