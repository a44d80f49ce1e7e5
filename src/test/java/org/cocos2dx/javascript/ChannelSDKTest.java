/*
 * Drives the channel SDK bridge end to end. Each test sends a script-style call array through run,
 * then checks the callback strings or action replies it recorded, or the lines logged under
 * PritatixSDK or SDKTools. Most SDK actions take effect only after initSdk taps the consent
 * button, and several tests prove this by calling an action before and after it. Network cases use
 * await because their replies arrive on other threads.
 */
package org.cocos2dx.javascript;

import android.os.Build;
import android.view.View;

import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelSDKTest extends JobTest {

    /** The channel SDK starts once the player agrees to the consent. */
    private void initSdk() throws Exception {
        // The tap works only after action 900100 has put the consent button on screen, so the
        // order of these two steps matters.
        run("['ChannelSDK','callCommonPlatform',{action:900100}]");
        tap("同意");
    }

    private String sdkLogs() {
        // Joins everything logged under the SDK's tag into one string, so tests can search it with
        // contains.
        return ShadowLog.getLogsForTag("PritatixSDK").toString();
    }

    @Test
    public void loginAndPay() throws Exception {
        // Login before init must produce no channelLoginCallback at all, rather than a failed one.
        run("['ChannelSDK','login']");
        assertTrue(callbacks("channelLoginCallback").isEmpty());
        initSdk();
        run("['ChannelSDK','login']");
        JSONObject login = new JSONObject(callbacks("channelLoginCallback").get(0));
        assertEquals("1", login.getString("status"));
        assertFalse(login.getString("uid").isEmpty());
        // Pay is expected to report failure here even right after a successful login.
        run("['ChannelSDK','startPay',{productId:'gem1',orderId:'o1'}]");
        assertEquals("-1", new JSONObject(callbacks("payCallback").get(0)).getString("status"));
    }

    @Test
    public void reportsAndScreens() throws Exception {
        // A report sent before init must never reach the SDK log, so the text "early" has to be
        // absent.
        run("['ChannelSDK','callCommonPlatform',{action:110300,reportData:'early'}]");
        assertFalse(sdkLogs().contains("early"));
        initSdk();
        run("['ChannelSDK','callCommonPlatform',{action:110300,reportData:'role'}]");
        run("['ChannelSDK','callCommonPlatform',{action:110400,reportData:'in'}]");
        run("['ChannelSDK','callCommonPlatform',{action:110800,reportData:'up'}]");
        run("['ChannelSDK','callCommonPlatform',{action:249907,plugName:'p',eventKey:'k',eventValue:'v'}]");
        run("['ChannelSDK','callCommonPlatform',{action:230200}]");
        run("['ChannelSDK','callCommonPlatform',{action:240200,roleLevel:'3',roleName:'n',gameZone:'z'}]");
        run("['ChannelSDK','callCommonPlatform',{action:240400,parametersStr:'page'}]");
        // Each entry is the log line that one of the seven calls above must produce, in the same
        // order; the assertion message names the missing line when a check fails.
        for (String log : new String[]{"createRoleReport: role", "loginReport: in", "levelUpReport: up",
                "eventReport: p k v", "accountCenter", "helper: 3 n z", "showWebView: page"}) {
            assertTrue(log, sdkLogs().contains(log));
        }
    }

    @Test
    public void httpGet() throws Exception {
        // serveAgreements must run before the agreement server in the settings can answer. The
        // three calls cover a page that exists, a page that does not, and port 1 on the same host.
        serveAgreements();
        String base = PropertiesUtil.getPropertiesValue(PropertiesUtil.AGREEMENT_URL);
        run("['ChannelSDK','callCommonPlatform',{action:220100,url:'" + base + "/1.html'}]");
        // Replies arrive asynchronously, so each step waits for the reply count to grow by one
        // before reading it.
        await(() -> count(220100) == 1);
        assertEquals(1, replies(220100).get(0).getInt("status"));
        assertTrue(replies(220100).get(0).getString("content").contains("隐私协议"));
        run("['ChannelSDK','callCommonPlatform',{action:220100,url:'" + base + "/none.html'}]");
        await(() -> count(220100) == 2);
        // Both the missing page and the failed connection report status 0, while a fetched page
        // reports 1.
        assertEquals(0, replies(220100).get(1).getInt("status"));
        run("['ChannelSDK','callCommonPlatform',{action:220100,url:'http://" + URI.create(base).getHost() + ":1/'}]");
        await(() -> count(220100) == 3);
        assertEquals(0, replies(220100).get(2).getInt("status"));
    }

    /**
     * Wraps the checked exception from replies so that count can be called inside await's lambda.
     */
    private int count(int action) {
        try {
            return replies(action).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void rewardedVideo() throws Exception {
        // %s is filled with the placement id for each play request.
        String play = "['ChannelSDK','callCommonPlatform',{action:140100,type:0,IronPlacementID:'%s'}]";
        run(String.format(play, "p"));
        // isVideoAdLoaded gives -1 before action 900300 sets up the ad SDK, and 1 after.
        assertEquals(-1, run("['SysUtil','isVideoAdLoaded',0]"));
        run("['ChannelSDK','callCommonPlatform',{action:900300,ironAppKey:'key',ironPlacement:'p'}]");
        assertEquals(1, run("['SysUtil','isVideoAdLoaded',0]"));
        run(String.format(play, "p"));
        run(String.format(play, ""));
        run("['ChannelSDK','callCommonPlatform',{action:900300,ironAppKey:''}]");
        run(String.format(play, "p"));
        String statuses = "";
        for (JSONObject reply : replies(140100)) {
            statuses += reply.getInt("status");
        }
        // The statuses of all 140100 replies are joined in order, so one wrong, missing or extra
        // reply changes the whole string.
        assertEquals("52035", statuses);
    }

    @Test
    public void quit() throws Exception {
        initSdk();
        run("['ChannelSDK','callCommonPlatform',{action:230102}]");
        // The quit reply must hold the action and nothing else.
        assertEquals("{\"action\":230102}", replies(230102).get(0).toString());
    }

    @Test
    public void properties() throws Exception {
        run("['ChannelSDK','callCommonPlatform',{action:240100}]");
        // Before init the reply's game field is empty; after init it carries the configured
        // values.
        assertEquals("", replies(240100).get(0).getString("game"));
        initSdk();
        run("['ChannelSDK','callCommonPlatform',{action:240100}]");
        // Index 1 is used because the pre-init reply is still first; replies build up across the
        // whole test.
        JSONObject props = replies(240100).get(1);
        assertEquals("star 110001 google", props.getString("game") + " " + props.getString("channelType") + " " + props.getString("media"));
        run("['ChannelSDK','callCommonPlatform',{action:240300}]");
        String info = replies(240300).get(0).getString("info");
        assertEquals(Build.MODEL, new JSONObject(info).getString("model"));
        // The device info from action 240300 must be exactly the text that
        // SysUtil.getSDKDeviceInfo returns.
        assertEquals(info, run("['SysUtil','getSDKDeviceInfo']"));
    }

    @Test
    public void sdkCallsWithReplies() throws Exception {
        initSdk();
        run("['ChannelSDK','callCommonPlatform',{action:240500,channelName:'google',params:'vip'}]");
        // ret is JSON text nested inside the reply, so it has to be parsed a second time.
        assertEquals("vip", new JSONObject(replies(240500).get(0).getString("ret")).getString("type"));
        run("['ChannelSDK','callCommonPlatform',{action:240600,plugName:'pl',params:''}]");
        // An unknown plugin name still gets a reply, with the reason given in ret.
        assertTrue(replies(240600).get(0).getString("ret").contains("plugin not available: pl"));
        run("['ChannelSDK','callCommonPlatform',{action:249905,orderId:'o7'}]");
        assertEquals("o7", new JSONObject(replies(249905).get(0).getString("ret")).getString("orderId"));
        run("['ChannelSDK','startObb']");
        assertTrue(callbacks("startObbCallback").get(0).contains("Googleplaydownloader"));
    }

    @Test
    public void share() throws Exception {
        initSdk();
        run("['ChannelSDK','callCommonPlatform',{action:240700,manner:'facebook',params:'{}'}]");
        run("['ChannelSDK','callCommonPlatform',{action:240700,manner:'facebook',params:'not json'}]");
        assertEquals("1", replies(240700).get(0).getString("status"));
        // Share params that are not JSON produce a -1 reply instead of an exception.
        assertEquals("-1", replies(240700).get(1).getString("status"));
        run("['ChannelSDK','callCommonPlatform',{action:120100,plat:'facebook',localImage:'/sdcard/a.png'}]");
        run("['ChannelSDK','callCommonPlatform',{action:120100,plat:'facebook',url:'u',image:'i',content:'c',title:'t'}]");
        run("['ChannelSDK','callCommonPlatform',{action:120100,plat:'qq',url:'u'}]");
        // Both facebook forms, a local image and a link card, reply with status 1, while the qq
        // share adds no reply.
        assertEquals(2, replies(120100).size());
        for (JSONObject reply : replies(120100)) {
            assertEquals("facebook 1", reply.getString("plat") + " " + reply.getInt("status"));
        }
    }

    @Test
    public void inputBox() throws Exception {
        run("['ChannelSDK','callCommonPlatform',{action:900400,ui:{btnSureText:'OK',btnCancelText:'Cancel'}}]");
        View screen = activity.getWindow().getDecorView();
        // Setting the button labels with 900400 shows nothing by itself; the box appears only on
        // 190100.
        assertFalse(shownText(screen).contains("OK"));
        run("['ChannelSDK','callCommonPlatform',{action:190100,content:'hi'}]");
        tap("OK");
        run("['ChannelSDK','callCommonPlatform',{action:190100,content:'again'}]");
        tap("Cancel");
        assertFalse(shownText(screen).contains("OK"));
        // Only the box confirmed with OK sends its content back; the cancelled "again" box leaves
        // no reply.
        assertEquals("[{\"action\":190100,\"content\":\"hi\"}]", replies(190100).toString());

        // A relaunched activity must still be able to show the box once 900400 is sent again.
        activity = Console.launch();
        run("['ChannelSDK','callCommonPlatform',{action:900400,ui:{btnSureText:'OK',btnCancelText:'Cancel'}}]");
        run("['ChannelSDK','callCommonPlatform',{action:190100,content:'recreated'}]");
        assertTrue(shownText(activity.getWindow().getDecorView()).contains("OK"));
    }

    @Test
    public void otherActions() throws Exception {
        run("['ChannelSDK','callCommonPlatform',{action:999,x:1}]");
        JSONObject echo = replies(999).get(0);
        // An unknown action echoes its own fields back, adding memo "no action support" and
        // memoFlag 100.
        assertEquals("no action support 100 1", echo.getString("memo") + " " + echo.getInt("memoFlag") + " " + echo.getInt("x"));
        run("['ChannelSDK','callCommonPlatform',{action:230100}]");
        run("['ChannelSDK','callCommonPlatform',{action:900200}]");
        run("['ChannelSDK','callCommonPlatform',{action:240200}]");
        run("['ChannelSDK','callCommonPlatform',{noAction:1}]");
        // Only one commonPlatformCallback is expected in this whole test, so none of the four
        // calls after the echo may send one.
        assertEquals(1, callbacks("commonPlatformCallback").size());
    }

    @Test
    public void auth() throws Exception {
        run("['ChannelSDK','startAuth']");
        run("['ChannelSDK','authCallback','token']");
        assertTrue(ShadowLog.getLogsForTag("SDKTools").toString().contains("authCallback:token"));
        // startAuth and authCallback only log the token under SDKTools and send nothing back to
        // the scripts.
        assertTrue(callbacks("commonPlatformCallback").isEmpty());
    }
}
