// Stand-in for the Tencent XG push SDK (not served): no push service. registerPush answers as XG
// does, with the register result broadcast to this app's XGPushBaseReceiver (the manifest's), code 0
// and a token of this stand-in's own, kept for the process.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context) {
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .setPackage(context.getPackageName())
                .putExtra("feedback", "register")
                .putExtra("errorCode", 0)
                .putExtra("token", TOKEN));
    }
}
