/*
 * The external storage root with a trailing separator, and its OTT folder without one.
 */
package com.ixlavik.update;

import android.os.Environment;

import java.io.File;

public final class AppPaths {
	
	public static final String DIR = Environment.getExternalStorageDirectory()
			+ File.separator;
	public static final String OTT_DIR = DIR + "OTT";
}
