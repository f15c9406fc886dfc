// Stand-in for the QQ open SDK (a service that is not rebuilt): the outcome of one QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
