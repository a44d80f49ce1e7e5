package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * The start: Robolectric plays the phone and this console the engine's script bridge. It launches
 * AppActivity, then reads lines such as ["SysUtil","getPreferences",{"fileName":"f","key":"k"}]
 * (a class of this package, one of its public static methods, its arguments) or ["tap","TEXT"],
 * and prints each return value; script callbacks print themselves through evalString.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    static final Object VOID = new Object();
    static AppActivity activity;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                Object ret = call(new JSONArray(line));
                if (ret != VOID) {
                    System.out.println("=> " + ret);
                }
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    /**
     * Launches AppActivity as a phone does, with its external storage (an sdcard) mounted.
     */
    static AppActivity launch() {
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Taps, or calls the static method, and returns what it returns (VOID for none).
     */
    static Object call(JSONArray call) throws Exception {
        if ("tap".equals(call.getString(0))) {
            tap(call.getString(1));
            return VOID;
        }
        Class<?> cls = Class.forName("org.cocos2dx.javascript." + call.getString(0));
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(call.getString(1)) && Modifier.isStatic(method.getModifiers())
                    && types.length == call.length() - 2) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    String value = String.valueOf(call.get(i + 2));
                    args[i] = types[i] == int.class ? Integer.valueOf(value)
                            : types[i] == boolean.class ? Boolean.valueOf(value) : value;
                }
                Object ret = method.invoke(null, args);
                return method.getReturnType() == void.class ? VOID : ret;
            }
        }
        throw new NoSuchMethodException(call.getString(0) + "." + call.getString(1));
    }

    /**
     * Clicks the shown view whose text (or description) is the given text, in the front dialog,
     * else in the activity.
     */
    static void tap(String text) {
        View root = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                root = dialog.getWindow().getDecorView();
            }
        }
        View view = find(root, text);
        if (view == null) {
            throw new IllegalArgumentException("no view shows " + JSONObject.quote(text));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (text.equals(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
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
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
