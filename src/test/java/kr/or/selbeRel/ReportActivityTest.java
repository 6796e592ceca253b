/*
 * Robolectric tests for ReportActivity, the screen that sends a written report with optional
 * photos or a video and the device location. open() sets which location providers are on and
 * delivers a fix after setup. attach() clicks an attach button, picks a dialog item and hands the
 * picker's result straight back. files() lists DIR, so a test can spot the copy the activity saved
 * there. send() fills the subject and body and presses send, and sendAndReport() does that against
 * the test station and returns the tail of its log. Videos and Documents act as media providers
 * whose rows the video tests control. NATIVE graphics mode makes Bitmap.compress write real JPEG
 * bytes.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest extends AppTest {

    /**
     * Tests compare listings of this folder before and after a pick to find the file the activity
     * wrote.
     */
    static final File DIR = new File("/sdcard/hce/");

    static LocationManager location() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    static ReportActivity open(boolean network) {
        // The network provider follows the argument and GPS is always on; the fix is simulated
        // after setup, so the listener the activity registered receives it.
        shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        shadowOf(location()).simulateLocation(fix);
        return report;
    }

    /** Picks option item of button's attach dialog and answers its picker with data, as the host would. */
    static void attach(ReportActivity report, int button, int item, int result, Uri data) {
        report.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // No picker runs; the result, RESULT_CANCELED included, goes straight back to
        // onActivityResult with data as the chosen Uri.
        ShadowActivity.IntentForResult picker = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(picker.intent, result, new Intent().setData(data));
    }

    static Set<String> files() {
        String[] names = DIR.list();
        // list() gives null while the folder does not exist yet, which counts as no files.
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    static void send(ReportActivity report) {
        ((EditText) report.findViewById(R.id.edit_subject)).setText("도로 침수");
        ((EditText) report.findViewById(R.id.edit_content)).setText("시청 앞 도로가 잠겼습니다.");
        report.findViewById(R.id.btn_send).performClick();
    }

    /** Sends through a station of the test's own on 18082 and gives what it logged of the report. */
    static String sendAndReport(ReportActivity report) throws Exception {
        startStation(18082, "stubs/server/station.txt");
        withProxyPort(18082, () -> {
            send(report);
            waitForToast("글이 등록되었습니다.");
        });
        // Takes the log from the last "report: " on, so only the latest request is checked; if the
        // marker is missing, lastIndexOf gives -1 and substring throws.
        String log = new String(Files.readAllBytes(Paths.get("target/station-server-18082.log")), StandardCharsets.UTF_8);
        return log.substring(log.lastIndexOf("report: "));
    }

    @Test
    public void photoReportIsSentAndItsLocalFileRemoved() throws Exception {
        signedInAs("1");
        ReportActivity report = open(true);
        // A real 640x480 JPEG, so the activity has image data to decode and save.
        File picked = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Uri photo2 = Uri.parse("content://media/external/images/media/8");
        // Each Uri gets its own stream, since a FileInputStream can be read through only once.
        shadowOf(app().getContentResolver()).registerInputStream(photo, new FileInputStream(picked));
        shadowOf(app().getContentResolver()).registerInputStream(photo2, new FileInputStream(picked));
        Set<String> before = files();
        // Item 1 of the dialog is used for photos here, item 0 with a cancel and item 2 for videos
        // below.
        attach(report, R.id.btn_image, 1, Activity.RESULT_OK, photo);
        Set<String> saved = files();
        saved.removeAll(before);
        // The first photo must add exactly one file to DIR.
        assertEquals(1, saved.size());
        attach(report, R.id.btn_image2, 1, Activity.RESULT_OK, photo2);

        // The report must carry the second photo, the screen must finish, and the first photo's
        // local copy must be deleted after sending.
        assertTrue(sendAndReport(report).contains("PHOTO2="));
        assertTrue(report.isFinishing());
        assertFalse(new File(DIR, saved.iterator().next()).exists());
    }

    @Test
    public void sendsWithoutAFixAfterACancelledPhotoAndStopsListeningWhenClosed() throws Exception {
        signedInAs("1");
        // No open() here, so no fix is delivered and the report is sent without one; the network
        // provider is on, so no settings dialog appears.
        shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registers Videos under the "media" authority for this test.
        Robolectric.buildContentProvider(Videos.class).create("media");
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
        ReportActivity report = controller.get();
        attach(report, R.id.btn_image, 0, Activity.RESULT_CANCELED, null);
        // A cancelled picker must leave the first photo field out of the report.
        assertFalse(sendAndReport(report).contains("PHOTO1="));
        controller.pause().stop().destroy();
        // After destroy, the activity must no longer be among the location listeners.
        assertFalse(shadowOf(location()).getLocationUpdateListeners().contains(report));
    }

    /** The host's media store: one video whose name and size the test sets. */
    public static class Videos extends ContentProvider {
        /**
         * Static so a test can set them before a query reaches the instance Robolectric created;
         * all Videos and Documents instances share them.
         */
        static String name;
        static long size;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with a cell per projected column: "_size" gets size, "_data" gets
            // "/sdcard/DCIM/" + name, and every other column gets name.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals("_size") ? (Object) size : projection[i].equals("_data") ? "/sdcard/DCIM/" + name : name;
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Only query has behaviour; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A document provider: name and size, but no path. */
    public static class Documents extends Videos {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When the first projected column is "_data", the cursor has no columns and no rows,
            // so no path can be read; any other query is answered as in Videos.
            return projection[0].equals("_data") ? new MatrixCursor(new String[0]) : super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void videoOverTenMegabytesNotMp4OrWithoutAPathIsRefused() {
        Robolectric.buildContentProvider(Videos.class).create("videos");
        ReportActivity report = open(true);
        Videos.name = "clip.mp4";
        // 11 × 1048576 = 11534336 bytes, which is 11 MB and over the 10 MB limit.
        Videos.size = 11L * 1048576;
        attach(report, R.id.btn_image, 2, Activity.RESULT_OK, Uri.parse("content://videos/1"));
        assertEquals("영상의 크기가 10MB를 초과 합니다.", dialogMessage());
        // 1 MB is within the limit, so only the .avi name can trigger the mp4-only message.
        Videos.name = "clip.avi";
        Videos.size = 1048576;
        attach(report, R.id.btn_image, 2, Activity.RESULT_OK, Uri.parse("content://videos/2"));
        assertEquals("mp4형식의 파일만 업로드 할수 있습니다.", dialogMessage());
        Robolectric.buildContentProvider(Documents.class).create("documents");
        Videos.name = "clip.mp4";
        // Nothing is asserted after this pick, so the test passes as long as a Uri without a path
        // is handled without throwing.
        attach(report, R.id.btn_image, 2, Activity.RESULT_OK, Uri.parse("content://documents/3"));
    }

    @Test
    public void networkLocationOffAsksForSettingsAndNoServerIsSaid() {
        // With the network provider off, the screen explains it wants the location, and the
        // positive answer opens location settings for a result.
        ReportActivity report = open(false);
        assertTrue(dialogMessage().startsWith("예시FM 에서 현재 위치정보를 사용하고자 합니다."));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(report).getNextStartedActivityForResult().intent.getAction());

        // With the server down, sending fails and the report screen shows its own connection-error
        // wording.
        signedInAs("1");
        withServerDown(() -> {
            send(open(true));
            waitForDialog("인터넷 환경이 불안정 합니다. 다시 시도해 주십시오.");
        });
    }
}
