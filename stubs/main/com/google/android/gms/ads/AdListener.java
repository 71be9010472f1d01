// Stand-in for the ad network's AdListener, which no registry here serves: the callbacks an ad
// makes, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
