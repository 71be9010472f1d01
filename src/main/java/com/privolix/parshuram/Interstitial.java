/*
 * Schedules one AdMob interstitial to be requested 11 seconds after loadInterstitial. When the ad
 * loads, it is shown. The Handler and Runnable are static, so stopInterstitial cancels the most
 * recent schedule.
 */
package com.privolix.parshuram;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitial {
    public static final String ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TAG = Interstitial.class.getSimpleName();
    public static Handler handler;
    public static Runnable loader;

    public static void loadInterstitial(Activity activity) {
        loader = Interstitial.giveInterstitial(activity);
        // The Handler is bound to the calling thread's Looper, so the delayed runnable runs on
        // that thread.
        handler = new Handler();
        // 11 × 1000 ms is an 11-second delay.
        handler.postDelayed(loader, 11 * 1000);
    }

    public static void stopInterstitial(Activity activity) {
        // This throws NullPointerException if loadInterstitial has never run, since handler is
        // still null.
        handler.removeCallbacks(loader);
    }

    public static Runnable giveInterstitial(final Activity activity) {
        loader = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Loading Admob interstitial...");
                // The ad work is moved onto the activity's UI thread, whichever thread the handler
                // runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final InterstitialAd interstitial = new InterstitialAd(activity);
                        interstitial.setAdUnitId(ID);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // The ad is displayed as soon as it reports loaded, with no
                                // further user action.
                                displayInterstitial(interstitial);
                            }
                        });
                    }
                });
            }
        };
        return loader;
    }
    private static void displayInterstitial(InterstitialAd interstitial) {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
