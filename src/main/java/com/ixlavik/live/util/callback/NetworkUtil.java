/*
 * Reports whether any network known to the connectivity service is in the CONNECTED state, and
 * logs each step of the check.
 */
package com.ixlavik.live.util.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络相关的工具类
 */

public final class NetworkUtil {
	/**
	 * 判断当前的网络是否连接
	 * @param context 上下文
	 * @return 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
        	Log.d("HttpUtil", "checkNetWork------->connectivityManager != null");
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			if(networkInfos != null) {
				Log.d("HttpUtil", "checkNetWork------->networkInfos != null");
				// The first connected entry returns true; a missing service, a null array or an
				// empty array all fall through to false.
				for(NetworkInfo networkInfo: networkInfos) {
					if(networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						Log.d("HttpUtil", "checkNetWork------->return true");
						return true;
					}
				}
			}
        }
        Log.d("HttpUtil", "checkNetWork------->return false");
		return false;
    }
}
