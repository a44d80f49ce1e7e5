package com.pritatix.sdk.callback;

/**
 * Answers of the SDK's sign-in, payment, sign-out and quit, each as JSON text.
 */
public interface IPritaTixCallback {
    void loginCallBack(String msg);

    void payCallBack(String msg);

    void loginOutCallBack(String msg);

    void quitCallBack(String msg);
}
