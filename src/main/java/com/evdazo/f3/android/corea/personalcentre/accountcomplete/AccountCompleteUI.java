/*
 * Hosts the account-completion panes in one frame layout, starting with AccountCompleteFragment.
 * The title bar's left button and the hardware back key follow the same rule: close the activity
 * when one back-stack entry remains, otherwise pop to the previous pane.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec606823.android.R;

public class AccountCompleteUI extends BaseFragmentActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_user_account_complete_frame_layout);
		// Called before the first pane is placed; onClick and onKeyDown read mFragmentManager
		// afterwards.
		initFragmentManager();
		initFragment();
		initTitle();
	}
	private void initFragment() {
		setFragmentNoAnimation(R.id.account_frame_layout, new AccountCompleteFragment());
	}

	private void initTitle() {
		tbGetButtonLeft().setOnClickListener(this);
		tbSetBarTitleText(getString(R.string.usercenre_accountmanager_complete));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			// A count of one is treated as the starting pane, so closing it ends the activity
			// instead of leaving an empty frame.
			if (mFragmentManager.getBackStackEntryCount() == 1) {
                finish();
            } else {
                popBack();
            }
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentManager.getBackStackEntryCount() == 1) {
                finish();
            } else {
                popBack();
            }
            // Returning true consumes the back key so the superclass handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

}
