/*
 * Abstract activity base that hands lifecycle analytics, animated navigation and dialog display to
 * GSActivityHelper. Both onCreate variants read the development flag and the Flurry key from
 * resources once, and onStart and onStop then pass them along. Most show methods check isFinishing
 * first, so no window is opened on an activity that is closing. Input and list dialogs report the
 * chosen text through onDialogResponse, which subclasses override, and the back key is routed to
 * onBackKeyDown in the same way.
 */
package br.com.ixnotia.activities.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import br.com.ixnotia.dialogs.LoadingDialog;
import br.com.ixnotia.ui.GSProgressDialog;

public abstract class GSActionBarActivity extends ActionBarActivity {
	/**
	 * Replaced on each showLoadingDialog call, so dismissLoadingDialog only reaches the most
	 * recent one.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Stays null until the first showProgressDialog call, after which the helper reuses this
	 * instance and only changes its message.
	 */
	private GSProgressDialog mProgressDialog;

	/**
	 * The list click listener reads this field at click time to turn the clicked index into text.
	 */
	private String[] mListItems;

	private String mFlurryKey;		// Flurry

	/**
	 * Read from a boolean resource in init; when true, the analytics calls are skipped.
	 */
	public boolean isDevelopmentMode;
	
	/**
	 * Not called by the framework; a subclass calls it from its own onCreate. It calls
	 * ActionBarActivity's onCreate directly, so init runs once and not again through the other
	 * overload.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Must run before onStart, which passes mFlurryKey and isDevelopmentMode to the helper.
	 */
	private void init() {
		isDevelopmentMode = GSActivityHelper.getIsDevelopmentMode(this);
		mFlurryKey = GSActivityHelper.getFlurryKey(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts a Flurry session and logs this activity's simple class name, unless in
		// development mode or the key is empty.
		GSActivityHelper.onStart(this, mFlurryKey, null, isDevelopmentMode);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Uses the same condition as onStart, so each session end matches a session start.
		GSActivityHelper.onStop(this, mFlurryKey, null, isDevelopmentMode);
	}
	
	/**
	 * The helper starts the activity before it applies the animation, because a pending transition
	 * only takes effect right after startActivity or finish.
	 */
	public void startActivity(Intent intent, ActivityAnimation animation) {
		GSActivityHelper.startActivity(this, intent, animation);
	}
	
	public void startActivityForResult(Intent intent, int requestCode, ActivityAnimation animation) {
		GSActivityHelper.startActivityForResult(this, intent, requestCode, animation);
	}
	
	/**
	 * Unlike onStart, this checks only the development flag and not the key.
	 */
	public void logEvent(String event) {
		GSActivityHelper.logEvent(event, isDevelopmentMode);
	}
	
	public void finish(ActivityAnimation animation) {
		GSActivityHelper.finish(this, animation);
	}
	
	public void showLoadingDialog() {
		// Shown with a null fragment tag.
		mLoadingDialog = new LoadingDialog();
		mLoadingDialog.show(getSupportFragmentManager(), null);
	}
	
	public void dismissLoadingDialog() {
		// The null check covers a dismiss call made before any show call.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Cancelable by default, so pressing back can close the activity through the helper's cancel
	 * listener.
	 */
	public void showProgressDialog(String text) {
		showProgressDialog(text, true);
	}
	
	public void showProgressDialog(int textId) {
		showProgressDialog(getResources().getString(textId), true);
	}

	/**
	 * The returned dialog is stored so that the next call updates it instead of creating another.
	 */
	public void showProgressDialog(String text, boolean cancelable) {
		if (!isFinishing()) {
			mProgressDialog = GSActivityHelper.showProgressDialog(this, 
					mProgressDialog, text, cancelable);
		}
	}

	public void dismissProgressDialog() {
		GSActivityHelper.dismissProgressDialog(mProgressDialog);
	}

	/**
	 * Returns null when the activity is finishing. The OK button passes the typed text to
	 * onDialogResponse.
	 */
	public AlertDialog showInputDialog(String inscription, int inputType) {
		AlertDialog dialog = null;
		
		if (!isFinishing()) {
			// Captured so that the anonymous listener calls this activity's override of
			// onDialogResponse.
			final GSActionBarActivity self = this;			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText input = new EditText(this);
			input.setInputType(inputType);
			builder.setMessage(inscription)
				.setView(input)
				.setNeutralButton(getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                String text = input.getText().toString();							
							self.onDialogResponse(dialog, text);
			           }
				});
			dialog = builder.create();
			dialog.show();
		}
		
		return dialog;
	}

	/**
	 * The three-argument overload repeats the isFinishing check.
	 */
	public AlertDialog showListDialog(String title, String[] items) {
		return (isFinishing()) ? null : showListDialog(title, items, null);
	}
	
	public AlertDialog showListDialog(String title, String[] items, 
			DialogInterface.OnCancelListener cancelLstn) {
		AlertDialog dialog = null;
		
		if (!isFinishing()) {
			final GSActionBarActivity self = this;
			mListItems = items;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(title)
					.setSingleChoiceItems(mListItems, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {							
							// For example, a click on index 2 reports mListItems[2], and the
							// dialog is then dismissed because a single-choice list does not close
							// itself.
							self.onDialogResponse(dialog, mListItems[item]);
							dialog.dismiss();
						}
					})
					.setOnCancelListener(cancelLstn)
					.create();
			dialog.show();
		}
		
		return dialog;	
	}

	/**
	 * No-op by default; override it to receive the input text or the chosen list item.
	 */
	protected void onDialogResponse(DialogInterface dialog, String input) {
		// overriding optional
	}

	/**
	 * Uses the system alert title, and its OK button finishes the activity.
	 */
	public void errorHappened(String message) {
		if (!isFinishing()) {
			String title = getResources().getString(android.R.string.dialog_alert_title);
			GSActivityHelper.showErrorDialog(this, message, title);
		}
	}
	
	/**
	 * Same as errorHappened but with an empty title.
	 */
	public void gracefulErrorHappened(String message) {
		if (!isFinishing()) {
			GSActivityHelper.showErrorDialog(this, message, "");
		}
	}
	
	/**
	 * Resolves the string resource, then defers to the guarded String overload.
	 */
	public void showAlertDialog(int messageId) {
		showAlertDialog(getResources().getString(messageId));
	}
	
	public void showAlertDialog(int messageId, DialogInterface.OnClickListener action) {
		showAlertDialog(getResources().getString(messageId), action);
	}
	
	public void showAlertDialog(String message) {
		if (!isFinishing()) {
			GSActivityHelper.showAlertDialog(this, message, null);
		}
	}
	
	public void showAlertDialog(String message, DialogInterface.OnClickListener action) {
		if (!isFinishing()) {
			GSActivityHelper.showAlertDialog(this, message, action);
		}
	}
	
	public void showPromptDialog(String message, DialogInterface.OnClickListener yesAction,
			DialogInterface.OnClickListener noAction) {
		if (!isFinishing()) {
			// The button labels come from the platform's yes and no strings.
			Resources r = getResources();
			GSActivityHelper.showPromptDialog(this, message, yesAction, noAction, 
					r.getString(android.R.string.yes), r.getString(android.R.string.no));
		}
	}
	
	public void showPromptDialog(String message, DialogInterface.OnClickListener yesAction,
			DialogInterface.OnClickListener noAction, String buttonYes, String buttonNo) {
		if (!isFinishing()) {
			GSActivityHelper.showPromptDialog(this, message, yesAction, noAction, buttonYes, buttonNo);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to onBackKeyDown first. A true result consumes it; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onBackKeyDown() ? true : super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returning false leaves the back key to the framework.
	 */
	public boolean onBackKeyDown() {
		return false;
	}
	
	/**
	 * T is inferred from the caller's assignment, for example TextView t = getViewById(id), and a
	 * mismatched type fails with ClassCastException at that assignment.
	 */
	public <T> T getViewById(int id) {
		return GSActivityHelper.getViewById(this, id);
	}
}
