/*
 * A lazily created singleton that wraps a native status check. Loading the class loads the native
 * library, and the process ends with status 1 if the library is missing.
 */
package com.android.activateutil;

import android.content.Context;
import android.util.Log;

public class LibActivate {

	private static LibActivate instance  = null;

	private LibActivate() {
		Log.v("LibActivate", "LibActivate()...... ");
	}

	public static LibActivate getInstance(){
		// The class lock makes concurrent first calls create a single instance.
		synchronized (LibActivate.class) {
			if (instance == null) {
				instance = new LibActivate();
			}
		}
		return instance;
	}

	public native int getAuthStatus(Context c, String activate_path, int auth_falag);

	static{
		try {
			//加载 libauth-mac.so
			System.loadLibrary("auth-mac");
		} catch (UnsatisfiedLinkError e) {
			Log.e("LibActivate", "Can't load auth-mac library: " + e);
			System.exit(1);
		}
	}

};
