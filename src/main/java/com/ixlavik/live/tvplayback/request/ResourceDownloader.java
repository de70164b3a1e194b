/*
 * Static helpers that fetch channel icons and keep them in an icons folder on external storage.
 * downloadIcon GETs one named icon from the media server and writes its bytes there. loadIcon
 * decodes a stored icon into a Bitmap. downloadZip streams an archive to a local file and, if no
 * I/O error occurred, unpacks it into an icons folder beside that file and deletes the archive.
 * Icon names go through iconFile and zip entries through the same canonical-path test, so paths
 * that resolve outside the target folder are skipped. Errors are logged, not thrown.
 */
package com.ixlavik.live.tvplayback.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.util.callback.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ResourceDownloader {
    public ResourceDownloader() {
    }

    /**
     * Does not create the icons folder; only loadIcon does. With no network it returns before any
     * request is made.
     */
    public static void downloadIcon(String channelIcon) {
        InputStream inputStream = null;
        try {
            if (!NetworkUtil.isNetworkConnected(LiveTvApplication.getInstance())) {
                Log.d("dev", "downSingleChannelIcon--->no network");
                return;
            }

            URL serverUrl = new URL(String.format("http://media.example:8081/app/tvplayback/icon/%s", channelIcon));
            HttpURLConnection con = (HttpURLConnection) serverUrl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5 * 1000);

            // Only a 200 response is saved. Any other status leaves an existing stored icon
            // untouched.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();

                if (inputStream != null) {
                    Log.d("dev", "downSingleChannelIcon---->inputStream != null");
                    byte[] reponseByte = readStream(inputStream);
                    // An empty body is not written, so a stored icon is never replaced by an empty
                    // file.
                    if (reponseByte != null && reponseByte.length != 0) {
                        File file = iconFile(channelIcon);
                        if (file == null) {
                            Log.d("dev", "downSingleChannelIcon---> invalid icon name " + channelIcon);
                            return;
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(reponseByte);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("dev", "downSingleChannelIcon---> exception " + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a name inside the icons folder and returns null if the result would lie outside it.
     * "a.png" gives .../icons/a.png. "../a.png" resolves to the parent folder and is rejected. The
     * trailing separator stops a sibling such as .../icons2 from matching the prefix.
     */
    private static File iconFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/icons/");
        File file = new File(dir, name);
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and closes the stream itself. The finally in
     * downloadIcon then closes it a second time.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }

        inputStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns null for a null name, for a name rejected by iconFile, or when BitmapFactory cannot
     * decode the file, including when it does not exist. mkdir creates only the last folder level.
     */
    public static Bitmap loadIcon(String price) {
        Bitmap bitmap = null;
        if (price == null) {
            return null;
        }

        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/icons/");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File iconFile;
        try {
            iconFile = iconFile(price);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (iconFile == null) {
            return null;
        }

        bitmap = BitmapFactory.decodeFile(iconFile.getPath());

        return bitmap;
    }

    public static void downloadZip(String path, String zippath) {
        Log.w("Microlog", "downLoadZip.path = " + path);
        Log.w("Microlog", "downLoadZip.zipFilePath = " + zippath);
        // The folder name used for extraction. It is created next to the archive file, not at a
        // fixed location.
        String zipfold = "icons";
        boolean downloadSuccess = true;
        File zipFile = new File(zippath);
        InputStream is = null;
        RandomAccessFile fos = null;
        HttpURLConnection con = null;
        try {
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            URL url = new URL(path);
            con = (HttpURLConnection) url.openConnection();

            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(30 * 1000);

            fos = new RandomAccessFile(zipFile, "rw");
            // A zip left by an earlier failed download may be longer than this one.
            fos.setLength(0);

            is = new BufferedInputStream(con.getInputStream());
            byte[] b = new byte[1024];
            int count = 0;

            // Stops as soon as read returns 0 or -1.
            while ((count = is.read(b)) > 0) {
                fos.write(b, 0, count);
            }

        } catch (MalformedURLException e) {
            downloadSuccess = false;
            e.printStackTrace();

        } catch (IOException e) {
            downloadSuccess = false;
            e.printStackTrace();

        } finally {
            try {

                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (con != null) {
                    con.disconnect();
                }

            } catch (IOException e) {
                // A failure while closing also cancels extraction, because the archive may be
                // incomplete.
                downloadSuccess = false;
                e.printStackTrace();
            }
            // Runs inside finally after the streams are closed, so unzip reads a fully written
            // file.
            if (downloadSuccess) {
                unzip(zipfold, zippath);
            }
        }
    }

    /**
     * Example: archive /sdcard/a/pack.zip and entry "tv/x.png" give /sdcard/a/icons/tv/x.png, with
     * /sdcard/a/icons/tv created first. Folder entries are only created. An entry whose path
     * resolves outside the icons folder is skipped.
     */
    private static void unzip(String zipfold, String zipFilePaht) {
        Log.w("Microlog", "unZip.unzipFolderName = " + zipfold);
        Log.w("Microlog", "unZip.zipFilePaht = " + zipFilePaht);
        File zipFile = new File(zipFilePaht);
        zipFile.exists();
        String outPathString = zipFile.getParent() + File.separator + zipfold;
        File outDir = new File(outPathString);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        InputStream is = null;
        ZipFile zipF = null;
        FileOutputStream fos = null;

        try {
            zipF = new ZipFile(zipFile);
            Enumeration<?> entryEnum = zipF.entries();
            // The trailing separator keeps a sibling folder whose name begins with "icons" from
            // passing the prefix test.
            String outDirCanonical = outDir.getCanonicalPath() + File.separator;

            while (entryEnum.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
                String filePath = outPathString;
                filePath += File.separator + zipEntry.toString();
                File fileUnZip = new File(filePath);
                if (zipEntry == null) {
                    continue;
                }
                // skip entries that would be written outside the target folder
                if (!fileUnZip.getCanonicalPath().startsWith(outDirCanonical)) {
                    continue;
                }

                if (!zipEntry.isDirectory()) {
                    if (!fileUnZip.getParentFile().exists()) {
                        fileUnZip.getParentFile().mkdirs();
                    }
                    is = zipF.getInputStream(zipEntry);
                    fos = new FileOutputStream(fileUnZip);
                    byte[] b = new byte[1024];
                    int count = 0;
                    while ((count = is.read(b)) != -1) {
                        fos.write(b, 0, count);
                    }
                    // Closed per entry so each file is complete before the next one starts. The
                    // finally closes the last streams again.
                    is.close();
                    fos.close();
                } else {
                    if (!fileUnZip.exists()) {
                        fileUnZip.mkdirs();
                    }
                }
            }

        } catch (ZipException e) {
            // An exception ends the loop, so entries after the failing one are not extracted.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

                if (zipF != null) {
                    zipF.close();
                }

                // The archive is removed whether or not extraction finished. It stays on disk only
                // if one of the close calls above throws.
                zipFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
