/*
 * Shows a list whose rows are the controller's complaint types, loaded in the background when the
 * view is built. A tap puts the chosen type in the intent for MakeComplaint1Activity, starts that
 * activity for result from the host with a slide-left animation, and dismisses the dialog. The
 * host gets the result under REQUEST_CODE_MAKE_COMPLAINT. An optional listener hears when the
 * dialog starts and when it is dismissed.
 */
package br.com.ixnotia.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.ixnotia.R;
import br.com.ixnotia.activities.MakeComplaint1Activity;
import br.com.ixnotia.activities.util.ActivityAnimation;
import br.com.ixnotia.activities.util.GSActionBarActivity;
import br.com.ixnotia.adapters.ComplaintTypeAdapter;
import br.com.ixnotia.controller.IxnoTiaController;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.models.ComplaintType;
import br.com.ixnotia.util.GSAsyncTask;

import java.util.List;

/**
 * Lists the complaint types; choosing one starts the first step of the complaint.
 */
public class MakeComplaintDialog extends DialogFragment {

	/**
	 * The host compares this code in onActivityResult to tell a finished complaint apart from
	 * other results.
	 */
	public static final int REQUEST_CODE_MAKE_COMPLAINT = 1;

	public interface OnMakeComplaintDialogListener {
		void onMakeComplaintDialogShowed();

		void onMakeComplaintDialogDismissed();
	}

	/**
	 * Optional; while it is null, nobody is told when the dialog starts or is dismissed.
	 */
	private OnMakeComplaintDialogListener mListener;
	private ListView mList;

	public void setOnMakeComplaintDialogListener(OnMakeComplaintDialogListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_make_complaint, container, false);
		getDialog().setTitle(R.string.make_complaint);
		mList = (ListView) v.findViewById(R.id.lv_complaint_types);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MakeComplaint1Activity.class);
				intent.putExtra(MakeComplaint1Activity.EXTRA_COMPLAINT_TYPE, (ComplaintType) parent.getItemAtPosition(position));
				((GSActionBarActivity) getActivity()).startActivityForResult(intent, REQUEST_CODE_MAKE_COMPLAINT, ActivityAnimation.SLIDE_LEFT);
				dismiss();
			}
		});
		// The list has no adapter until the task's onPostExecute sets one.
		new LoadComplaintTypesTask().executeAndCheckInternet();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Called from onStart, so the listener hears of it each time the dialog starts.
		if (mListener != null) {
			mListener.onMakeComplaintDialogShowed();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onMakeComplaintDialogDismissed();
		}
	}

	class LoadComplaintTypesTask extends GSAsyncTask<Void, Void, List<ComplaintType>> {

		public LoadComplaintTypesTask() {
			// Casts the host to GSActionBarActivity, so the dialog must be shown from one. The
			// task is built in onCreateView, when getActivity is already set.
			super((GSActionBarActivity) getActivity());
		}

		@Override
		protected List<ComplaintType> doInBackground(Void... params) {
			try {
				// A NotFoundException yields null instead of a list.
				return IxnoTiaController.getComplaintTypes();
			} catch (NotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ComplaintType> types) {
			super.onPostExecute(types);
			// Runs on the main thread after the load, which is why the adapter can be set on the
			// list here.
			mList.setAdapter(new ComplaintTypeAdapter(getActivity(), types));
		}
	}
}
