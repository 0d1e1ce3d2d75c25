package com.fentefen.catheworkouts.Fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fentefen.catheworkouts.AuthenticationManager;
import com.fentefen.catheworkouts.R;

/**
 * Settings kept in the "CatheSettings" preferences, where PlayerActivity reads them: "wifionly"
 * and "videoQuality" ("0" low, "1" medium, "2" high); and the log-out entry.
 */
public class SettingsFragments extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must come before setPreferencesFromResource so the preferences read and write the
        // "CatheSettings" file and not the default one.
        getPreferenceManager().setSharedPreferencesName("CatheSettings");
        setPreferencesFromResource(R.xml.settings, rootKey);
        findPreference("logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AuthenticationManager.getInstance(getContext()).logout();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
