/*
 * Inflates fragment_share and wires its button to send the share_message text as plain text.
 */
package br.com.ixnotia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnotia.R;
import br.com.ixnotia.fragments.util.GSFragment;

/**
 * Invites people to the app through Android's share chooser.
 */
public class ShareFragment extends GSFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share, container, false);
		v.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
				// Wrapping ACTION_SEND in a chooser makes the user pick the target app each time,
				// with the share string as the chooser's title, instead of a default app being
				// used.
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
			}
		});
		return v;
	}
}
