// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.JsPromptResult (the app uses it only as a type).
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
}
