/*
 * Downloads the update APK in the background and reports one outcome to UpdateChecker's handler:
 * success, no storage, too little space, or failure. It reads apkFilePath, packageName and context
 * from the shared UpdateChecker, writes totalBytes and downloadedBytes back to it, and drives the
 * progress dialog created just before it starts. The file counts as good only when its size equals
 * the Content-Length and its package name and signature set match the installed app.
 */
package com.ixlavik.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

// Referenced classes of package com.ixlavik.update:
//            DownloadConfirmListener, UpdateChecker

final class DownloadThread extends Thread {

    /**
     * The full download address: UpdateChecker.downloadUrl followed by apkName.
     */
    final String url;
    
    DownloadThread(UpdateChecker updateChecker, String url) {
        super();
        this.owner = updateChecker;
        this.url = url;
    }   

    @Override
    public final void run() {
        HttpClient client;
        HttpParams httpParams = null;
        client = new DefaultHttpClient();

        httpParams = client.getParams();
        // Connect timeout of 4 s and read timeout of 5 s, in milliseconds. A stall past either
        // throws and ends in the failure message.
        HttpConnectionParams.setConnectionTimeout(httpParams, 4000);

        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        InputStream inputStreamClass = null;
        FileOutputStream outputStream = null;

        HttpUriRequest request;
        HttpResponse response;
        try {
            request = new HttpGet(url);
            response = client.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntity;
            // Any status other than 200 skips the body and falls through to the failure message at
            // the end.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                httpEntity = response.getEntity();

                // Sends its own failure and returns, so the final failure message is not sent a
                // second time. The two storage returns below work the same way.
                if (httpEntity == null) {
                    owner.handler
                            .sendEmptyMessage(UpdateChecker.HANDLE_DOWNLOAD_FAILD);
                    return;
                }

                // getContentLength is -1 when the server sends no length. Such a length, like 0 or
                // 1, fails the check below and ends as a failure.
                owner.totalBytes = (int) httpEntity.getContentLength();
                if (owner.totalBytes > 1) {
                    owner.progressDialog.setMax(owner.totalBytes);
                    
                    long fileSize = owner.totalBytes;
                    int errorType = 0;

                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        
                        File path = Environment.getExternalStorageDirectory();
                        StatFs statFs = new StatFs(path.getPath());

                        long blockSize = statFs.getBlockSize();

                        long blockCount = statFs.getAvailableBlocks();

                        boolean isEnoughSpace;

                        // Free bytes are block size times available blocks, and they must exceed
                        // three times the file size. For example, a 20,000,000-byte APK needs more
                        // than 60,000,000 free bytes.
                        if (blockCount * blockSize > fileSize * 3L)
                            isEnoughSpace = true;
                        else
                            isEnoughSpace = false;
                        Log.i("FileUtil", (new StringBuilder())
                                .append("available size: ")
                                .append(blockSize * blockCount).toString());

                        if (isEnoughSpace)
                            errorType = 0;
                        else {
                            Log.e("FileUtil",
                                    "the sdcard do not have enough space!");
                            errorType = 2;
                        }
                    } else {
                        Log.e("FileUtil", "no sdcard !");
                        errorType = 1;
                    }
                    // errorType 0 means ready, 1 means no mounted storage, and 2 means too little
                    // space.
                    if (2 == errorType) {
                        Log.i("UpDateActivity", " SD  space not enough! ");
                        owner.handler
                                .sendEmptyMessage(UpdateChecker.HANDLE_SD_NOSPACE);
                        return;

                    }
                    if (1 == errorType) {
                        Log.d("UpDateActivity", "  no sdcard!");
                        owner.handler
                                .sendEmptyMessage(UpdateChecker.HANDLE_SD_NOT_EXIST);
                        return;
                    }

                    Log.d("UpDateActivity", "  sdcard ok!");
                    inputStreamClass = httpEntity.getContent();

                    if (inputStreamClass != null) {
                        String filePath = AppPaths.OTT_DIR;

                        Log.d("yj", "filePath==" + filePath);
                        File fileClass = new File(filePath);
                        // mkdirs also creates missing parents. Its result is only logged, so a
                        // failed mkdirs shows up as an exception when the file is opened, which
                        // ends in failure.
                        if (!fileClass.exists()) {
                            boolean mkdirResult = fileClass.mkdirs();
                            Log.i("yj","文件夹不存在  创建文件夹    " + mkdirResult);
                        } else
                            Log.i("yj", "文件夹存在");

                        File updateFile = new File(owner.apkFilePath);
                        // Removes a copy left by an earlier attempt, so the new stream starts from
                        // an empty file.
                        if (updateFile.exists())
                            updateFile.delete();

                        outputStream = new FileOutputStream(updateFile);

                        // Copies in 1 KB chunks and updates the dialog after each one. For
                        // example, after three full reads the progress is 3072 of totalBytes.
                        byte buffer[] = new byte[1024];
                        int readSize;
                        int downloadedBytes = 0;
                        while ((readSize = inputStreamClass.read(buffer)) != -1) {

                            outputStream.write(buffer, 0, readSize);
                            downloadedBytes += readSize;
                            owner.progressDialog
                                    .setProgress(downloadedBytes);
                        }
                        
                        // Stored on the owner so that the check below compares the bytes actually
                        // written with totalBytes.
                        owner.downloadedBytes = downloadedBytes;

                    } // End of if inputStream != null
                    
                    outputStream.flush();

                    if (outputStream != null) {
                        outputStream.close();

                        outputStream = null;
                    }

                    // Both checks must pass. For example, a body cut off at 19,999,000 of
                    // 20,000,000 bytes falls through to the failure message, and UpdateHandler
                    // then deletes the file.
                    if (owner.downloadedBytes == owner.totalBytes
                            && matchesInstalledPackage(new File(owner.apkFilePath))) {
                        owner.handler
                                .sendEmptyMessage(UpdateChecker.HANDLE_DOWNLOAD_SUC);
                        if (inputStreamClass != null)
                            try {
                                inputStreamClass.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        // The return skips the failure message at the end, while finally still
                        // runs.
                        return;
                    }
                } // End of if totalBytes > 1

            } // End of if responseCode

            if (inputStreamClass != null) {
                inputStreamClass.close();
                inputStreamClass = null;
            }
        } catch (Exception e) {
            // Any HTTP, I/O or file error lands here and then reaches the failure message.
            e.printStackTrace();
        } finally {
            if (inputStreamClass != null)
                try {
                    inputStreamClass.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached on every path that did not return early: a non-200 status, a length of 1 or
        // less, a size or package mismatch, or an exception.
        owner.handler.sendEmptyMessage(UpdateChecker.HANDLE_DOWNLOAD_FAILD);

    } //  End of run()

    /**
     * Accepts the file only if PackageManager can parse it, it carries at least one signature, its
     * package name equals the running app's, and its signature set equals that of the installed
     * package.
     */
    private boolean matchesInstalledPackage(File apkFile) {
        PackageManager packageManager = owner.context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !owner.packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = packageManager.getPackageInfo(
                    owner.packageName, PackageManager.GET_SIGNATURES).signatures;
            // The sets compare without regard to order. For example, [A,B] against [B,A] matches,
            // while [A] against [A,B] does not. An empty or null installed list rejects the file.
            return installed != null && installed.length > 0
                    && new HashSet<Signature>(Arrays.asList(installed)).equals(
                            new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * The shared checker whose fields this thread reads and writes.
     */
    final UpdateChecker owner;
}
