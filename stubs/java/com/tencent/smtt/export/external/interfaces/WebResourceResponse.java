// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse
// (the app uses it only as the return type of shouldInterceptRequest).
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
