package br.com.ixnotia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import br.com.ixnotia.R;
import br.com.ixnotia.activities.util.GSDrawerActivity;
import br.com.ixnotia.adapters.MainDrawerAdapter;
import br.com.ixnotia.dialogs.MakeComplaintDialog;
import br.com.ixnotia.fragments.util.GSFragment;

/**
 * The main screen: the drawer of MainDrawerAdapter, starting on the complaints list.
 */
public class MainActivity extends GSDrawerActivity {

	/**
	 * Handed to every new dialog. While no screen has set it, the dialog has no listener and calls
	 * nothing.
	 */
	private MakeComplaintDialog.OnMakeComplaintDialogListener mOnMakeComplaintDialogListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new MainDrawerAdapter(this));
		// Only on a fresh start. After recreation the fragment manager restores the shown screen,
		// and a second replace here would reset it.
		if (savedInstanceState == null) {
			// Kept off the back stack, so back from the first screen leaves the activity.
			showFragment(MainDrawerAdapter.ITEM_COMPLAINT, false);
		}
	}

	public void setOnMakeComplaintDialogListener(MakeComplaintDialog.OnMakeComplaintDialogListener listener) {
		mOnMakeComplaintDialogListener = listener;
	}

	/**
	 * The make-complaint button of the complaints and map screens.
	 */
	public void onMakeComplaintClicked(View v) {
		MakeComplaintDialog dialog = new MakeComplaintDialog();
		dialog.setOnMakeComplaintDialogListener(mOnMakeComplaintDialogListener);
		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * A posted complaint comes back as RESULT_OK; the shown screen reloads to list it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog starts step one through this activity with this request code, so the result
		// arrives here rather than in a fragment.
		if (requestCode == MakeComplaintDialog.REQUEST_CODE_MAKE_COMPLAINT && resultCode == RESULT_OK) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (fragment instanceof GSFragment) {
				((GSFragment) fragment).refresh();
			}
		}
	}
}
