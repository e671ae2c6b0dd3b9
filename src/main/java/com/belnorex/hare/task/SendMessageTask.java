/*
 * Sends a message by posting the auth params, the content, the chat type code and the recipient to
 * URL_SEND_MESSAGE. The constructor stores a public position. Every callback is empty, so the send
 * result does not reach the holder through this class.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.enums.ChatType;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

/*
    发送消息
 */
public class SendMessageTask extends BaseTask {

    /**
     * This is an index supplied by whoever creates the task; the class only stores it.
     */
    public int position;

    public SendMessageTask(int position) {
        this.position = position;
    }

    /**
     * content and to are passed to putParam as given, and only the chat type is turned into its
     * numeric code.
     */
    public void sendMessage(String content, ChatType chatType, String to) {
        putParam(ApiUrls.getAuthParams());
        putParam("content", content);
        putParam("type", "" + chatType.getType());
        putParam("to", to);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_SEND_MESSAGE;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {

    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doFail(ViewResult result, String msg) {

    }

    @Override
    public void doAfter() {

    }

}
