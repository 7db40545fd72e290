package com.zenteto.myaudioeditor;

import android.support.annotation.NonNull;

/**
 * Remembers, for this run of the app, that the user ticked "never ask again" on the storage
 * permission request, so the screens open the settings dialog instead of asking again.
 */
public class GetterSetterForPermissions {

	private static GetterSetterForPermissions instance;
	private boolean neverAskAgain = false;

	private GetterSetterForPermissions() {
	}

	@NonNull
	public static synchronized GetterSetterForPermissions getInstance() {
		if (instance == null) {
			instance = new GetterSetterForPermissions();
		}
		return instance;
	}

	public boolean isNeverAskAgain() {
		return neverAskAgain;
	}

	public void setNeverAskAgain(boolean neverAskAgain) {
		this.neverAskAgain = neverAskAgain;
	}
}
