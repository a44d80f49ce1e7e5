/*
 * Static bridge that lets the game's native and script side query the Android device, app and
 * network and drive platform features: notifications, clipboard, screenshots, store review,
 * permissions and OBB unzipping. init_with_application and init_with_view must run first, because
 * most methods read the Application, Activity, GL view or main-thread Handler they store, and bail
 * out or fail once those are null. Work that touches Android UI is sent to the main thread through
 * runOnMainThread, and asynchronous results go back to native code on the GL thread through
 * runOnGLThread. Nearly every method catches its own exceptions and returns "", 0 or -1 instead,
 * often as a JSON string.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.javascript.broadcast.PushReceiver;
import org.cocos2dx.javascript.process.AndroidProcesses;
import org.cocos2dx.javascript.service.NotifyServicePub;
import org.cocos2dx.javascript.service.NotifyServiceRoam;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ShotScreenByGL10;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state, so one set of Activity, view and handler serves the whole process;
 * calling init_with_view again replaces the Activity and view but keeps the first Handler.
 */
public class SysUtil {
    /**
     * Set by init_with_application and returned by getApplication; no other method here reads it.
     */
    private static Application application;
    /**
     * GL view whose queueEvent delivers runOnGLThread work; while it is null that work runs on the
     * calling thread.
     */
    protected static GLSurfaceView sGLSurfaceView_;
    /**
     * Activity stored by init_with_view; many methods return early on null, but others cast or use
     * it directly and throw or fall into their catch blocks.
     */
    private  static Activity activity;
    /**
     * Created lazily on the main thread by startScreenShotListen and kept after
     * stopScreenShotListen, so later starts reuse the same instance and listener.
     */
    private static ScreenShotListenManager m_screenShotListenManager;

    /** 本地储存的文件名 */
    private static final String SP_FILE = "stararc_notify";
    /** 给闹钟广播集合使用 */
    public static int noticeCount = 0;
    /** 本地储存timestamp的key前缀 */
    private static final String SP_NOTE_TIMESTAMP = "tiemstamp_";
    /** 本地储存notice的key前缀 */
    private static final String SP_NOTE_STR = "noticeStr_";
    /** 本地储存notice的key */
    private static final String SP_NOTE_COUNT = "noticeCount";

    private static String TAG = "SysUtil";

    /**
     * Changed only through setIsNotchScreen and read through isNotchScreen; nothing here measures
     * the screen itself.
     */
    private static boolean isNotchScreen = false;

    /**
     * Must be called on the UI thread for runOnMainThread to reach it, because the no-argument
     * Handler binds to the Looper of the calling thread.
     */
    public static void init_with_view(AppActivity ac, final GLSurfaceView view)
    {
        sGLSurfaceView_ = view;
        activity = ac;
        // The handler is created once; later calls keep the first one even when they pass a new
        // Activity.
        if(sMainThreadHandler_ == null){
            sMainThreadHandler_ = new Handler();// 获取主线程的handler;
        }

    }

    /**
     * Only stores the Application; call it early so getApplication does not return null.
     */
    public static void init_with_application(Application app)
    {
        application = app;
    }

    public static Application getApplication(){
        return application;
    }

    public static Activity getActivity(){
        return activity;
    }

    /**
     * Delegates to AppActivity rather than using the stored activity field, so it can give a
     * different object than getActivity.
     */
    public static Context getContext(){
        return AppActivity.getContext();
    }

    /**
     * Returns the MAC as a colon-separated string, or "" when there is no activity or any step
     * throws.
     */
    public static String getWlanMac(){
        if(activity == null){
            return "";
        }

        String macAdress = "";

        try{
            // Below API 23 the address comes straight from WifiInfo, and a value that
            // SDKTools.isEmpty rejects is turned into "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiMgr.getConnectionInfo();
                macAdress = info.getMacAddress();
                if(SDKTools.isEmpty(macAdress)){
                    macAdress = "";
                }
            } else {
                // From API 23 on, the address is read from the NetworkInterface that owns the
                // local IP found by getLocalIpAddress, converted with MD5Tools.byte2hex and then
                // MD5Tools.split with ":".
                String ipAdd = getLocalIpAddress();
                byte[] mac = NetworkInterface.getByInetAddress(
                        InetAddress.getByName(ipAdd)).getHardwareAddress();
                String macB = MD5Tools.byte2hex(mac);
                macAdress = MD5Tools.split(macB, ":");
            }
        }catch(Exception e){
            e.printStackTrace();
            macAdress = "";
        }
        return macAdress;
    }

    /**
     * Prefers the Wi-Fi IP and turns to the interface scan when Wi-Fi has no address or the lookup
     * throws.
     */
    public static String getDevicesIP(){
        if(activity == null){
            return "";
        }

        try {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            // WifiInfo gives the IPv4 address packed into an int, and SDKTools.intToIp turns it
            // into text; a disconnected Wi-Fi reports 0, and then the interface scan is used.
            return ip != 0 ? SDKTools.intToIp(ip) : getLocalIpAddress();
        } catch(Exception e){
            e.printStackTrace();
            // Fallback path, reached when the Wi-Fi lookup threw.
            try {
                return getLocalIpAddress();
            } catch(Exception ex){
                ex.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Scans every interface in enumeration order and returns the first address that is neither
     * loopback nor link-local, which may be IPv4 or IPv6; returns "" when none qualifies or
     * enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // Skipping loopback and link-local addresses leaves only addresses that are
                    // routable outside the device.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() ) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the stage straight through to AdSDKTool and turns any exception into -1, so callers
     * can tell an error apart from what the ad tool returns.
     */
    public static int isVideoAdLoaded(int stage){
        try
        {
            return AdSDKTool.isVideoAdLoaded(stage);
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Posts to the UI thread because changing the decor view from the GL or a native thread would
     * throw; any failure is only logged.
     */
    public static void hideTitleBarAndNavigationUi(){
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                try {
                    // IMMERSIVE_STICKY exists only from API 19, so on API 18 and below nothing is
                    // changed.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        return;
                    }
                    SDKTools.log(">>  hideTitleBarAndNavigationUi");
                    // From API 28 the layout flags are added so content is laid out as if the bars
                    // were hidden; below that only hide-navigation, fullscreen and sticky
                    // immersive are set.
                    int uiFlags  = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ) : (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.i("SDKTools","hideTitleBarAndNavigationUi error");
                }
            }
        });
    }

    /**
     * Runs r on the GL thread when a view is registered; otherwise it runs r synchronously on
     * whatever thread called this.
     */
    public static void
    runOnGLThread(Runnable r)
    {
        if (sGLSurfaceView_ != null) {
            sGLSurfaceView_.queueEvent(r);
        } else {
            // The log text says main thread, but r actually runs on the caller's thread here.
            Log.i(TAG, "runOnGLThread: call back invoked on main thread");
            r.run();
        }
    }

    /**
     * Set once by init_with_view; runOnMainThread posts through it.
     */
    protected static Handler sMainThreadHandler_ = null;

    /**
     * Posts r through the stored handler when there is one; otherwise uses runOnUiThread when
     * getContext is an Activity, and if neither applies r is dropped without running.
     */
    public static void
    runOnMainThread(Runnable r)
    {
        if (sMainThreadHandler_!= null) {
            sMainThreadHandler_.post(r);
        } else if (getContext() instanceof Activity && getContext() != null) {
            ((Activity)(getContext())).runOnUiThread(r);
        }
    }


    /**
     * 系统信息
     */
    public static void sysInfo() {
        // Each getter catches its own errors, so this dump logs "" or -1 for a failing value
        // instead of stopping.
        SDKTools.sdkLog("getSignInfo:" + getSignInfo());
        SDKTools.sdkLog("getDevicesId:" + getDevicesId());
        SDKTools.sdkLog("getDevicesId2:" + getDevicesId2());
        SDKTools.sdkLog("getCountryCode:" + getCountryCode());
        SDKTools.sdkLog("getLanguageCode:" + getLanguageCode());
        SDKTools.sdkLog("getPackageName:" + getPackageName());
        SDKTools.sdkLog("getSystemVersion:" + getSystemVersion());
        SDKTools.sdkLog("getSystemVersionCode:" + getSystemVersionCode());
        SDKTools.sdkLog("getPhoneModel:" + getPhoneModel());
        SDKTools.sdkLog("getVersionName:" + getVersionName());
        SDKTools.sdkLog("getVersionCode:" + getVersionCode());
        SDKTools.sdkLog("getNetworkState:" + getNetworkState());
    }

    /**
     * Expects JSON with "fileName", "key" and "value"; returns 1 after writing and 0 when there is
     * no activity, the JSON does not parse or any field is missing or empty.
     */
    public static int savePreferences(String str){
        int ret = 0;
        if(getActivity() != null){
            try{
                JSONObject jsonObject = new JSONObject(str);
                String fileName = jsonObject.optString("fileName");
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                // optString yields "" for a missing key, so an absent field and an empty one are
                // rejected alike.
                if("".equals(fileName) || "".equals(key) || "".equals(value)){
                    return ret;
                }
                SharedPreferences.Editor sp = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                sp.putString(key, value);
                // commit writes synchronously, so the value is stored before 1 is returned.
                sp.commit();
                return 1;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Expects JSON with "fileName" and "key" and returns the stored string, or "" when the key is
     * absent, the input is invalid or there is no activity.
     */
    public static String getPreferences(String str){
        String ret = "";
        if(getActivity() != null){
            try{
                JSONObject jsonObject = new JSONObject(str);
                String fileName = jsonObject.optString("fileName");
                String key = jsonObject.optString("key");
                if("".equals(fileName) || "".equals(key)){
                    return ret;
                }
                SharedPreferences sp = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
                ret = sp.getString(key, "");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads "filePath" and "targetPath" from the JSON, passes them to SDKTools.copyFile and
     * returns its result unchanged; a parse error gives "".
     */
    public static String copyFile(String str){
        String ret = "";
        try
        {
            JSONObject json = new JSONObject(str);
            String filePath = json.optString("filePath");
            String targetPath = json.optString("targetPath");
            ret = SDKTools.copyFile(filePath, targetPath);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取签名信息
     * @return
     */
    public static String getSignInfo(){
        try{
            // Only the first signature is hashed; an empty signatures array throws and ends in "".
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = pi.signatures;
            String strSignature = MD5Tools.hexdigest(signature[0].toByteArray());
            if(strSignature != null){
                return strSignature;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备id
     * @return
     */
    public static String getDevicesId(){
        try{
            ContentResolver cr = getContext().getContentResolver();
            // Returns Settings.Secure.ANDROID_ID as given, which can be null, and returns "" only
            // when the lookup throws.
            return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备id2
     * @return
     */
    public static String getDevicesId2(){
        try{
            // Build.SERIAL is a static field, so null is the only case turned into "" here.
            String serial = android.os.Build.SERIAL;
            if(serial != null){
                return serial;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保持屏幕不锁屏
     * @param on
     */
    public static void keepScreenOn(boolean on) {
        // Casts the stored activity with no try block, so a null or differently typed activity
        // throws straight to the caller.
        if (on) {
            ((Cocos2dxActivity) activity).setKeepScreenOn(true);
        } else {
            ((Cocos2dxActivity) activity).setKeepScreenOn(false);
        }
    }

    /**
     * 获取内部存储信息（ROM）
     */
    @SuppressWarnings("deprecation")
    public static String getROMInfo() {
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            // Byte totals are block count times block size taken from the same StatFs snapshot of
            // the data partition.
            long rootBlockSize = statFs.getBlockSize();
            long rootBlockCount = statFs.getBlockCount();
            long rootAvailableBlocks = statFs.getAvailableBlocks();

            JSONObject json = new JSONObject();
            // For example 1,000,000 blocks of 4096 bytes gives a totalROM of 4,096,000,000 bytes.
            json.put("totalROM", rootBlockCount * rootBlockSize);
            json.put("availableROM", rootAvailableBlocks * rootBlockSize);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取内存信息（RAM）
     */
    public static String getRAMInfo() {
        try {
            JSONObject json = new JSONObject();
            // The first line of /proc/meminfo has the form "MemTotal:  3809520 kB", so splitting
            // on whitespace puts the kB figure at index 1.
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // totalRAM is therefore the kilobyte count as a string, while availableRAM further
            // down is a byte count from ActivityManager.
            String totalRam = br.readLine().split("\\s+")[1];
            br.close();
            if (totalRam == null) {
                json.put("totalRAM", "");
            } else {
                json.put("totalRAM", totalRam);
            }

            // Needs the stored activity; when it is null the exception is caught and the whole
            // result becomes "".
            ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(mi);
            json.put("availableRAM", mi.availMem);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取外部存储信息（SDCard）
     * @return
     */
    public static String getSDCardInfo() {
        // Returns "" unless external storage is mounted read-write, because StatFs on an unmounted
        // path fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();

                JSONObject json = new JSONObject();
                json.put("totalSDCard", blockCount * blockSize);
                json.put("availableSDCard", availCount * blockSize);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getDisplayInfo(){
        try{
            Display disp = activity.getWindowManager().getDefaultDisplay();
            JSONObject json = new JSONObject();
            // Reports the default display size in pixels as the Display object gives it, for the
            // stored activity's window.
            int width = disp.getWidth();
            int height = disp.getHeight();
            json.put("screenWidth", width);
            json.put("screenHeight", height);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取国家码
     * @return
     */
    public static String getCountryCode() {
        try {
            // Reads the process default Locale, so it follows the device setting as the VM last
            // loaded it, not any per-app override.
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取语言码
     * @return
     */
    public static String getLanguageCode() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * copy字符串到粘贴板
     */
    public static void transContentToClipboard(final String content){
        try{
            // The try covers only the posting; the clipboard write runs later on the main thread,
            // so its exceptions are not caught here.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager)  getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getContentFromClipboard(){
        try{
            // Returns nothing at once; the clipboard text reaches native code later through a
            // callback named "getContentFromClipboardCallback".
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager)  getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String paste = "";
                    // A null clip is sent as "" so the native callback always receives a string.
                    if(cmb.getText() != null){
                        paste = cmb.getText().toString();
                    }else{
                        paste = "";
                    }
                    final String content = paste;
                    // The clipboard is read on the main thread, and the result is then hopped to
                    // the GL thread because native callbacks are made there.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                           SDKAdapter.nativeSysUtilCallback("getContentFromClipboardCallback", content);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开网址
     */
    public static void hyperLink(String url){
        try {
            // Any failure, such as no installed app able to open the URI, is only printed and the
            // caller gets no signal.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名
     * @return
     */
    public static String getPackageName(){
        try{
            return getContext().getPackageName();
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统版本
     * @return
     */
    public static String getSystemVersion(){
        try{
            String version = android.os.Build.VERSION.RELEASE;
            if(version != null){
                return version;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统版本号
     * @return
     */
    public static int getSystemVersionCode(){
        try{
            return android.os.Build.VERSION.SDK_INT;
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前手机型号
     * @return
     */
    public static String getPhoneModel(){
        try {
            String model = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            String id = android.os.Build.ID;
            String devices = android.os.Build.DEVICE;
            String bootloader = android.os.Build.BOOTLOADER;
            String serial  = android.os.Build.SERIAL;
            String releaseName = android.os.Build.VERSION.RELEASE;
            JSONObject json = new JSONObject();
            json.put("model",model);
            json.put("manufacturer",manufacturer);
            json.put("id",id);
            json.put("devices",devices);
            json.put("bootLoader",bootloader);
            json.put("serial",serial);
            json.put("releaseName",releaseName);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前客户端版本名
     * @return
     */
    public static String getVersionName(){
        try{
            // Flags 0 is enough because only the manifest version fields are read.
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = info.versionName;
            if(version != null){
                return version;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前客户端版本号
     * @return
     */
    public static String getVersionCode(){
        try{
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            int version = info.versionCode;
            // The int versionCode is returned as text, for example 42 becomes "42", and "" means
            // the lookup failed.
            return version + "";
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1 for a connected Wi-Fi network, 2 for a connected mobile network and -1 otherwise,
     * including other network types and errors.
     */
    public static int getNetworkState(){
        try{
            ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return -1;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // For example, a mobile network that is available and CONNECTED returns 2, while one
            // that is still CONNECTING falls through to -1.
            if ((ni != null) && (ni.isAvailable()) && (ni.getState() == NetworkInfo.State.CONNECTED))
            {
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return 2;
                }
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 退出app
     */
    public static void exit(){
        try
        {
            // killProcess ends the app at once, so code after exit never runs; System.exit is
            // tried only when killProcess itself throws.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch(Exception e){
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Schedules a one-shot wake-up alarm that starts a notify service after "delaySecond" seconds;
     * a delay of zero or less schedules nothing.
     */
    public static void sendOfflineNotify(String str){
        try{
            JSONObject jsonObject = new JSONObject(str);
            // getInt and getString throw when a key is missing, so every field must be present, or
            // the catch drops the whole request.
            int delaySecond = jsonObject.getInt("delaySecond");
            if(delaySecond <=0){
                return;
            }
            String content = jsonObject.getString("content");
            if(content == null){
                content = "";
            }
            String title = jsonObject.getString("title");
            if(title == null){
                title = "";
            }
            String ticker = jsonObject.getString("ticker");
            String notifyId = jsonObject.getString("notifyId");
            if(notifyId == null){
                notifyId = "";
            }
            String from = jsonObject.getString("from");
            if(from == null){
                from = "";
            }
            Intent intent = null;
            // "from" selects the service: "pub" for NotifyServicePub, "roam" for
            // NotifyServiceRoam; any other value returns without scheduling.
            if("pub".equals(from)){
                intent = new Intent(getContext(), NotifyServicePub.class);
            }
            if("roam".equals(from)){
                intent = new Intent(getContext(), NotifyServiceRoam.class);
            }
            if(intent == null){
                return;
            }
            intent.putExtra("content", content);
            intent.putExtra("title", title);
            intent.putExtra("ticker", ticker);
            intent.putExtra("notifyId", notifyId);
            intent.putExtra("from", from);
            intent.putExtra("notify", true);

            // The request code is always 1 and the intent targets a fixed class, so a second call
            // for the same "from" gives an equal PendingIntent and AlarmManager replaces the
            // earlier alarm.
            PendingIntent pi = PendingIntent.getService(getContext(), 1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager am = (AlarmManager)getContext().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Fire time is wall-clock now plus the delay, so delaySecond 30 fires about 30000 ms
            // from now and still wakes the device.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond * 1000, pi);
         }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules a broadcast to PushReceiver and keeps a record of it, using noticeCount as both
     * the request code and the preference key suffix.
     */
    public static void sendOfflineNotifyByBroadcast(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            int delay = jsonObject.getInt("delaySecond");
            if(delay <= 0){
                return;
            }
            // For example, a delay of 60 gives a timestamp 60000 ms after now, and that same value
            // is stored below.
            long timeStamp = System.currentTimeMillis() + delay * 1000;
            Intent intent = new Intent(getContext(), PushReceiver.class);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even when the
            // app is in the stopped state.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            intent.putExtra("noticeId", noticeCount);
            intent.putExtra("noticeStr", str);
            // Each call uses a new request code, so the alarms stay apart instead of replacing one
            // another.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(), noticeCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)getContext().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, pi);

            // The stored entries are keyed by the prefixes plus the current counter, for example
            // "tiemstamp_3" and "noticeStr_3" for the fourth alarm, with the last used index saved
            // under "noticeCount".
            SharedPreferences.Editor sp = getActivity().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
            sp.putLong(SP_NOTE_TIMESTAMP + noticeCount, timeStamp);
            sp.putString(SP_NOTE_STR + noticeCount, str);
            sp.putInt(SP_NOTE_COUNT, noticeCount);
            sp.commit();
            // The counter is raised only after the commit; if anything earlier throws, the index
            // is reused by the next call.
            noticeCount++;

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels every pending notification this class schedules; the argument is not read.
     */
    public static void cancleNotifyById(String str) {
        try {
            AlarmManager am = (AlarmManager)getContext().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            ArrayList<Class> clsArray = new ArrayList<>();
            clsArray.add(NotifyServicePub.class);
            clsArray.add(NotifyServiceRoam.class);
            for (Class cls: clsArray) {
                // Extras are not part of PendingIntent matching, so a bare intent for the same
                // class and request code 1 still finds and cancels the alarm set by
                // sendOfflineNotify.
                PendingIntent pi = PendingIntent.getService(getContext(), 1, new Intent(getContext(), cls), PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(pi);
            }
            // Notifications already shown are cleared through NotifyUtil; the broadcast-side ones
            // are cleared by PushReceiver below.
            NotifyUtil.cancleAllNotify(getContext());

            // Cancels request codes 0 to noticeCount - 1, which matches every broadcast alarm made
            // since the counter was last reset in this process.
            for (int id =0; id< noticeCount; id++) {
                PendingIntent pi = PendingIntent.getBroadcast(getContext(), id, new Intent(getContext(), PushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pi);
            }
            // Resets the counter so new broadcast alarms start again at request code 0; the stored
            // preference entries are left in place.
            noticeCount = 0;
            PushReceiver.cancleAllNotify(getContext());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳转市场评分
     * @param pkg
     * @return
     */
    public static int goAppComment(String pkg){
        // Opens the store page of this app inside the app named by pkg; returns 1 once the
        // activity starts without throwing, and 0 when there is no activity or the start fails.
        int ret = 0;
        if(activity == null){
            return ret;
        }
        try{
            String packageName = getPackageName();
            // The URI always points at this app's own package, whatever pkg is.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to pkg means the start throws, giving 0, when that app is
            // absent or cannot handle the URI; a null pkg removes the restriction.
            intent.setPackage(pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            ret = 1;
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 应用程序是否安装判定
     * @param packageName
     * @return
     */
    public static int hasInstalledApp(String packageName){
        int ret = 0;
        if(activity == null){
            return ret;
        }

        try {
            PackageManager packageManager = activity.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
            // the result at 0; GET_UNINSTALLED_PACKAGES also counts packages removed with their
            // data kept.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isFileExists(String fileName){
        try{
            // The path is resolved under the external storage root, and java.io.File drops the
            // trailing separator, so this is true for a file or a directory of that name.
            File file =new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+fileName + File.separator);
            if(!file.exists()){
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * 检查obb文件是否存在
     * @return
     */
    public static boolean isObbFileExists(String packageFileName){
        boolean ret;
        try{
            String clientVersion = SysUtil.getVersionCode();
            // For example, packageFileName "main", version code 5 and package com.example.game
            // give Android/obb/com.example.game/main.5.com.example.game.obb under external
            // storage.
            File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + getContext().getPackageName() + File.separator + packageFileName +"." + clientVersion + "." + getContext().getPackageName() + ".obb");
            if(!file.exists()){
                return false;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    public static String getRunningAppInfo(){
        try {
            Activity ac = getActivity();
            if(ac == null){
                return "";
            }
            // Each process is written as an object with "name", "pid" and "uid"; the whole result
            // is a JSON array string, or "" when there is no activity or listing fails.
            List<ActivityManager.RunningAppProcessInfo> list = AndroidProcesses.getRunningAppProcessInfo(ac);
            JSONArray array = new JSONArray();
            for(ActivityManager.RunningAppProcessInfo info : list){
                JSONObject json = new JSONObject();
                json.put("name", info.processName);
                json.put("pid", info.pid);
                json.put("uid", info.uid);
                array.put(json);
            }
            return array.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Casts the stored activity to AppActivity and forwards; a null or differently typed activity
     * throws to the caller.
     */
    public static void hideSplashImage(){
        ((AppActivity)activity).hideSplashImage();
    }

    /**
     * Same unchecked cast and forward as hideSplashImage.
     */
    public static void initPritatixSDK(){
        ((AppActivity)activity).initPritatixSDK();
    }

    /**
     * Reads the root view size first because ShotScreenByGL10 needs the width and height set
     * before it builds the bitmap.
     */
    public static String screenShot(){

        int width = activity.getWindow().getDecorView().getRootView().getWidth();
        int height = activity.getWindow().getDecorView().getRootView().getHeight();

        ShotScreenByGL10.setWidth(width);
        ShotScreenByGL10.setHeight(height);

        Bitmap bmp = ShotScreenByGL10.getShotScreenBitmap();
        try {
            // The file goes to the external storage root and is named after the current time in
            // milliseconds with a .jpg suffix, so separate shots do not overwrite each other.
            String picPath =  Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(picPath);
            FileOutputStream fos = new FileOutputStream(file);

            if (fos != null) {
                // Writes JPEG at quality 100 and returns the path; any exception is swallowed and
                // the method returns "".
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return picPath;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Creates the listener manager on the main thread only once; every call then starts listening
     * again on the same instance.
     */
    public static void startScreenShotListen(){

        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if(m_screenShotListenManager == null){
                    m_screenShotListenManager = ScreenShotListenManager.newInstance(getContext());
                    m_screenShotListenManager.setListener(
                            new ScreenShotListenManager.OnScreenShotListener() {
                                @Override
                                public void onShot(String imagePath) {
                                    try{
                                        JSONObject json = new JSONObject();
                                        // Each detected screenshot is reported to the platform
                                        // callback as JSON carrying action 170100 and the image
                                        // path.
                                        json.put("action", 170100);
                                        json.put("imagePath", imagePath);
                                        ChannelSDK.callCommonPlatformCallback(json.toString());
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                }

                m_screenShotListenManager.startListen();
            }
        });
    }

    /**
     * Stops listening but keeps the manager, so a later startScreenShotListen reuses it without
     * building a new listener.
     */
    public static void stopScreenShotListen(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(m_screenShotListenManager != null){
                    m_screenShotListenManager.stopListen();
                }
            }
        });
    }

    public static String getSDKDeviceInfo(){
        return PritaTixSDKTool.getDeviceInfo();
    }

    /**
     * Only stores the flag; nothing here uses it except the getter below.
     */
    public static void setIsNotchScreen(boolean in_isNotchScreen){
        isNotchScreen = in_isNotchScreen;
    }
    public static boolean isNotchScreen(){
        return isNotchScreen;
    }

    /**
     * Unpacks the main OBB of the current version into outputDir and returns unzipFile's code.
     */
    public static int unzipObbFile(String outputDir) {
        String obbpath = getObbFilepath();
        SDKTools.log("..... unzipObbfile obbpath = " + obbpath + ", output = " + outputDir);
        return unzipFile(obbpath, outputDir);
    }


    /**
     * Builds the path in the app's own OBB directory with the fixed "main" prefix, for example
     * main.5.com.example.game.obb for version code 5; returns "" only when the package lookup
     * fails.
     */
    public static String getObbFilepath() {
        try {
            Cocos2dxActivity context = (Cocos2dxActivity) AppActivity.getContext();
            String packageName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // Unlike isObbFileExists, this uses getObbDir and not a path built from external
            // storage, and it always uses the "main" name.
            return context.getObbDir().getPath() + File.separator + "main." + versionCode + "." + packageName + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "getFilepath fail");
        }
        return "";
    }

    /**
     * Returns -1 when the zip file does not exist, 0 for any other failure and 1 after every entry
     * has been written.
     */
    public static int unzipFile(String zipPath, String outputDir) {
        try {
            File input = new File(zipPath);
            if (!input.exists()) {
                android.util.Log.e(TAG, "no zip file " + zipPath);
                return -1;
            }

            File dir = new File(outputDir);
            // The output directory is created with all its parents when missing; 0 is returned if
            // that fails.
            if (!dir.exists() && !dir.mkdirs()) {
                android.util.Log.e(TAG, "create unzip dir fail");
                return 0;
            }

            ZipEntry entry;
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(input));
            // Entries are read in stream order; a failure partway returns 0 and leaves the entries
            // already written on disk.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    // 路径是个文件夹
                    entryName = entryName.substring(0, entryName.length() - 1);
                    // Directory names end with "/", which was cut off above before the path is
                    // joined.
                    File unzipFile = new File(outputDir + File.separator + entryName);
                    // Canonical paths catch names with ".." or absolute parts that would land
                    // outside outputDir, and such a zip stops with 0.
                    if (!isInsideDir(dir, unzipFile)) {
                        android.util.Log.e(TAG, "zip entry outside unzip dir " + entry.getName());
                        return 0;
                    }
                    // A directory that already exists is accepted, so repeated directory entries
                    // do no harm.
                    if (!unzipFile.exists() && !unzipFile.mkdirs()) {
                        android.util.Log.e(TAG, "create unzip sub dir fail " + unzipFile.getName());
                        return 0;
                    }
                } else {
                    // File entries get the same containment check as directories before anything
                    // is created.
                    File unzipFile = new File(outputDir + File.separator + entryName);
                    if (!isInsideDir(dir, unzipFile)) {
                        android.util.Log.e(TAG, "zip entry outside unzip dir " + entry.getName());
                        return 0;
                    }
                    // 获取父目录
                    String parent = unzipFile.getParent();
                    // Parent directories are made here because a zip may list a file before, or
                    // without, its directory entry.
                    if (parent == null) {
                        android.util.Log.e(TAG, "get sub file parent dir fail" + unzipFile.getName());
                        return 0;
                    }
                    File parentFile = new File(parent);

                    // 判断父目录是否存在
                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        if (!parentFile.mkdirs()) {
                            android.util.Log.e(TAG, "create sub file parent dir fail" + unzipFile.getName());
                            return 0;
                        }
                    }

                    // A file that already exists, e.g. from an interrupted run, is written over.
                    if (!unzipFile.exists() && !unzipFile.createNewFile()) {
                        android.util.Log.e(TAG, "create sub file fail" + unzipFile.getName());
                        return 0;
                    }

                    FileOutputStream output = new FileOutputStream(unzipFile);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        output.flush();
                    }
                    output.close();
                }
            }
            zipInputStream.close();
            android.util.Log.e(TAG, "unzipfile success!");
            return 1;
        } catch (Exception e) {
            android.util.Log.e(TAG, "unzipFile fail exception " + zipPath + " " + outputDir);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so the check is made on
     * where the file really ends up.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator keeps sibling names from matching, so /data/out2/a is not treated
        // as inside /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Returns true when the permission is held, or before Android M where permissions are granted
     * at install; otherwise returns false and, when needJump is set, asks AppActivity to request
     * it.
     */
    public static boolean checkHavePermission(String permission, boolean needJump) {
        SDKTools.log("checkHavePermission, permission = " + permission + ", forceAsk = " + needJump);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            switch(permission) {
                // Both storage permissions share request code 201; every other name, passed as a
                // full permission string, uses 301.
                case "WRITE_EXTERNAL_STORAGE":
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (needJump) {
                            ((AppActivity)activity).requestPermission(201);
                        }
                        return false;
                    }
                    break;
                case "READ_EXTERNAL_STORAGE":
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (needJump) {
                            ((AppActivity)activity).requestPermission(201);
                        }
                        return false;
                    }
                    break;
                default:
                    if (ContextCompat.checkSelfPermission(activity,
                            permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (needJump) {
                            ((AppActivity)activity).requestPermission(301);
                        }
                        return false;
                    }
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a null activity or permission name, ends here, so the method
        // reports true.
        return true;
    }

    public static float getBatteryLevel() {
        return -1;
    }


    /**
     * Starts the store review flow asynchronously and always returns 0 at once; success or failure
     * only shows up in the logs.
     */
    public static int popCommentViewInApp() {
        try {
            final ReviewManager manager = ReviewManagerFactory.create(getContext());
            SDKTools.sdkLog(">>  popCommentViewInApp");
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // The completion listener runs later, after requestReviewFlow finishes, which may be
            // long after this method has returned.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SDKTools.log(">>  popCommentViewInApp suc");
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    // Uses the Activity stored at that moment, so the flow is shown over whatever
                    // activity init_with_view last registered.
                    Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                    flow.addOnCompleteListener(task2 -> {
                        // The flow has finished.
                        SDKTools.sdkLog(">>  popCommentViewInApp suc 2");
                    });
                } else {
                    // There was some problem, log it.
                    SDKTools.sdkLog(">>  popCommentViewInApp fail");
                }
            });

        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getBootupTime() {
        return "";
    }

    public static String getIMEI() {
        return "";
    }
}
