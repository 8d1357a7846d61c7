/*
 * Dialog that shows a progress bar while it is started and hides it when it stops.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.evdazo.f3.ec606823.android.R;

public class LoadingDialog extends Dialog {
	
	private ProgressBar mLoadingBar;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_bar);
		// The bar is null until onCreate runs, and onStart and onStop rely on this having happened
		// first.
		mLoadingBar = (ProgressBar) findViewById(R.id.loading_pb);
	}
	
	@Override
	protected void onStart() {
		mLoadingBar.setVisibility(View.VISIBLE);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		mLoadingBar.setVisibility(View.GONE);
		super.onStop();
	}
}
