/*
 * Shows the rotations screen. It sets the title from the launching intent and, only when the
 * container holds no fragment yet, adds a RotationsFragment built from the intent's type index, id
 * and title.
 */
package com.fentefen.catheworkouts;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentefen.catheworkouts.Fragments.RotationsFragment;

public class RotationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotations);
        TextView title = findViewById(R.id.rotations_title);
        String text = getIntent().getStringExtra(RotationsFragment.EXTRA_TITLE);
        title.setText(text);
        // The null check keeps a recreated activity from adding a second fragment over the one the
        // fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.frag_container) == null) {
            int type = getIntent().getIntExtra(RotationsFragment.EXTRA_TYPE, 0);
            int id = getIntent().getIntExtra(RotationsFragment.EXTRA_ID, -1);
            // type is an ordinal into TYPE.values(), where the default 0 picks the first constant;
            // id defaults to -1.
            RotationsFragment fragment = RotationsFragment.newInstance(RotationsFragment.TYPE.values()[type],
                    id, text);
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment).commit();
        }
    }
}
