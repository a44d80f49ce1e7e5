/*
 * Tests the consent dialog and the agreement page dialogs against the stub pages that
 * JobTest.serveAgreements serves on the settings' port. Each test opens a dialog through a console
 * line or PrivacyPolicyDialog.show, taps buttons by their label text with the console's tap, and
 * judges the result by frontDialog() and the text shown in it. Fetched pages arrive from another
 * thread, so page checks poll through await, for at most five seconds. The consent test also shows
 * that login gives no channelLoginCallback until consent is given.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.cocos2dx.javascript.Console.frontDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PrivacyDialogTest extends JobTest {
    /**
     * Text fragments expected in the pages served from stubs/agreement; a page counts as loaded
     * once its fragment is shown.
     */
    private static final String PRIVACY_PAGE = "我们只收集";
    private static final String AGREEMENT_PAGE = "使用本游戏即表示";
    private static final String LICENCE_PAGE = "本游戏授权";

    @Before
    public void serve() throws Exception {
        serveAgreements();
    }

    /**
     * Requires a showing dialog; with none, frontDialog() returns null and this throws.
     */
    private static String front() {
        return shownText(frontDialog().getWindow().getDecorView());
    }

    /** Waits for the fetched page in the front dialog, the loading tip closed. */
    private void awaitPage(String page) throws Exception {
        await(() -> front().contains(page));
    }

    @Test
    public void consentStartsTheSdk() throws Exception {
        // This action opens the consent dialog, whose text names both agreements.
        run("['ChannelSDK','callCommonPlatform',{action:900100}]");
        Dialog consent = frontDialog();
        assertTrue(front().contains("《隐私协议》\n及\n《用户协议》"));
        // A login before consent must give no login callback.
        run("['ChannelSDK','login']");
        assertTrue(callbacks("channelLoginCallback").isEmpty());
        // Tapping "同意" closes the consent dialog, after which one login gives exactly one
        // callback.
        tap("同意");
        assertFalse(consent.isShowing());
        run("['ChannelSDK','login']");
        assertEquals(1, callbacks("channelLoginCallback").size());
    }

    @Test
    public void consentLinks() throws Exception {
        run("['ChannelSDK','callCommonPlatform',{action:900100}]");
        Dialog consent = frontDialog();
        // Each link opens its page in a dialog over the consent dialog; "返回" closes it, leaving
        // that same consent dialog in front.
        tap("《用户协议》");
        awaitPage(AGREEMENT_PAGE);
        tap("返回");
        assertSame(consent, frontDialog());
        tap("《隐私协议》");
        awaitPage(PRIVACY_PAGE);
    }

    @Test
    public void consentDecline() throws Exception {
        run("['ChannelSDK','callCommonPlatform',{action:900100}]");
        Dialog consent = frontDialog();
        // Declining stacks a dialog with a message over the consent dialog; its back button
        // returns to consent without any login callback.
        tap("不同意");
        assertTrue(front().contains("需要同意隐私协议才能继续游戏"));
        tap("返回");
        assertSame(consent, frontDialog());
        assertTrue(callbacks("channelLoginCallback").isEmpty());
    }

    @Test
    public void agreementDialog() throws Exception {
        // With false the page dialog is closed by "返回"; with true it offers "同意" and "不同意". Page 1
        // shows PRIVACY_PAGE and page 3 LICENCE_PAGE.
        new PrivacyPolicyDialog(activity).show(false, 1, null);
        awaitPage(PRIVACY_PAGE);
        tap("返回");
        assertEquals(null, frontDialog());

        List<String> answers = new ArrayList<>();
        Callable<String> callback = answers::add;
        new PrivacyPolicyDialog(activity).show(true, 3, callback);
        awaitPage(LICENCE_PAGE);
        tap("同意");
        assertEquals(null, frontDialog());
        new PrivacyPolicyDialog(activity).show(true, 3, callback);
        awaitPage(LICENCE_PAGE);
        tap("不同意");
        assertTrue(front().contains("需要同意用户协议才能继续游戏"));
        tap("确定拒绝");
        // Agreeing passes "positive" to the callback, and declining then confirming passes
        // "cancel", in that order.
        assertEquals("[positive, cancel]", answers.toString());
    }

    @Test
    public void agreementServerDown() throws Exception {
        InetSocketAddress address = agreementServer.getAddress();
        agreementServer.stop(0);
        // Clearing the static field makes the next test's serveAgreements start a new server.
        agreementServer = null;
        Dialog tip;
        // A port that takes the fetch's connection but never answers, so the fetch cannot fail
        // before the tip shows; closing it drops the connection.
        try (ServerSocket down = new ServerSocket(address.getPort(), 1, address.getAddress())) {
            new PrivacyPolicyDialog(activity).show(false, 2, null);
            tip = frontDialog();
            assertTrue(front().contains("页面加载中"));
        }
        // Closing the socket drops the connection, the fetch fails and the tip gives way to
        // another dialog that does not show the agreement page.
        await(() -> frontDialog() != tip);
        assertNotSame(null, frontDialog());
        assertFalse(front().contains(AGREEMENT_PAGE));
    }
}
