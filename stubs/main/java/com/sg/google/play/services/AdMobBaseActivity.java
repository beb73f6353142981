/*
 * Stand-in for the ad service's base screen, which every activity of the app extends. It shows no
 * ad and loads nothing.
 */
package com.sg.google.play.services;

import android.app.Activity;
import android.content.DialogInterface;

public class AdMobBaseActivity extends Activity {

    protected void adMobAdd(int bannerUnitId, int bannerLayoutId, int interstitialUnitId,
            boolean showInterstitial) {
    }

    protected void adMobAdd(int bannerUnitId, int bannerLayoutId, int interstitialUnitId,
            boolean showInterstitial, boolean showBanner) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
