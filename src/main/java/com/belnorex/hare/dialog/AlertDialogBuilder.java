/*
 * A reusable alert dialog assembled in steps: create() inflates the layout and hides every part,
 * the setters fill in the title, message and buttons and record which were given, and show() turns
 * on the matching views before displaying the dialog. Calls must run in that order, since the
 * setters and show() use views and a Dialog that exist only after create(). Each button click runs
 * the caller's listener first and then dismisses the dialog.
 */
package com.belnorex.hare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnorex.hare.R;

public class AlertDialogBuilder {
    /**
     * Cached from the window manager at construction; create() uses its width to size the dialog.
     */
    private Display display;
    private Dialog dialog;

    /**
     * These flags record which setters were called; applyVisibility() reads them to choose what to
     * show.
     */
    private boolean hasTitle = false;
    private boolean hasMsg = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    private LinearLayout layoutBg;

    private TextView titleView;
    private TextView msgView;
    private Button negButton;
    private Button posButton;

    private Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before any setter or show(), because they use the views and the Dialog built
     * here.
     */
    public AlertDialogBuilder create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_alert, null);

        ButterKnife.bind(this, view);

        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        msgView = (TextView) view.findViewById(R.id.txt_msg);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        posButton = (Button) view.findViewById(R.id.btn_pos);

        // Title, message and both buttons start hidden so that only parts later set, or the
        // fallbacks chosen in applyVisibility(), appear.
        titleView.setVisibility(View.GONE);

        // Lets a long message scroll inside its TextView rather than stretching the dialog.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        msgView.setVisibility(View.GONE);

        negButton.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);

        // The panel takes 60% of the display width, e.g. a 1080 px wide display gives (int) 648.0
        // = 648 px, and wraps its content in height.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.6), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * An empty title falls back to a fixed default text; the view is made visible only in
     * applyVisibility().
     */
    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String msg) {
        hasMsg = true;
        msgView.setVisibility(View.VISIBLE);
        if ("".equals(msg)) {
            msgView.setText("内容");
        } else {
            msgView.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text,
                                                final View.OnClickListener listener) {

        // Calling this again replaces both the text and the click handler.
        hasPositive = true;

        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;

    }

    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {

        hasNegative = true;

        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;

    }

    /**
     * Runs from show() after all setters, so the flags hold the final choices.
     */
    private void applyVisibility() {

        // With neither title nor message, an empty title is shown so the panel still has a top
        // part above the buttons.
        if (!hasTitle && !hasMsg) {
            titleView.setText("");
            titleView.setVisibility(View.VISIBLE);

        }

        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMsg) {
            msgView.setVisibility(View.VISIBLE);
        }

        // With no button set, a positive button with default text is shown whose click only
        // dismisses, so the dialog can still be closed.
        if (!hasPositive && !hasNegative) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The remaining three checks cover every other combination of the two button flags.
        if (hasPositive && hasNegative) {

            posButton.setVisibility(View.VISIBLE);

            negButton.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            posButton.setVisibility(View.VISIBLE);
        }

        if (!hasPositive && hasNegative) {
            negButton.setVisibility(View.VISIBLE);
        }

    }

    public void show() {
        applyVisibility();
        dialog.show();
    }
}
