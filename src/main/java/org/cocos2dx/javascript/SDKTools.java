/*
 * Small helpers for the native side of the scripts: logging under one tag, an empty-string check,
 * IPv4 text from an int, a file copy and an asynchronous GET. okHttpGet creates one OkHttpClient
 * on first use and reuses it for every later call. Its results arrive on OkHttp's worker threads,
 * not on the caller's thread.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SDKTools {
    private static final String TAG = "SDKTools";
    private static OkHttpClient okHttpClient;

    public static void sdkLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The IPv4 address that WifiInfo packs into an int, low byte first, as dotted text.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /**
     * Copies the file, making the target's folders; returns the target path, or "" when it fails.
     */
    public static String copyFile(String fromPath, String toPath) {
        try {
            File target = new File(toPath);
            File parent = target.getParentFile();
            // A path with no parent folder gets no folder made. The result of mkdirs is not
            // checked, so a failure to create the folders shows up when the output stream is
            // opened.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = new FileInputStream(fromPath);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks; read returns -1 at the end of the input.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return toPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An asynchronous GET: a 2xx body goes to onSuccess, anything else to onFailure with its
     * message.
     */
    public static synchronized void okHttpGet(String url, final DownloadCallback callback) {
        try {
            // Because the method is synchronized, the client is created only once even when
            // several threads call at the same time.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // getMessage can be null; String.valueOf turns that into "null" rather than
                    // throwing.
                    callback.onFailure(String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // body().string() reads the whole body into memory; the finally block
                            // releases the response in both branches.
                            callback.onSuccess(response.body().string());
                        } else {
                            callback.onFailure(response.code() + " " + response.message());
                        }
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers a URL that Request.Builder rejects, such as one without an http or https
            // scheme; in that case onFailure runs on the calling thread.
            callback.onFailure(String.valueOf(e.getMessage()));
        }
    }
}
