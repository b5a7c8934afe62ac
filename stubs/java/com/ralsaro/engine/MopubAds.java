/*
 * Stand-in for MoPub banners, which can't be reached here: with a non-empty ad unit id the banner
 * is a plain coloured view of EngineActivity.AdWidth x AdHeight dp, at the top or the bottom as
 * EngineActivity.sAdPosition says when it is shown.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only onCreate with a non-empty id creates the banner, which starts visible. Until then, show,
 * hide and onDestroy do nothing. Each show keeps onCreate's horizontal gravity and sets the
 * vertical side anew from sAdPosition.
 */
public class MopubAds implements AdHandler {
    private final String mAdUnitId;
    private Activity mActivity;
    private View mBanner;
    private int mHorizontalGravity;

    public MopubAds(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public void onCreate(Activity activity, int gravity) {
        if (mAdUnitId == null || mAdUnitId.isEmpty()) {
            return;
        }
        mActivity = activity;
        mHorizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float density = activity.getResources().getDisplayMetrics().density;
        mBanner = new View(activity);
        mBanner.setBackgroundColor(0xFF1565C0);
        activity.addContentView(mBanner, new FrameLayout.LayoutParams((int) (EngineActivity.AdWidth * density),
                (int) (EngineActivity.AdHeight * density), gravity));
    }

    @Override
    public void show() {
        if (mBanner == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
                params.gravity = mHorizontalGravity
                        | (EngineActivity.sAdPosition == EngineActivity.AdPosition.Top ? Gravity.TOP : Gravity.BOTTOM);
                mBanner.setLayoutParams(params);
                mBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hide() {
        if (mBanner == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setConsentEnabled(boolean consentEnabled) {
        Log.i("MoPub", "consent: " + consentEnabled);
    }

    @Override
    public void onDestroy() {
        if (mBanner != null && mBanner.getParent() != null) {
            ((ViewGroup) mBanner.getParent()).removeView(mBanner);
        }
        mBanner = null;
    }
}
