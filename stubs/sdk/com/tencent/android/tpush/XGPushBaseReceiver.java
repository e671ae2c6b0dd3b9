// Stand-in for the Tencent XG push SDK (not served): no push service; a BroadcastReceiver that turns
// the XG intents below into calls of its callbacks. Intents (all extras optional, missing ones read
// as null / 0):
//   action "com.tencent.android.tpush.action.PUSH_MESSAGE"
//       extras "content" (String), "custom_content" (String)  -> onTextMessage
//   action "com.tencent.android.tpush.action.FEEDBACK", extra "feedback" (String) picks the callback:
//       "register"   + "errorCode" (int), "token" (String)             -> onRegisterResult
//       "unregister" + "errorCode" (int)                               -> onUnregisterResult
//       "set_tag"    + "errorCode" (int), "tagName" (String)           -> onSetTagResult
//       "delete_tag" + "errorCode" (int), "tagName" (String)           -> onDeleteTagResult
//       "showed"                                                        -> onNotifactionShowedResult
//       "clicked"    + "actionType" (long: 0 opened, 2 cleared), "custom_content" (String)
//                                                                       -> onNotifactionClickedResult
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
            return;
        }
        if (!"com.tencent.android.tpush.action.FEEDBACK".equals(intent.getAction())) {
            return;
        }
        String feedback = intent.getStringExtra("feedback");
        int errorCode = intent.getIntExtra("errorCode", 0);
        if ("register".equals(feedback)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("unregister".equals(feedback)) {
            onUnregisterResult(context, errorCode);
        } else if ("set_tag".equals(feedback)) {
            onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
        } else if ("delete_tag".equals(feedback)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
        } else if ("showed".equals(feedback)) {
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if ("clicked".equals(feedback)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("actionType", 0), intent.getStringExtra("custom_content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
