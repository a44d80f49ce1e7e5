/*
 * Receives one GET result: the body on success, otherwise a message.
 */
package org.cocos2dx.javascript;

/**
 * Result of SDKTools.okHttpGet.
 */
public interface DownloadCallback {
    void onSuccess(String content);

    void onFailure(String message);
}
