/*
 * Static helpers behind the activity base class: animated navigation, Flurry analytics gated by a
 * development flag, and dialog building. Navigation calls start or finish the activity and then
 * apply an enter and exit animation pair chosen from ActivityAnimation. A progress dialog is
 * created once and later reused with a new message, and the latest one is kept in a static field
 * that its cancel listener reads. Alert, prompt and error dialogs are not cancelable, so they
 * close only through their buttons.
 */
package br.com.ixnotia.activities.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.ixnotia.R;
import br.com.ixnotia.ui.GSProgressDialog;
import br.com.ixnotia.util.Validate;

import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;

class GSActivityHelper {
	
	/**
	 * Assigned on every showProgressDialog call. The cancel listener reads it when the cancel
	 * happens, not the dialog it was built with.
	 */
	private static GSProgressDialog sDialog;

	static void startActivity(Activity a, Intent intent, ActivityAnimation animation) {
		a.startActivity(intent);
		putAnimation(a, animation);
	}
	
	static void startActivityForResult(Activity a, Intent intent, int requestCode, 
			ActivityAnimation animation) {
		a.startActivityForResult(intent, requestCode);
		putAnimation(a, animation);
	}
	
	static void finish(Activity a, ActivityAnimation animation) {
		a.finish();
		putAnimation(a, animation);
	}
	
	static boolean getIsDevelopmentMode(Activity a) {
		return a.getResources().getBoolean(R.bool.DEVELOPMENT_MODE);
	}

	static String getFlurryKey(Activity a) {
		return a.getString(R.string.FLURRY_KEY);
	}
	
	static void onStart(Activity a, String flurryKey, String mobiAnalyticsKey, 
			boolean isDevelopment) {
		// Sessions are started only outside development mode and with a non-empty key.
		if (!isDevelopment && !Validate.isNullOrEmpty(flurryKey)) {
			FlurryAgent.onStartSession(a, flurryKey);
			FlurryAgent.logEvent(a.getClass().getSimpleName());
		}
	}

	static void onStop(Activity a, String flurryKey, String mobiAnalyticsKey, 
			boolean isDevelopment) {
		if (!isDevelopment && !Validate.isNullOrEmpty(flurryKey)) {
			FlurryAgent.onEndSession(a);
		}
	}
	
	/**
	 * Checks only the development flag, not whether a key exists.
	 */
	static void logEvent(String event, boolean isDevelopment) {
		if (!isDevelopment) {
			FlurryAgent.onEvent(event);
		}
	}
	
	static void logError(String errorId, String message, String errorClass, 
			boolean isDevelopment) {
		if (!isDevelopment) {
			FlurryAgent.onError(errorId, message, errorClass);
		}
	}

	static GSProgressDialog showProgressDialog(final Activity a,
			GSProgressDialog dialog, String message) {
		return showProgressDialog(a, dialog, message, true);
	}
	
	static GSProgressDialog showProgressDialog(final Activity a, 
			GSProgressDialog dialog, String message, boolean cancelable) {
		// A null dialog is built with the app name as title. Only a cancelable one gets a cancel
		// listener.
		if (dialog == null) {
			String title = a.getString(R.string.app_name);
			DialogInterface.OnCancelListener cancelListener = null;
			if (cancelable) {
				cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// The activity is finished only when the cancel came from a back press;
						// other cancels leave it open.
						if (sDialog.isBackPressed()) {
							a.finish();
						}
					}
				};
			}
			dialog = new GSProgressDialog(a);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// Indeterminate, so it shows a spinner with no progress value.
			dialog.setIndeterminate(true);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();
		} else {
			// On reuse only the message changes, so the cancelable argument is ignored and the
			// dialog keeps its earlier setting.
			dialog.setMessage(message);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		
		sDialog = dialog;
		
		return dialog;
	}
	
	/**
	 * A null or hidden dialog is left alone.
	 */
	static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	static void showErrorDialog(final Activity a, String description, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		// Cannot be cancelled, so its OK button, which finishes the activity, is the only way out.
		builder.setMessage(description).setCancelable(false)
				.setNeutralButton(a.getResources().getText(android.R.string.ok), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								a.finish();
							}
						}).setTitle(title).create().show();
	}
	
	static void showAlertDialog(final Activity a, String description, 
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		// The listener may be null; the button still closes the dialog.
		builder.setMessage(description).setCancelable(false)
				.setNeutralButton(a.getResources().getText(android.R.string.ok), listener)
				.create().show();
	}
	
	static void showPromptDialog(final Activity a, String description, DialogInterface.OnClickListener yes, 
			DialogInterface.OnClickListener no, String yesLabel, String noLabel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setMessage(description).setCancelable(false)
				.setPositiveButton(yesLabel, yes)
				.setNegativeButton(noLabel, no)
				.create().show();
	}
	
	static <T> T getViewById(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	/**
	 * Looks up overridePendingTransition by reflection and calls it. Any exception is caught,
	 * which leaves the platform's default transition in place.
	 */
	private static void putAnimation(Activity a, ActivityAnimation animation) {
		try {
			Method method = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
			// Index 0 is the enter animation and index 1 the exit animation.
			int[] anims = getAnimationCounterparts(animation);
			method.invoke(a, anims[0], anims[1]);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * NONE and SLIDE_LEFT have no case of their own and fall to default, so both get the
	 * slide-left pair. A null argument throws NullPointerException at the switch, which
	 * putAnimation catches, so no transition is applied.
	 */
	private static int[] getAnimationCounterparts(ActivityAnimation animation) {
		int enterAnim, exitAnim;
		
		switch (animation) {
			case FADE:
				enterAnim = R.anim.fadein;
				exitAnim = R.anim.fadeout;
				break;
			case SLIDE_RIGHT:
				enterAnim = R.anim.slide_right_enter;
				exitAnim = R.anim.slide_right_exit;
				break;
			case SLIDE_UP:
				enterAnim = R.anim.slide_up_enter;
				exitAnim = R.anim.slide_up_exit;
				break;
			case SLIDE_DOWN:
				enterAnim = R.anim.slide_down_enter;
				exitAnim = R.anim.slide_down_exit;
				break;
			case FLIP:
				enterAnim = R.anim.flip_grow;
				exitAnim = R.anim.flip_shrink;
				break;
			default:
				enterAnim = R.anim.slide_left_enter;
				exitAnim = R.anim.slide_left_exit;
				break;
		}
		
		int[] out = new int[2];
		out[0] = enterAnim;
		out[1] = exitAnim;
		
		return out;
	}
}
