/*
 * The fields show saved preferences, with the live config as fallback. OK saves the raw texts,
 * pushes the trimmed non-blank ones into SGAppConfig and then notifies the activity. Cancel only
 * notifies the activity.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbero.android.app21215.R;
import com.telbero.android.lib.SGAppConfig;

/**
 * Debug dialog to choose the api server and the app identifier. The hosting activity is told as
 * {@link ActivityEventListener} how the dialog was closed.
 */
public class ServerConfigDialog extends DialogFragment {

	/** the server calls use the given value, unless it is blank */
	public static void setServerUrl(Context context, String serverUrl) {
		if (serverUrl.trim().length() > 0)
			SGAppConfig.apiUrl = serverUrl.trim();
	}

	public static void setAppIdentifier(String appIdentifier) {
		if (appIdentifier.trim().length() > 0)
			SGAppConfig.appIdentifier = appIdentifier.trim();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The hosting activity must implement ActivityEventListener, or this cast throws
		// ClassCastException.
		final ActivityEventListener listener = (ActivityEventListener) getActivity();
		View view = getActivity().getLayoutInflater().inflate(R.layout.d_server_config_dialog, null);
		final EditText serverUrl = (EditText) view.findViewById(R.id.etServerUrl);
		final EditText appIdentifier = (EditText) view.findViewById(R.id.etAppIdentifier);
		final CheckBox showAtStart = (CheckBox) view.findViewById(R.id.cbShowAtStart);
		serverUrl.setText(settings.getString("sg_api_server_url", SGAppConfig.apiUrl));
		appIdentifier.setText(settings.getString("sg_app_identifier", SGAppConfig.appIdentifier));
		// A missing key counts as 1, so the box starts checked until a 0 has been saved.
		showAtStart.setChecked(settings.getInt("show_server_config_dialog", 1) == 1);

		return new AlertDialog.Builder(getActivity()).setTitle("Server config").setView(view)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					// The raw, untrimmed texts are saved, even blank ones, while the config below
					// takes only trimmed non-blank ones.
					settings.edit().putString("sg_api_server_url", serverUrl.getText().toString())
							.putString("sg_app_identifier", appIdentifier.getText().toString())
							.putInt("show_server_config_dialog", showAtStart.isChecked() ? 1 : 0).apply();
					setServerUrl(getActivity(), serverUrl.getText().toString());
					setAppIdentifier(appIdentifier.getText().toString());
					// The listener is notified last, after the config has changed, so work it
					// starts, such as the version report, already uses the new server.
					listener.onDialogConfirmed(this);
				}).setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDialogCancelled(this)).create();
	}
}
