/*
 * Inflates fragment_use_policy and adds no behaviour of its own; the layout carries the policy
 * text.
 */
package br.com.ixnotia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnotia.R;
import br.com.ixnotia.fragments.util.GSFragment;

/**
 * Shows the use policy.
 */
public class UsePolicyFragment extends GSFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_use_policy, container, false);
	}
}
