/*
 * Holds the state of one self-update run, shared between threads. init reads the installed
 * version, builds the check and download URLs and, when online, runs checkServerVersion on
 * ServerCheckThread. The result reaches UpdateHandler, which may call showUpdateDialog; the
 * dialog's confirm button starts DownloadThread, and on success UpdateHandler calls installApk.
 * The handler is created with the object, so the object must be built on a thread that has a
 * Looper.
 */
package com.ixlavik.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.live.util.Brand;
import com.ixlavik.live.util.DeviceConfig;
import com.ixlavik.live.util.Platform;
import com.ixlavik.live.util.callback.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class UpdateChecker {
	Context context;
	String packageName;
	String serverVerName = "";
	String apkName;
	String apkBaseName;
	String apkFilePath;
	int versionCode;
	/**
	 * -1 means not fetched. UpdateHandler offers an update only when this value is positive and
	 * above versionCode.
	 */
	int serverVerCode = -1;
	ProgressDialog progressDialog = null;
	int downloadedBytes = 0;
	/**
	 * Starts at 1, not 0, and DownloadThread overwrites it with the Content-Length.
	 */
	int totalBytes = 1;
	private String versionName;
	private StringBuffer baseUrl = null;
	StringBuffer downloadUrl = null;
	

	/**
	 * Bound to the Looper of the thread that builds this object. All worker results are delivered
	 * through it.
	 */
	Handler handler = new UpdateHandler(this);

	public UpdateChecker() {
	}

	String getString(int resId) {
		return context.getString(resId);
	}

	/**
	 * Appends the same brand segment to both URLs: vendor for IXLAVIK and partner for any other
	 * brand. The check URL gets ver/ and the download URL gets apk/.
	 */
	private static void appendPaths(StringBuffer updateXmlPath,
			StringBuffer apkDownloadPath) {
		if (DeviceConfig.BRAND == Brand.IXLAVIK) {
			updateXmlPath.append("vendor/ver/");
			apkDownloadPath.append("vendor/apk/");
		} else {
			updateXmlPath.append("partner/ver/");
			apkDownloadPath.append("partner/apk/");
		}
	}

	/**
	 * 获取软件的版本号versionCode
	 * 
	 * @param context
	 *            当前使用的应用程序上下文对象
	 * @return
	 */
	private int getVersionCode(Context context) {
		// Returns -1 if the package is not found. The error is logged with a resource string as
		// its tag.
		int versionCode = -1;
		try {
			// 拿到PackManager，有了它，就可获取 apk的清单文件中的相关内容
			PackageManager packManager = context.getPackageManager();
			// 获取到版本号
			versionCode = packManager.getPackageInfo(packageName, 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getString(R.string.open_files_exception),
					e.getMessage());
		}

		return versionCode;
	}

	/**
	 * 获取软件的版本号versionName
	 * 
	 * @param context
	 *            当前使用的应用程序上下文对象
	 * @return
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			// 拿到PackManager，有了它，就可获取 apk的清单文件中的相关内容
			PackageManager packManager = context.getPackageManager();
			// 获取到版本名称
			versionName = packManager.getPackageInfo(packageName, 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getString(R.string.version_name_exception),
					e.getMessage());
		}

		return versionName;
	}

	/**
	 * Runs on ServerCheckThread. It GETs baseUrl plus apkBaseName and reads only the first line of
	 * the body as a JSON object, taking verCode (a string parsed to an int) and verName. A non-200
	 * status or any exception, including bad JSON or a non-numeric verCode, posts
	 * HANDLE_SERVER_CHECK_FAILD.
	 */
	public final void checkServerVersion() {

		InputStreamReader inputStream = null;

		try {
			// For example, on a HISI device of brand IXLAVIK the path ends in
			// forHisi/update_vendor/ver/LiveTV.
			URL url = new URL((new StringBuilder()).append(baseUrl.toString())
					.append(apkBaseName).toString());
			Log.e("getServerVer", "updatexmlurl--->" + url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);

			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.connect();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				inputStream = new InputStreamReader(connection.getInputStream());
				BufferedReader reader = new BufferedReader(inputStream);
				String content = reader.readLine();
				JSONObject jsonObject = new JSONObject(content);

				serverVerCode = Integer
						.parseInt(jsonObject.getString("verCode"));
				serverVerName = jsonObject.getString("verName");
				Log.e("getServerVer", serverVerName + serverVerCode);
				handler.sendEmptyMessage(HANDLE_SERVER_CHECK_SUC);
				// Returns here so that the failure message below is sent only when no success was
				// posted. finally still closes the reader.
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (inputStream != null) {

				try {
					inputStream.close();

				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		handler.sendEmptyMessage(HANDLE_SERVER_CHECK_FAILD);
	}

	/**
	 * Sets the package, names, versions and URL prefixes that the other methods read. It starts
	 * the server check only when the network is connected.
	 */
	public final void init(Context context) {
		this.context = context;
		this.packageName = this.context.getPackageName();

		final String updateName = "LiveTV.apk";
		this.apkName = updateName;
		// Cuts at the last dot, so LiveTV.apk gives LiveTV.
		this.apkBaseName = updateName.substring(0, updateName.lastIndexOf("."));

		Log.e("UpDateActivity", "packagename==" + packageName);

		versionName = getVersionName(this.context);
		versionCode = getVersionCode(this.context);

		baseUrl = new StringBuffer("https://update.example:8081/vendor/update/");
		downloadUrl = new StringBuffer("https://update.example:8081/vendor/update/");
		// On a platform other than HISI or NUFRONT, both URLs stay at the bare prefix with nothing
		// appended.
		if (DeviceConfig.PLATFORM == Platform.HISI) {
			baseUrl.append("forHisi/update_");
			downloadUrl.append("forHisi/update_");
			appendPaths(baseUrl, downloadUrl);
		} else if (DeviceConfig.PLATFORM == Platform.NUFRONT) {
			baseUrl.append("forGeneric/update_");
			downloadUrl.append("forGeneric/update_");
			appendPaths(baseUrl, downloadUrl);
		}
		if (packageName == null || baseUrl == null || downloadUrl == null)
			return;
		if (NetworkUtil.isNetworkConnected(this.context)) {
			(new ServerCheckThread(this)).start();
		} else {
			Toast.makeText(this.context, getString(R.string.newwork_exception),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the prompt text from resource strings placed around the installed and server version
	 * names. Confirm starts the download, while the negative button or a cancel only dismisses the
	 * prompt.
	 */
	public final void showUpdateDialog() {

		StringBuffer message = new StringBuffer();
		message.append(getString(R.string.version_notify));
		message.append(versionName);
		message.append(getString(R.string.server_version_notify));
		message.append(serverVerName);
		message.append(getString(R.string.update_notify));

		AlertDialog updateDialog = (new AlertDialog.Builder(context)).setTitle(
				apkBaseName).setMessage(message.toString()).setPositiveButton(
				getString(R.string.dialog_confirm),
				new DownloadConfirmListener(this)).setNegativeButton(
				getString(R.string.dialog_cancel), new DismissClickListener(
						this)).setOnCancelListener(new DismissCancelListener(
				this)).create();

		updateDialog.show();
	}

	/**
	 * Hands the file at apkFilePath to the system installer as a package archive. startActivity
	 * needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
	 */
	public final void installApk() {
		Intent installIntent = new Intent("android.intent.action.VIEW");
		installIntent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
				"application/vnd.android.package-archive");

		context.startActivity(installIntent);
	}

	/**
	 * Message codes for UpdateHandler. They are only compared for equality, so their numeric order
	 * means nothing.
	 */
	public final static int HANDLE_SERVER_CHECK_SUC = 0x10001;
	public final static int HANDLE_SERVER_CHECK_FAILD = 0x10006;
	public final static int HANDLE_DOWNLOAD_SUC = 0x10002;
	public final static int HANDLE_SD_NOSPACE = 0x10004;
	public final static int HANDLE_SD_NOT_EXIST = 0x10003;
	public final static int HANDLE_DOWNLOAD_FAILD = 0x10005;
}
