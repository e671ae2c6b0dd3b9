// Stand-in for the Tencent XG push SDK (not served): a pass-through message, built by
// XGPushBaseReceiver from the intent extras "content" and "custom_content".
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;
    private final String customContent;

    XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
    }
}
