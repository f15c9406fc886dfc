// Stand-in for the QQ open SDK (a service that is not rebuilt): why a QQ call failed.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
