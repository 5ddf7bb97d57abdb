/*
 * Shows the vrecord layout without a title bar and does nothing else.
 */
package com.netease.vopen.activity;

import android.os.Bundle;
import android.view.Window;

import com.netease.vopen.R;

public class Vrecord extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vrecord);
	}


}
