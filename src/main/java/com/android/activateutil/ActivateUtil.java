/*
 * Starts the activation check when it is built. It stores the context and flag that AuthThread
 * passes to the native check, then posts message 1 to ActivateHandler, which builds the check file
 * path from the package name.
 */
package com.android.activateutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public final class ActivateUtil {
    
    String activatePath = "";
    LibActivate mLibActivate;
    Context context = null;
    int authFlag = 0;
    private HandlerThread handlerThread = new HandlerThread("mHandlerThread");
    Handler handler;
    
    public ActivateUtil(Context context){
    	handlerThread.start();
    	handler = new ActivateHandler(this);
    	this.context = context;
        authFlag = 1;
        // Posted last so that context and authFlag are already set when message 1 reads them.
        handler.sendEmptyMessage(1);//开启验证
    }

    final String queryPackageName() {
        String packageNames = null;

        try {
            PackageInfo packageInfor = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageNames = packageInfor.packageName;
            Log.i("ActivateUtil", "packageNames=="+packageNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the package lookup throws.
        return packageNames;
    }
    
}
