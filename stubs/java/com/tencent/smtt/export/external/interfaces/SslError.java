// Stand-in for the X5 browser engine (a service that is not rebuilt): an SSL error of a page; the
// app reads nothing from it.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
