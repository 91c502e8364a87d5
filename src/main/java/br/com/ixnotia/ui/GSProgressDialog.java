package br.com.ixnotia.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that tells whether the back key cancelled it.
 */
public class GSProgressDialog extends ProgressDialog {

	/**
	 * Set only by the back key and never reset, so it stays true after that.
	 */
	private boolean mBackPressed;

	public GSProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void onBackPressed() {
		mBackPressed = true;
		super.onBackPressed();
	}

	public boolean isBackPressed() {
		return mBackPressed;
	}
}
