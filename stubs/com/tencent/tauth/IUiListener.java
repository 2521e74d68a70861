// Stand-in for the QQ Connect SDK (com.tencent.tauth): not the real SDK; the listener a QQ request
// answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
