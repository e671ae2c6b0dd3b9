/*
 * A dialog showing a fixed message and a loading image, with its content given at construction and
 * applied when the dialog is first created.
 */
package com.belnorex.hare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnorex.hare.R;

/**
 * 通用的带加载图片的dialog
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private TextView messageView;
    private ImageView loadingImage;
    private String content;

    public LoadingDialog(Context context, String content) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.text_dialog_content);
        loadingImage = (ImageView) findViewById(R.id.image_loading);
        messageView.setText(content);
        // Glide loads the loading drawable into the image view with the constructor's context.
        Glide.with(context).load(R.drawable.loading).into(loadingImage);
    }
}
