/*
 * Displays the premix layout opened by the detail screen's premixes button, only setting its
 * content view in onCreate.
 */
package com.fentefen.catheworkouts;

import android.os.Bundle;

import com.fentefen.catheworkouts.Fragments.PremixesFragment;

public class VideoDetailsPremixesActivity extends CatheBaseActivity {

    private PremixesFragment mPremixesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details_premixes);
    }
}
