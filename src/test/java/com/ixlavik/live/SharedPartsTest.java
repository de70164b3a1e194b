/*
 * Exercises the pieces both screens rely on, each inside the Robolectric box that TvTest sets up.
 * Icon tests drive ResourceDownloader against ContentServer, or against a local HttpServer that
 * serves a zip built in memory. Provider tests read content URIs through the app's content
 * resolver. Update tests seed the package manager with the installed package's signature and,
 * where wanted, the downloaded archive's info. They then run UpdateChecker on one kept screen and
 * wait for its dialog, and after confirming it, for either an installer intent or a failure toast.
 */
package com.ixlavik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixlavik.live.activity.PlayVideoActivity;
import com.ixlavik.live.tvplayback.request.ResourceDownloader;
import com.ixlavik.live.util.channel.ChannelDao;
import com.ixlavik.live.util.db.LiveTvDbHelper;
import com.ixlavik.update.AppPaths;
import com.ixlavik.update.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class SharedPartsTest extends TvTest {

    /**
     * The folder that both loadIcon and the unpacked zip are checked against, under the card's
     * root.
     */
    private static File icons() {
        return new File(Environment.getExternalStorageDirectory(), "icons");
    }

    @Test
    public void iconZipIsUnpackedIntoTheIconsFolderAndAMissingIconIsFetchedByName() {
        setNetwork(true);
        // The zip is fetched to the card's root beside the folder; after unpacking, the test
        // expects it removed.
        File zip = new File(Environment.getExternalStorageDirectory(), "icons.zip");
        ResourceDownloader.downloadZip("http://media.example:8081/app/tvplayback/icon/icons.zip", zip.getPath());
        // The zip from ContentServer is expected to unpack to exactly eight files.
        assertEquals(8, icons().list().length);
        assertFalse(zip.exists());
        assertNotNull(ResourceDownloader.loadIcon("biz2.png"));
        new File(icons(), "var7.png").delete();
        // With its file deleted, loadIcon returns null, so it reads the folder each time rather
        // than holding what it loaded before; downloadIcon then fetches that single name back.
        assertNull(ResourceDownloader.loadIcon("var7.png"));
        ResourceDownloader.downloadIcon("var7.png");
        assertNotNull(ResourceDownloader.loadIcon("var7.png"));
    }

    @Test
    public void iconNamesAndZipEntriesLeavingTheFolderAreRefused() throws Exception {
        setNetwork(true);
        // A name that steps up out of the folder must neither be written at the card's root nor
        // read back from there.
        ResourceDownloader.downloadIcon("../news1.png");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "news1.png").exists());
        assertNull(ResourceDownloader.loadIcon("../news1.png"));
        // The zip is built in memory so the test controls the entry names: one climbs out of the
        // folder and one stays in, three bytes each.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"../outside.png", "inside.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[] {1, 2, 3});
                out.closeEntry();
            }
        }
        // Port 0 lets the system choose a free port, which getAddress reads back for the URL;
        // stopping in finally keeps a failed download from leaving the server bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The exact length goes out with the headers, so the client reads the whole zip and
            // then sees the body end.
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ResourceDownloader.downloadZip("http://127.0.0.1:" + server.getAddress().getPort() + "/icons.zip",
                    new File(Environment.getExternalStorageDirectory(), "icons.zip").getPath());
        } finally {
            server.stop(0);
        }
        // The entry inside is unpacked while the climbing one is skipped rather than written one
        // level up.
        assertTrue(new File(icons(), "inside.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.png").exists());
    }

    /**
     * Every path goes to the provider's authority with no projection, selection or sort, so each
     * cursor carries the provider's default columns.
     */
    private static Cursor query(String path) {
        return app().getContentResolver().query(Uri.parse("content://com.LiveTv.db.channeldataprovider/" + path),
                null, null, null, null);
    }

    /**
     * getColumnIndexOrThrow makes a missing or renamed column fail the test at once instead of
     * reading index -1.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void providerServesTypesChannelsAndTheLastChannelToLaunchers() {
        Cursor types = query("type");
        // Six types are expected, and Favourite comes first with id 5; channel/5 then lists the
        // four favourites by that id.
        assertEquals(6, types.getCount());
        types.moveToFirst();
        assertEquals("5", column(types, "typeInfo_id"));
        assertEquals("Favourite", column(types, "typeInfo_name"));
        Cursor collected = query("channel/5");
        assertEquals(4, collected.getCount());
        Cursor news = query("channel/1");
        assertEquals(1, news.getCount());
        news.moveToFirst();
        assertEquals("News One", column(news, "channelInfo_name"));
        assertTrue(column(news, "channelInfo_playUrl").startsWith("http://media.example:8081/live/news1.m3u8"));
        // The icon list has two rows and the launcher list none with the seeded data.
        assertEquals(2, query("iconchannel/all").getCount());
        assertEquals(0, query("launcherchannel/all").getCount());
        // Type 0 stands for all channels. Before anything is saved the last channel is News One;
        // after saveLastChannelId(0, 3) it is Variety Three.
        Cursor last = query("lastchannel/0");
        last.moveToFirst();
        assertEquals("News One", column(last, "channelInfo_name"));
        ChannelDao.saveLastChannelId(0, 3);
        last = query("lastchannel/0");
        last.moveToFirst();
        assertEquals("Variety Three", column(last, "channelInfo_name"));
        // With the channel gone, channel 1's fixed row stands in.
        LiveTvDbHelper.getInstance().deleteRecord("channel");
        last = query("lastchannel/0");
        // A count of exactly one shows the fallback row replaces the empty result rather than
        // being added to it.
        assertEquals(1, last.getCount());
        last.moveToFirst();
        assertEquals("1", column(last, "channelInfo_id"));
        // An unmatched path gives a null cursor, not an empty one.
        assertNull(query("unknown"));
    }

    /** The installed package, signed as the update will be, at version 1.0, on a box with its card. */
    private static Signature installed() {
        // The card is mounted again here because the mismatch test unmounts it for its last step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The bytes only have to be the same object that the archive in the first update test
        // carries; the mismatch test registers no archive info at all.
        Signature signature = new Signature(new byte[] {1, 2, 3, 4});
        // The package info is changed in place through the shadow, so the app's own package
        // lookups see this signature.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.ixlavik.live").signatures =
                new Signature[] {signature};
        return signature;
    }

    /** The screen the licence check hands to the update check. */
    private android.app.Activity screen;

    private void checkForUpdate() {
        // The screen is built once and kept, so a second or third check in one test hands
        // UpdateChecker the same activity whose started intents download() later peeks.
        if (screen == null) {
            screen = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        }
        // Clearing the dialogs and toasts makes the wait below, and the toast match in download(),
        // see only this round's.
        ShadowDialog.reset();
        ShadowToast.reset();
        setNetwork(true);
        new UpdateChecker().init(screen);
        // The check runs off the main thread, so waitFor polls with real sleeps until the dialog
        // appears.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
    }

    /** Confirms the update dialog and waits for the download's outcome. */
    private void download() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends on either outcome: a started activity (the installer) or one of the three
        // failure toasts. String.valueOf turns a missing toast into the text "null", so matches
        // never sees null.
        waitFor("the download", () -> shadowOf(screen).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Download failed|Not enough space.*|No card"));
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() {
        Signature signature = installed();
        // registerStats takes block count, free blocks and available blocks; 100000 of each leaves
        // room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.ixlavik.live";
        archive.signatures = new Signature[] {signature};
        // The archive info is registered at the path the download is expected to write, so the
        // check of the downloaded file finds this package name and signature.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(AppPaths.OTT_DIR + "/LiveTV_2.0.apk", archive);
        checkForUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Installed version: 1.0, new version: 2.0. Update now?",
                shadowOf(dialog).getMessage().toString());
        download();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppPaths.OTT_DIR, "LiveTV_2.0.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        // Matching the length of target/resources.ap_ shows the whole served file reached the
        // card.
        assertEquals(new File("target/resources.ap_").length(), apk.length());
    }

    @Test
    public void aMismatchedPackageNoSpaceOrNoCardEndInTheirToasts() {
        // Without registered archive info, the downloaded file is refused, ends in "Download
        // failed", and is not left on the card.
        installed();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        checkForUpdate();
        download();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.OTT_DIR, "LiveTV_2.0.apk").exists());
        // One free and available block leaves too little room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
        checkForUpdate();
        download();
        assertEquals("Not enough space on the card", ShadowToast.getTextOfLatestToast());
        // An unmounted card stops the download before any space check and ends in "No card".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        checkForUpdate();
        download();
        assertEquals("No card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEqualVersionShowsNothingAndNoNetworkShowsTheToast() {
        // Version code 2 equals the offered version 2.0, so no dialog is expected.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.ixlavik.live").versionCode = 2;
        setNetwork(true);
        new UpdateChecker().init(app());
        // The check thread is found by its class's simple name; once no such thread is alive, idle
        // runs anything it posted before null is asserted.
        waitFor("the check", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getSimpleName().equals("ServerCheckThread")));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        setNetwork(false);
        new UpdateChecker().init(app());
        // With the network down the toast is read right after init with no wait, so init shows it
        // before returning.
        assertEquals("Network error: the update check did not run", ShadowToast.getTextOfLatestToast());
    }
}
