package org.cocos2dx.javascript;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatix.sdk.util.PropertiesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Launches AppActivity through the console for each test, and reads the script callbacks that
 * the console prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static HttpServer agreementServer;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected AppActivity activity;

    @Before
    public void launch() {
        PritaTixSDKTool.initFlag = false;
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        activity = Console.launch();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /**
     * One console line, its quotes may be single: "['SysUtil','getPreferences',{key:'k'}]".
     */
    protected Object run(String line) throws Exception {
        Object ret = Console.call(new JSONArray(line));
        ShadowLooper.idleMainLooper();
        return ret;
    }

    /**
     * Taps as the console does, then runs the main thread's work.
     */
    protected void tap(String text) {
        Console.tap(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The data of the script callbacks named name, in order.
     */
    protected List<String> callbacks(String name) throws Exception {
        List<String> data = new ArrayList<>();
        for (String line : out.toString("UTF-8").split("\n")) {
            if (line.startsWith("SDKAdapter.")) {
                JSONArray args = new JSONArray("[" + line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')) + "]");
                if (args.getString(0).equals(name)) {
                    data.add(args.getString(1));
                }
            }
        }
        return data;
    }

    /**
     * The commonPlatformCallback replies for the action, in order.
     */
    protected List<JSONObject> replies(int action) throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        for (String data : callbacks("commonPlatformCallback")) {
            JSONObject reply = new JSONObject(data);
            if (reply.optInt("action") == action) {
                replies.add(reply);
            }
        }
        return replies;
    }

    /**
     * Runs the main thread's work until the condition holds, for at most five seconds.
     */
    protected void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The texts shown in the view and its children, one a line.
     */
    protected static String shownText(View view) {
        if (!view.isShown()) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shownText(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /**
     * Serves stubs/agreement on the settings' port, as the agreement server's replacement does.
     */
    protected static void serveAgreements() throws Exception {
        if (agreementServer != null) {
            return;
        }
        int port = URI.create(PropertiesUtil.getPropertiesValue(PropertiesUtil.AGREEMENT_URL)).getPort();
        agreementServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        agreementServer.createContext("/", exchange -> {
            File file = new File("stubs/agreement" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        agreementServer.start();
    }
}
