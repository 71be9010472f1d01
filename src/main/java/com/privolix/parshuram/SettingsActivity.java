package com.privolix.parshuram;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings, stored in the default SharedPreferences that the renderers read. While
 * the screen is in front, Interstitial schedules an ad.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Interstitial.loadInterstitial(this);
    }

    @Override
    protected void onPause() {
        Interstitial.stopInterstitial(this);
        super.onPause();
    }
}
