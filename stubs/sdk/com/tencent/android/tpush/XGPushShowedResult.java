// Stand-in for the Tencent XG push SDK (not served): a notification-shown result; the app reads
// nothing from it, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    XGPushShowedResult() {
    }
}
