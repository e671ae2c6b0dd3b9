/*
 * Shows the media of one card in a frame: an image, or a video that loops, with an optional text
 * laid over it and a loading animation until the media is ready. setSourceAndPlay reads the media
 * URL from the card's JSON content and takes the image path or the video path. Media is read from
 * a local file in a global directory when it is there; otherwise one shared downloader fetches it.
 * The downloader's callback starts a video once the file is saved, when playWhenReady is set.
 * reset() returns the view to its loading state and cancels an unfinished download, so call it
 * before reusing the view for another card.
 */
package com.belnorex.hare.fragment.turn;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.squareup.okhttp.Request;
import com.belnorex.frame.enums.card.AttachType;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.zhuanzhuan.AttachModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.net.DownLoadTurnUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnPlayView extends FrameLayout {

    @Bind(R.id.video_view)
    VideoView videoView;
    @Bind(R.id.image_view)
    ImageView imageView;
    @Bind(R.id.init_text)
    TextView init_text;
    @Bind(R.id.image_gif)
    ImageView image_gif;
    @Bind(R.id.layout_animat)
    LinearLayout layout_animat;

    JSONObject contentJson;
    String mediaUrl;
    private boolean hasInitText = false;
    private boolean downloadDone = false;

    /**
     * Decides whether a finished download starts video playback, or a failed one shows a message.
     * Only playVideo sets it; loadImage and reset() clear it.
     */
    private boolean playWhenReady = false;

    /**
     * There is one downloader per view, so the cancelRequest() in reset() reaches whatever
     * download is current. onResponse hands the saved file's absolute path back to playVideo,
     * which keeps only the name after the last "/", finds the file in videoDir and plays it.
     */
    private DownLoadTurnUtil downloader = new DownLoadTurnUtil(new DownLoadTurnUtil.OnDownloadListener() {
        @Override
        public void onBefore() {
            downloadDone = false;
        }

        @Override
        public void onResponse(File file) {
            downloadDone = true;
            if (playWhenReady) {
                playVideo(file.getAbsolutePath());
            }
        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onError(Request request, Exception e) {
            // A video that can't be fetched gets the player's message; a download cancelled by
            // reset() for another card says nothing.
            if (playWhenReady && request.urlString().equals(mediaUrl)) {
                Toast.makeText(getContext(), "无法正常获取视频!", Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * All three constructors inflate and bind the child views before returning, so the bound
     * fields are non-null once construction is done.
     */
    public TurnPlayView(Context context) {
        super(context);
        initViews();
        onInit();
    }

    public TurnPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        onInit();
    }

    public TurnPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        onInit();
    }

    /**
     * Inflates the layout into this frame and binds the fields. It then starts the loading frame
     * animation, which needs the drawable resource to be an AnimationDrawable.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.turn_video_play, this);
        ButterKnife.bind(this, this);

        image_gif.setImageResource(R.drawable.turn_loading_animat_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) image_gif.getDrawable();
        animationDrawable.start();

        // Returning true marks the error as handled, so the completion listener is not called
        // after a playback error.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Toast.makeText(getContext(), "无法正常获取视频!", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

    private void onInit() {
    }

    /**
     * Hides the video and shows the image view before loading, so a card that follows a video card
     * shows no leftover frame.
     */
    private void showImage(String imageUrl) {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        loadImage(imageUrl);
    }

    private void loadImage(String imageUrl) {
        File file = new File(AppGlobals.picDir + imageUrl.substring(imageUrl.lastIndexOf("/")));
        if (file.exists()) {
            Glide.with(getContext()).load(file)
                    .dontAnimate()
                    .error(R.drawable.ic_gf_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(0)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                            layout_animat.setVisibility(GONE);
                            if (hasInitText) {
                                init_text.setVisibility(VISIBLE);
                            }
                        }
                    });
        } else if(imageUrl.lastIndexOf("/")>0){
            downloader.downloadFile(imageUrl,AppGlobals.picDir, imageUrl.substring(imageUrl.lastIndexOf("/")));
            // A finished image download must not start video playback, so the flag is cleared
            // here.
            playWhenReady = false;
            Glide.with(getContext()).load(imageUrl)
                    .dontAnimate()
                    .error(R.drawable.ic_gf_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(0)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                            layout_animat.setVisibility(GONE);
                            if (hasInitText) {
                                init_text.setVisibility(VISIBLE);
                            }
                        }
                    });
        }

    }

    public void playVideo(String videoUrl) {
        File file = new File(AppGlobals.videoDir+ videoUrl.substring(videoUrl.lastIndexOf("/")+1));
        if (file.exists()) {
            startPlayback(videoUrl);
        } else {
            downloader.downloadFile(videoUrl, AppGlobals.videoDir, videoUrl.substring(videoUrl.lastIndexOf("/") + 1));
            playWhenReady = true;
        }
    }

    /**
     * Plays the local copy in videoDir whose name comes from the URL; the URL itself is never
     * streamed.
     */
    private void startPlayback(String videoUrl) {

        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setZOrderMediaOverlay(true);

        // The loading view and text stay until the player is prepared, so the loading view hides
        // only once the video can be drawn.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                layout_animat.setVisibility(GONE);
                if (hasInitText) {
                    init_text.setVisibility(VISIBLE);
                }
            }
        });

        // After the first pass the player restarts and turns looping on, so later loops repeat
        // without calling this listener.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.start();
                    mp.setLooping(true);
                }
            }
        });

        Uri video = Uri.parse(AppGlobals.videoDir + videoUrl.substring(videoUrl.lastIndexOf("/")+1));
        videoView.setVideoURI(video);
        videoView.start();

    }

    /**
     * The loading view is shown and the text attachments applied before the media is chosen. A
     * card of type IMAGE reads "imageUrl"; any other type reads "videoUrl". mediaUrl is set before
     * loading so the download error check can match it.
     */
    public void setSourceAndPlay(CardInfoModel cardInfoModel) {
        layout_animat.setVisibility(VISIBLE);
        setInitText(cardInfoModel);
        if (cardInfoModel.getCardType() == CardType.IMAGE.getType()) {
            try {
                contentJson = new JSONObject(cardInfoModel.getContent());
                mediaUrl = contentJson.getString("imageUrl");
                showImage(mediaUrl);
            } catch (JSONException e) {
                // No media: the card stays on the loading view.
                e.printStackTrace();
            }
        } else {
            try {
                contentJson = new JSONObject(cardInfoModel.getContent());
                mediaUrl = contentJson.getString("videoUrl");
                playVideo(mediaUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only TEXT attachments count. When there are several, the last one sets the text and
     * position. Y is a fraction of screen height: 0.25 on a 1920-pixel screen puts the text at
     * 480. A null list leaves hasInitText unchanged.
     */
    public void setInitText(CardInfoModel cardInfoModel) {
        List<AttachModel> attachModelList = cardInfoModel.getAttachs();
        if (attachModelList != null) {
            for (AttachModel attach : attachModelList) {
                // 文字
                if (attach.getType() == AttachType.TEXT.getType()) {
                    hasInitText = true;
                    init_text.setText(attach.getContent());
                    init_text.setY((float) (BaseActivity.screenHeight * attach.getY()));
                }
            }
        }
    }

    /**
     * Clearing playWhenReady before cancelling keeps a late download callback from playing or
     * reporting for the old card. The cancel only runs while a download is still unfinished.
     */
    public void reset() {
        hasInitText = false;
        playWhenReady = false;
        videoView.stopPlayback();
        videoView.suspend();

        if (!downloadDone) {
            downloader.cancelRequest();
        }
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        init_text.setVisibility(View.GONE);
        layout_animat.setVisibility(VISIBLE);
    }
}
