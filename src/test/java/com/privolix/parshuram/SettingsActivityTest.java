/*
 * Checks SettingsActivity under Robolectric. Its preference screen must offer the keys and
 * defaults that the renderers read and must write changes into the default SharedPreferences. The
 * interstitial scheduled on resume must be shown after eleven seconds unless the activity pauses
 * first. Shown ads are counted from the InterstitialAd log, where show() writes the ad unit id.
 */
package com.privolix.parshuram;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void preferencesStoreWhatTheRenderersRead() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListPreference texture = (ListPreference) activity.findPreference("texture");
        CheckBoxPreference rotate = (CheckBoxPreference) activity.findPreference("rotate");
        CheckBoxPreference particle = (CheckBoxPreference) activity.findPreference("particle");
        // Five background choices, with rotate checked and particle unchecked by default.
        assertEquals(5, texture.getEntries().length);
        assertTrue(rotate.isChecked());
        assertFalse(particle.isChecked());

        texture.setValue("3");
        particle.setChecked(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The texture value is stored as a string holding a number, so it is parsed here.
        assertEquals(3, (int) Integer.valueOf(preferences.getString("texture", "0")));
        assertTrue(preferences.getBoolean("particle", false));
        // This is true although the fallback is false, so the checked default for rotate is in the
        // stored preferences even though the test never touched it.
        assertTrue(preferences.getBoolean("rotate", false));
    }

    @Test
    public void adShownElevenSecondsAfterResumeUnlessPausedFirst() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // After 10 seconds on the main looper no ad has been shown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, adsShown());
        // One more second, 11 in all, and the ad is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, adsShown());
        controller.pause();

        // A second activity pauses at 5 seconds, and 6 more seconds take it past the 11-second
        // mark. The count stays at the first activity's single ad, so pausing cancels the pending
        // show.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, adsShown());
    }

    private static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Only log lines naming Interstitial.ID are counted, so other messages under the tag
            // are ignored.
            if (item.msg.contains(Interstitial.ID)) {
                shown++;
            }
        }
        return shown;
    }
}
