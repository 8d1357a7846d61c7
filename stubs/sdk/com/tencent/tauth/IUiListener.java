// Stand-in for the QQ SDK's IUiListener: how a login or an API call answers.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
