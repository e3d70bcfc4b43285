/*
 * Shows the splash layout and nothing more; all other behaviour is inherited from Base_Screen.
 */
package com.solvador.yatayat;

import android.os.Bundle;

import com.bralatix.yatayat.R;

public class Service_Screen extends Base_Screen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash__screen);

	}
}
