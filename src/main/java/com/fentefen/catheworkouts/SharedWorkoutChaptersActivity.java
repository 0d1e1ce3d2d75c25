/*
 * Shows the shared workout chapters layout, adding nothing beyond what the base activity does.
 */
package com.fentefen.catheworkouts;

import android.os.Bundle;

public class SharedWorkoutChaptersActivity extends CatheBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_workout_chapters);
    }
}
