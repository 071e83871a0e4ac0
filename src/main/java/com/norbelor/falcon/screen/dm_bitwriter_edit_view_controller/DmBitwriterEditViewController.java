/*
 * Activity screen that, on creation, runs the base activity setup and then shows the bitwriter
 * edit layout; it holds no other logic.
 */
package com.norbelor.falcon.screen.dm_bitwriter_edit_view_controller;

import android.os.Bundle;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;

public class DmBitwriterEditViewController extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_bitwriter_edit_view_controller);
	}
}
