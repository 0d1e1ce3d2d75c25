/*
 * Screen that only inflates the premix chapters layout after the base activity's setup.
 */
package com.fentefen.catheworkouts;

import android.os.Bundle;

public class PremixChaptersActivity extends CatheBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premix_chapters);
	}
}
