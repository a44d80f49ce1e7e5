/*
 * Drives the app's AppActivity on a Robolectric phone from lines of JSON read on standard input,
 * and the JobTest tests reuse its launch, call and tap. main runs the single test run() under
 * JUnit, so the Robolectric runner builds the Android sandbox first. run() calls launch() once,
 * then for each line calls call(), settle() and report() in that order. call() either taps, types,
 * waits or invokes a static method found by reflection; tap and type search the window that
 * front() and frontDialog() pick. report() compares what the phone shows with the state kept in
 * the static fields at the last report, and gives each new alarm a timer that ends in fire(),
 * which reports again.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the phone and this console the engine's script bridge. It launches
 * AppActivity, then reads lines such as ["SysUtil","getPreferences",{"fileName":"f","key":"k"}]
 * (a class of this package, one of its public static methods, its arguments), ["tap","TEXT"],
 * ["type","TEXT"] or ["wait",SECONDS], and prints each return value, then what the phone did;
 * script callbacks print themselves through evalString.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Marks a call with no return value, kept apart from null so that a method returning null
     * still prints "=> null".
     */
    static final Object VOID = new Object();
    /**
     * Set by launch(); front(), report() and fire() all read it, so launch() must run before any
     * of them.
     */
    static AppActivity activity;
    /**
     * Alarms that already have a timer posted, so each alarm is timed once however many reports
     * see it.
     */
    private static final Set<ScheduledAlarm> timedAlarms = new HashSet<>();
    /**
     * Notifications active at the last report, mapped to their tags and keyed by the Notification
     * object itself.
     */
    private static Map<Notification, String> shown = new HashMap<>();
    /**
     * The last permission request printed, compared by identity so the same request is not printed
     * again at every report.
     */
    private static PermissionsRequest lastRequest;

    public static void main(String[] args) {
        // Running the class through JUnitCore lets RobolectricTestRunner set up the Android
        // sandbox before run() touches any Android class.
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when run() ended without failure; otherwise it is 1, after the
        // failure traces.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reads until end of input; blank lines are skipped without a settle or a report.
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                // The line must be a JSON array such as ["wait",2]; a malformed line ends in the
                // catch below and the loop goes on.
                Object ret = call(new JSONArray(line));
                if (ret != VOID) {
                    System.out.println("=> " + ret);
                }
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            // Settling before reporting lets work posted by the call and by background threads run
            // first, so report sees its effects.
            settle();
            report();
        }
    }

    /**
     * Launches AppActivity as a phone does: the app installed with its signing certificate, an
     * ANDROID_ID, a 64 GB data partition, a mounted 32 GB sdcard and 4 GB of memory.
     */
    static AppActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the installed package a signing certificate so that code reading the app's
        // signature finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a2e7b41d086");
        // ShadowStatFs counts 4096-byte blocks: 16,000,000 total, 6,000,000 free and 5,500,000
        // available, so the data partition reports 65,536,000,000 bytes in all.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 6_000_000, 5_500_000);
        // The sdcard directory is made the external storage directory and mounted first, so the
        // stats registered next attach to it.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8_000_000, 3_000_000, 3_000_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes in total, and 3L << 29 is 1,610,612,736 bytes available.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A launcher intent as the home screen sends; setup() takes the activity through create,
        // start and resume until it is visible.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Taps, or calls the static method, and returns what it returns (VOID for none).
     */
    static Object call(JSONArray call) throws Exception {
        // The first element picks the command; any first element other than tap, type or wait is
        // read as a class name in this package.
        if ("tap".equals(call.getString(0))) {
            tap(call.getString(1));
            return VOID;
        }
        if ("type".equals(call.getString(0))) {
            // The first shown EditText in the front window, searched depth first; append keeps any
            // text already in the field.
            View field = find(front(), view -> view instanceof EditText);
            if (field == null) {
                throw new IllegalArgumentException("no text field is shown");
            }
            ((EditText) field).append(call.getString(1));
            return VOID;
        }
        if ("wait".equals(call.getString(0))) {
            // Advances the main looper's clock by the given seconds and runs everything due in
            // that span, such as the alarm timers that report() posts.
            ShadowLooper.idleMainLooper(call.getLong(1), TimeUnit.SECONDS);
            return VOID;
        }
        // E.g. ["SysUtil","getPreferences",{...}] loads SysUtil from this package and looks for a
        // public static getPreferences taking one argument.
        Class<?> cls = Class.forName("org.cocos2dx.javascript." + call.getString(0));
        // getMethods() lists only public methods, inherited ones included; the first one matching
        // by name, staticness and an arity of the array length minus two is invoked, so overloads
        // of equal arity are not told apart.
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(call.getString(1)) && Modifier.isStatic(method.getModifiers())
                    && types.length == call.length() - 2) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    // Every argument becomes text first: a JSON object becomes its JSON text and 5
                    // becomes "5"; only int and boolean parameters are parsed back, and any other
                    // type receives the String.
                    String value = String.valueOf(call.get(i + 2));
                    // Integer.valueOf throws on non-numeric text, while Boolean.valueOf gives
                    // false for anything but "true" in any letter case.
                    args[i] = types[i] == int.class ? Integer.valueOf(value)
                            : types[i] == boolean.class ? Boolean.valueOf(value) : value;
                }
                Object ret = method.invoke(null, args);
                return method.getReturnType() == void.class ? VOID : ret;
            }
        }
        // Reached only when no method matched by name, staticness and arity.
        throw new NoSuchMethodException(call.getString(0) + "." + call.getString(1));
    }

    /**
     * Clicks the shown view whose text (or description) is the given text, in the front dialog,
     * else in the activity.
     */
    static void tap(String text) {
        // A TextView, buttons included, is matched by its text and any other view by its content
        // description; the first match in depth-first order wins, a parent before its children.
        View view = find(front(), shown -> text.equals(String.valueOf(shown instanceof TextView
                ? ((TextView) shown).getText() : shown.getContentDescription())));
        if (view == null) {
            throw new IllegalArgumentException("no view shows " + JSONObject.quote(text));
        }
        view.performClick();
    }

    private static View front() {
        Dialog dialog = frontDialog();
        // While a dialog shows, only its window is searched, so activity views behind it cannot be
        // tapped or typed into.
        return (dialog == null ? activity.getWindow() : dialog.getWindow()).getDecorView();
    }

    /**
     * The dialog shown last of those still showing, or null.
     */
    static Dialog frontDialog() {
        Dialog front = null;
        // getShownDialogs() lists dialogs in the order they were shown, so keeping the last one
        // still showing picks the topmost of stacked dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                front = dialog;
            }
        }
        return front;
    }

    private static View find(View view, Predicate<View> wanted) {
        // A hidden view hides its whole subtree, so its children are never tested.
        if (!view.isShown()) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs what was posted to the main thread, giving background replies a moment to come back.
     */
    static void settle() throws InterruptedException {
        // Ten rounds of running the main looper and sleeping 50 ms give other threads about half a
        // second to post replies; the final idle runs what the last sleep let in.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Prints the activities started, the permissions asked for and the notifications posted or
     * removed since the last report, and times the alarms newly set to go off on the phone's clock,
     * starting the services they start as Android does.
     */
    static void report() {
        ShadowApplication app = shadowOf(activity.getApplication());
        // Draining the started-activity queue prints each started activity once.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("phone: started activity action=" + intent.getAction() + " data=" + intent.getDataString()
                    + " package=" + intent.getPackage());
        }
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            System.out.println("phone: permission request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions));
        }
        // Notifications missing from shown are new and printed; after the still active ones are
        // removed from shown, what is left there has been taken away since the last report.
        Map<Notification, String> now = new HashMap<>();
        for (StatusBarNotification posted : ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            now.put(posted.getNotification(), posted.getTag());
            if (!shown.containsKey(posted.getNotification())) {
                System.out.println("phone: notification tag=" + posted.getTag() + " title=" + JSONObject.quote(extras.getString(Notification.EXTRA_TITLE))
                        + " text=" + JSONObject.quote(extras.getString(Notification.EXTRA_TEXT)));
            }
        }
        // This changes the old map only, which is replaced just below, so now stays whole.
        shown.keySet().removeAll(now.keySet());
        for (String tag : shown.values()) {
            System.out.println("phone: notification removed tag=" + tag);
        }
        shown = now;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (timedAlarms.add(alarm)) {
                // Each newly seen alarm gets one timer for the time left until it is due; Handler
                // treats a negative delay as zero, so an overdue alarm fires on the next idle.
                new Handler(Looper.getMainLooper()).postDelayed(() -> fire(alarms, alarm),
                        alarm.getTriggerAtMs() - System.currentTimeMillis());
            }
        }
    }

    /**
     * Fires the alarm unless it was cancelled, and runs the services it starts as Android does.
     */
    private static void fire(ShadowAlarmManager alarms, ScheduledAlarm alarm) {
        // A cancelled alarm has left the scheduled list and is not fired, but started services are
        // drained either way.
        if (alarms.getScheduledAlarms().contains(alarm)) {
            alarms.fireAlarm(alarm);
        }
        // Every service intent must name its component class; each service runs onCreate and one
        // onStartCommand with flags 0 and start id 1.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            Class<?> service = ReflectionHelpers.loadClass(Console.class.getClassLoader(), intent.getComponent().getClassName());
            Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        // Reporting again prints what the services posted and times any alarms they set.
        report();
    }
}
