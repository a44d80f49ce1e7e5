/*
 * Calls SysUtil's static methods through JobTest.run, the same path the console takes, on the
 * phone Console.launch sets up. Each test checks the returned value or the Android state the call
 * leaves behind: window flags, started intents, preferences, files, alarms, permission requests or
 * the callbacks printed through the console. Some tests change the phone first through Robolectric
 * shadows or reflection, such as the signature, Wi-Fi address, disk stats or granted permissions,
 * so the expected answer is known. A few helpers build the media store rows and zip files the
 * tests feed in.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SysUtilTest extends JobTest {

    @Test
    public void deviceInfo() throws Exception {
        assertEquals(Locale.getDefault().getCountry(), run("['SysUtil','getCountryCode']"));
        assertEquals(Build.VERSION.RELEASE, run("['SysUtil','getSystemVersion']"));
        // 35 is the SDK level of this run, which reflectChain also reads back through SDK_INT.
        assertEquals(35, run("['SysUtil','getSystemVersionCode']"));
        assertEquals(Build.MODEL, new JSONObject((String) run("['SysUtil','getPhoneModel']")).getString("model"));
        // Replaces the certificate launch set, so the expected digest follows from the bytes set
        // here.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("abcd")};
        assertEquals("7838496fd0586421bbb500bb6f472f13", run("['SysUtil','getSignInfo']"));
    }

    @Test
    public void apps() throws Exception {
        assertEquals("1.0", run("['SysUtil','getVersionName']"));
        assertEquals("1", run("['SysUtil','getVersionCode']"));
        // 1 for the app's own package and 0 for an unknown one; the first running process is the
        // app itself.
        assertEquals(1, run("['SysUtil','hasInstalledApp','com.ltgames.android.star']"));
        assertEquals(0, run("['SysUtil','hasInstalledApp','no.such.app']"));
        JSONArray processes = new JSONArray((String) run("['SysUtil','getRunningAppInfo']"));
        assertEquals("com.ltgames.android.star", processes.getJSONObject(0).getString("name"));
    }

    @Test
    public void network() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // setInetAddress is hidden from the public API, so it is called through reflection before
        // the shadow takes the changed info.
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.1.20")));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("192.168.1.20", run("['SysUtil','getDevicesIP']"));

        // Expects the MAC of the interface holding the address SysUtil picks, as uppercase hex
        // pairs joined by colons, e.g. bytes 0x0a and 0x1b give "0A:1B"; with no address or no
        // hardware address the expected value is "".
        String ip = SysUtil.getLocalIpAddress();
        byte[] hardware = ip.isEmpty() ? null : NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
        String mac = "";
        for (int i = 0; hardware != null && i < hardware.length; i++) {
            mac += (i > 0 ? ":" : "") + String.format("%02X", hardware[i]);
        }
        assertEquals(mac, run("['SysUtil','getWlanMac']"));
    }

    @Test
    public void storageMemoryDisplay() throws Exception {
        // With 4096-byte blocks, 100 total blocks give 409,600 bytes and 10 available blocks give
        // 40,960; availableROM counts available blocks, not the 20 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        JSONObject rom = new JSONObject((String) run("['SysUtil','getROMInfo']"));
        assertEquals(409600, rom.getLong("totalROM"));
        assertEquals(40960, rom.getLong("availableROM"));
        assertTrue(new JSONObject((String) run("['SysUtil','getRAMInfo']")).getLong("totalRAM") > 0);
        assertTrue(new JSONObject((String) run("['SysUtil','getSDCardInfo']")).has("totalSDCard"));
        // 320 is the default screen width, in pixels, of a Robolectric device.
        assertEquals(320, new JSONObject((String) run("['SysUtil','getDisplayInfo']")).getInt("screenWidth"));
        // isFileExists resolves the name against the sdcard directory launch registered.
        new File(Environment.getExternalStorageDirectory(), "saved.txt").createNewFile();
        assertEquals(true, run("['SysUtil','isFileExists','saved.txt']"));
        assertEquals(false, run("['SysUtil','isFileExists','missing.txt']"));
    }

    @Test
    public void preferences() throws Exception {
        // Saving answers 1 with a value and 0 without one; reading a key never saved gives "".
        assertEquals(1, run("['SysUtil','savePreferences',{fileName:'f',key:'k',value:'v'}]"));
        assertEquals("v", run("['SysUtil','getPreferences',{fileName:'f',key:'k'}]"));
        assertEquals(0, run("['SysUtil','savePreferences',{fileName:'f',key:'k'}]"));
        assertEquals("", run("['SysUtil','getPreferences',{fileName:'f',key:'other'}]"));
    }

    @Test
    public void copyFile() throws Exception {
        File from = new File(activity.getFilesDir(), "from.txt");
        Files.write(from.toPath(), "data".getBytes());
        File to = new File(activity.getFilesDir(), "a/b/to.txt");
        // Built with JSONArray so the file paths are quoted correctly inside the line.
        String line = new JSONArray().put("SysUtil").put("copyFile")
                .put(new JSONObject().put("filePath", from.getPath()).put("targetPath", to.getPath())).toString();
        // The target's parent folders a/b do not exist yet, so copyFile must create them; it
        // answers the target path, and "" when the source is missing.
        assertEquals(to.getPath(), run(line));
        assertEquals("data", new String(Files.readAllBytes(to.toPath())));
        assertEquals("", run("['SysUtil','copyFile',{filePath:'/no/such/file',targetPath:'/tmp/x'}]"));
    }

    @Test
    public void clipboard() throws Exception {
        run("['SysUtil','transContentToClipboard','copied \"text\"']");
        run("['SysUtil','getContentFromClipboard']");
        // The quotes survive the trip out through the script callback and back, which callbacks
        // parses from the printed line.
        assertEquals("[copied \"text\"]", callbacks("getContentFromClipboardCallback").toString());
    }

    @Test
    public void linksAndStore() throws Exception {
        run("['SysUtil','hyperLink','https://example.com/a']");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/a", link.getDataString());
        // goAppComment answers 1 and opens the store details page for the app's own package in the
        // given store package.
        assertEquals(1, run("['SysUtil','goAppComment','com.android.vending']"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.ltgames.android.star", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // popCommentViewInApp answers 0; the test reads the last line it logged under the SDKTools
        // tag.
        assertEquals(0, run("['SysUtil','popCommentViewInApp']"));
        assertEquals(">>  popCommentViewInApp suc 2",
                ShadowLog.getLogsForTag("SDKTools").get(ShadowLog.getLogsForTag("SDKTools").size() - 1).msg);
    }

    @Test
    public void screen() throws Exception {
        run("['SysUtil','keepScreenOn',true]");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        run("['SysUtil','keepScreenOn',false]");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        run("['SysUtil','hideTitleBarAndNavigationUi']");
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        run("['SysUtil','setIsNotchScreen',true]");
        assertEquals(true, run("['SysUtil','isNotchScreen']"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two views sit in the content frame after launch, and hideSplashImage removes one of
        // them.
        assertEquals(2, content.getChildCount());
        run("['SysUtil','hideSplashImage']");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void screenShot() throws Exception {
        String path = (String) run("['SysUtil','screenShot']");
        // The shot is a non-empty .jpg file written under the external storage directory.
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()) && path.endsWith(".jpg"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void screenCaptureListening() throws Exception {
        run("['SysUtil','startScreenShotListen']");
        addImage("Pictures/Screenshots/", "Screenshot_1.png");
        addImage("DCIM/Camera/", "photo.png");
        addImage("Pictures/", "SCREENSHOT_2.png");
        run("['SysUtil','stopScreenShotListen']");
        addImage("Pictures/Screenshots/", "Screenshot_3.png");
        // Only images added while listening and whose name or folder contains "screenshot", in any
        // letter case, are reported, once each despite two change notices: Screenshot_1 and
        // SCREENSHOT_2 count, the camera photo and Screenshot_3 do not.
        List<JSONObject> shots = replies(170100);
        assertEquals(2, shots.size());
        assertTrue(shots.get(0).getString("imagePath").contains("/sdcard/Pictures/Screenshots/Screenshot_1"));
        assertTrue(shots.get(1).getString("imagePath").contains("/sdcard/Pictures/SCREENSHOT_2"));
    }

    /** Adds an image; the media store tells its observers twice, on insert and on update. */
    private void addImage(String folder, String name) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, folder);
        image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        activity.getContentResolver().notifyChange(uri, null);
        activity.getContentResolver().notifyChange(uri, null);
        // Runs the observer callbacks posted to the main looper before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void obbAndUnzip() throws Exception {
        File obb = new File(SysUtil.getObbFilepath());
        // The OBB name is "main.", the version code 1, then the package name and ".obb".
        assertEquals("main.1.com.ltgames.android.star.obb", obb.getName());
        File out = new File(activity.getFilesDir(), "out");
        assertEquals(false, run("['SysUtil','isObbFileExists','main']"));
        // Before the OBB exists, unzipping answers -1; afterwards it answers 1, also when the
        // output is already there.
        assertEquals(-1, SysUtil.unzipObbFile(out.getPath()));
        obb.getParentFile().mkdirs();
        // One directory entry, then a file whose content is its own name.
        zip(obb, "dir/", "dir/a.txt");
        assertEquals(true, run("['SysUtil','isObbFileExists','main']"));
        assertEquals(1, SysUtil.unzipObbFile(out.getPath()));
        assertEquals("dir/a.txt", new String(Files.readAllBytes(new File(out, "dir/a.txt").toPath())));
        assertEquals(1, SysUtil.unzipObbFile(out.getPath()));

        File evil = new File(activity.getFilesDir(), "evil.zip");
        // An entry whose name climbs out of the target folder; unzipFile must answer 0 and write
        // nothing outside it.
        zip(evil, "../escaped.txt");
        assertEquals(0, run(new JSONArray().put("SysUtil").put("unzipFile").put(evil.getPath()).put(out.getPath()).toString()));
        assertFalse(new File(activity.getFilesDir(), "escaped.txt").exists());
    }

    /** A zip of the named entries, each file holding its own name. */
    private static void zip(File file, String... names) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
    }

    @Test
    public void permissions() throws Exception {
        // A short permission name is accepted; asking for a permission not granted starts a
        // request with code 201.
        assertEquals(false, run("['SysUtil','checkHavePermission','WRITE_EXTERNAL_STORAGE',true]"));
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(false, run("['SysUtil','checkHavePermission','android.permission.CAMERA',true]"));
        // For CAMERA the app-details settings screen is started instead.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An already granted permission answers true.
        assertEquals(true, run("['SysUtil','checkHavePermission','READ_EXTERNAL_STORAGE',false]"));
    }

    @Test
    public void exit() throws Exception {
        run("['SysUtil','exit']");
        // exit kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void reflectChain() throws Exception {
        // Steps run in order i1 to i4: i1 builds a StringBuilder from "ab", i2 appends "c" to i1's
        // result through pointer, i3 turns i2's result into "abc", and i4 reads the static field
        // SDK_INT.
        JSONObject request = new JSONObject("{invokeCount:4,"
                + "i1:{class:'java.lang.StringBuilder',method:'new',paramsCount:1,arg1:{class:'java.lang.String',type:'string',value:'ab'}},"
                + "i2:{class:'java.lang.StringBuilder',method:'append',pointer:'i1',paramsCount:1,arg1:{class:'java.lang.String',type:'string',value:'c'}},"
                + "i3:{class:'java.lang.StringBuilder',method:'toString',pointer:'i2'},"
                + "i4:{class:'android.os.Build$VERSION',property:'SDK_INT'}}");
        JSONObject ret = new JSONObject(ReflectUtil.doByRelect(request.toString()));
        assertEquals(1, ret.getInt("success"));
        assertEquals("abc", ret.getString("i3"));
        assertEquals(35, ret.getInt("i4"));
        // A request with no steps answers success 0.
        assertEquals(0, new JSONObject(ReflectUtil.doByRelect("{\"invokeCount\":0}")).getInt("success"));
    }
}
