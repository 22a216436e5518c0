/*
 * Opens a screen that only inflates the transfer certificate layout; no data is loaded and no
 * listeners are attached here.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;

public class TransferCertificateActivity extends TransitionActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_certificate);
	}
}
