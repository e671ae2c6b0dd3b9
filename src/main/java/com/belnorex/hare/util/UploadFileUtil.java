/*
 * Publishes a card through one multipart upload. upload turns the card's JSON content into file
 * parts and form fields, posts them with the auth parameters to the upload-card URL, and moves
 * each outcome onto the main thread. On failure the card is marked failed and appended to the
 * FAIL_CARD_LIST preference, keyed by its createTime, where a later resend can find it.
 */
package com.belnorex.hare.util;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.enums.card.CardState;
import com.belnorex.frame.model.zhuanzhuan.AttachModel;
import com.belnorex.frame.model.zhuanzhuan.CardFailModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.net.OkhttpUploadMultipleFileUtil;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布转转卡片（新卡片、回复、失败后重发）：上传图片/视频和卡片信息。
 * 上传失败的卡片存到 FAIL_CARD_LIST（timeMap = createTime），个人中心可以重发
 */
public class UploadFileUtil {

    private static UploadFileUtil instance;
    /**
     * Bound to the main looper, so the callbacks' toasts and preference writes run on the UI
     * thread whichever thread invokes them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UploadFileUtil getInstance() {
        if (instance == null) {
            instance = new UploadFileUtil();
        }
        return instance;
    }

    /**
     * @param card    content 里是本地的图片/视频路径；回复时 id 是被回复的卡片
     * @param isReply 回复卡片
     * @param isVideo 视频卡片，否则图片卡片
     */
    public void upload(final BaseActivity activity, final CardInfoModel card, boolean isReply, boolean isVideo) {
        // The content JSON holds local file paths; its x and y are sent as the image width and
        // height.
        ContentModel content = JsonUtil.Json2T(card.getContent(), ContentModel.class);
        Map<String, File> files = new HashMap<>();
        files.put("img", new File(content.getImageUrl()));
        if (isVideo) {
            files.put("video", new File(content.getVideoUrl()));
        }
        Map<String, String> values = ApiUrls.getAuthParams();
        values.put("cardType", String.valueOf(card.getCardType()));
        values.put("imgWidth", String.valueOf(content.getX()));
        values.put("imgHeight", String.valueOf(content.getY()));
        if (isReply) {
            // For a reply, the card's own id names the card being answered.
            values.put("replayCardId", String.valueOf(card.getId()));
        }
        // Only the first attach is sent: its text as content and its y as yRate.
        if (card.getAttachs() != null && card.getAttachs().size() > 0) {
            AttachModel attach = card.getAttachs().get(0);
            values.put("content", attach.getContent());
            values.put("yRate", String.valueOf(attach.getY()));
        }
        OkhttpUploadMultipleFileUtil uploader = new OkhttpUploadMultipleFileUtil(new OkhttpUploadMultipleFileUtil.OnUploadListener() {
            @Override
            public void onBeforeUpload() {
            }

            @Override
            public void onAfterUpload() {
            }

            @Override
            public void onUploadSuccess(ViewResult result, Map<String, String> values) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast("发布成功");
                    }
                });
            }

            @Override
            public void onUploadFail(String errorMsg, Map<String, String> values) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card is saved before the toast, so it is already listed when the
                        // message tells the user to resend it.
                        saveFail(card);
                        activity.showToast("发布失败，可在个人中心重新发布");
                    }
                });
            }
        });
        try {
            uploader.upload(ApiUrls.URL_UPLOAD_CARD, files, values);
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
    }

    /** 记到失败列表里（同一张只记一次） */
    private void saveFail(CardInfoModel card) {
        String failCard = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "");
        List<CardFailModel> failList = StringUtil.isBlank(failCard) ? new ArrayList<CardFailModel>() : JsonUtil.Json2List(failCard, CardFailModel.class);
        for (CardFailModel fail : failList) {
            // A card already listed under the same createTime is not added again.
            if (fail.getTimeMap() == card.getCreateTime()) {
                return;
            }
        }
        // The card is marked Fail before serialising, so the stored copy carries that state; the
        // caller's object changes too.
        card.setCardState(CardState.Fail.getState());
        CardFailModel fail = new CardFailModel();
        fail.setTimeMap(card.getCreateTime());
        fail.setCardInfoModel(card);
        failList.add(fail);
        // Every new failure rewrites the whole list as JSON.
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.FAIL_CARD_LIST, JsonUtil.Object2Json(failList));
    }
}
