// Stand-in for the maker's ad SDK (com.og.wsadsdk): not the real SDK; the events of a splash ad.
package com.og.wsadsdk.splashscreen;

public interface SplashListener {
    void onSplashShow();

    void onSplashDismissed();

    void onSplashClicked();

    void onError(int code, String message);
}
