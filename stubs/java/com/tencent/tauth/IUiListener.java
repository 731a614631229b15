// Stand-in for the QQ SDK's IUiListener (not served): the outcome of a sign-in, profile read or share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
