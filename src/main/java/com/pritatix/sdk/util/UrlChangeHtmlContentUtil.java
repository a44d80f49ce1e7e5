/*
 * Builds an agreement page URL from the configured agreement server, the page type, the game and
 * the channel, and downloads it with a blocking GET. The GET goes through one OkHttpClient that
 * all instances share. Callers must run getHtml off the main thread and handle the IOException it
 * throws.
 */
package com.pritatix.sdk.util;

import android.app.Activity;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an agreement page from the agreement server in the settings.
 */
public class UrlChangeHtmlContentUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String mGame;
    private String mChannel;
    private int mType;

    public UrlChangeHtmlContentUtil(Activity activity, String game, String channel, int type) {
        mGame = game;
        mChannel = channel;
        mType = type;
    }

    /**
     * GETs &lt;agreementUrl&gt;/&lt;type&gt;.html?game=&amp;channel= on the calling thread and
     * returns the body; throws when the request fails.
     */
    public String getHtml() throws IOException {
        // HttpUrl.get throws IllegalArgumentException when agreementUrl is missing, since the
        // setting then reads as "", or when it is not an http(s) URL. Type 1 gives .../1.html.
        HttpUrl url = HttpUrl.get(PropertiesUtil.getPropertiesValue(PropertiesUtil.AGREEMENT_URL)).newBuilder()
                .addPathSegment(mType + ".html")
                .addQueryParameter("game", mGame)
                .addQueryParameter("channel", mChannel)
                .build();
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
