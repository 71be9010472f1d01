// Stand-in for the ad network's AdRequest, which no registry here serves: an empty request,
// made through its Builder as Interstitial does.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
