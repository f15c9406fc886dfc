// Stand-in for the X5 browser engine (a service that is not rebuilt): the system ValueCallback
// under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
