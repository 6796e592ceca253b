package kr.or.selbeRel;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.welrilia.playwithme.common.Util;

public class MainActivityTest extends AppTest {

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
    }

    @Test
    public void launcherStartAsksPermissionRegistersDeviceAndLoadsHome() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-j1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        assertEquals(READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        WebView web = main.findViewById(R.id.image_news);
        assertEquals("http://www.station.example", shadowOf(web).getLastLoadedUrl());
        assertEquals("android/1.0", shadowOf(web).getLastAdditionalHttpHeaders().get("Radios-app-version"));

        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        main.onRequestPermissionsResult(0, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor("registration", () -> !Util.loadSharedPreferences(app(), "shared_idx").isEmpty());
        assertTrue(main.isFinishing());
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("BOTTOM"));
    }

    @Test
    public void knownDeviceKeepsItsDuplicateIndex() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device");
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        waitFor("registration", () -> "1".equals(Util.loadSharedPreferences(app(), "shared_idx")));
    }
}
