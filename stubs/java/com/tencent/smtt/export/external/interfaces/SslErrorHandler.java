// Stand-in for the X5 browser engine (a service that is not rebuilt): stops a page whose
// certificate failed.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
