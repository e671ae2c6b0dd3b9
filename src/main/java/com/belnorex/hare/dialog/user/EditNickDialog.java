/*
 * Shows a top-anchored, full-width nickname editor whose text field is refilled from userNick on
 * every show. build inflates the layout, binds the views through ButterKnife and creates the
 * dialog. setPositiveButton and setNegativeButton then replace the bound click handlers on their
 * buttons and record which ones were set. show sizes the window and uses those two flags to decide
 * which buttons become visible.
 */
package com.belnorex.hare.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.hare.R;
import com.belnorex.frame.util.StringUtil;

/**
 * Top-anchored dialog for editing a nickname. Call build() before any setter or show(), because
 * the views are bound there and stay null until then.
 */
public class EditNickDialog {

    private Context context;

    private Display display;
    private Dialog dialog;
    /**
     * Initial nickname; show writes it back into the field each time, discarding edits from any
     * earlier showing.
     */
    private String userNick;

    @Bind(R.id.ed_user_nick)
    EditText ed_user_nick;
    @Bind(R.id.btn_neg)
    TextView btn_neg;
    @Bind(R.id.btn_pos)
    TextView btn_pos;
    @Bind(R.id.lLayout_bg)
    LinearLayout lLayout_bg;

    /**
     * Set by the two button setters and read only in updateButtonVisibility.
     */
    private boolean positiveSet = false;
    private boolean negativeSet = false;

    public EditNickDialog(Context context,String userNick) {
        this.context = context;
        this.userNick=userNick;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Reached only for clicks routed by the binder. Once a setter installs its own listener on
     * btn_pos or btn_neg, that button no longer calls this method, and its case here does nothing
     * either way.
     */
    @OnClick({R.id.text_clean_nick, R.id.btn_pos, R.id.btn_neg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_clean_nick:
                ed_user_nick.setText("");
                break;
            case R.id.btn_neg:
                break;
            case R.id.btn_pos:
                break;
        }
    }

    public EditNickDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_nick, null);
        // Binding fills lLayout_bg and the other fields; the sizing below would fail without it.
        ButterKnife.bind(this,view);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);// 此处可以设置dialog显示的位置
            window.setWindowAnimations(R.style.edit_dialog);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            ed_user_nick.setText(userNick);
            updateButtonVisibility();
            dialog.show();
        }
    }

    public EditNickDialog setPositiveButton(String text,
                                            final View.OnClickListener listener) {
        positiveSet = true;
        // An empty label falls back to the default text; any other string, including whitespace,
        // is shown as given.
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank nickname shows a toast and keeps the dialog open. Only a non-blank
                // nickname reaches the caller's listener, which runs before the dialog is
                // dismissed.
                if (StringUtil.isBlank(getNickText())){
                    Toast.makeText(context,"昵称不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    listener.onClick(v);
                    dialog.dismiss();
                }

            }
        });
        return this;
    }

    public EditNickDialog setNegativeButton(String text,
                                            final View.OnClickListener listener) {
        negativeSet = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        // The negative path has no blank check: the listener runs and the dialog closes whatever
        // the field holds.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public String getNickText() {
        return ed_user_nick.getText().toString();
    }

    /**
     * With neither flag set, btn_pos is relabelled and made to dismiss only, with no blank check
     * and no callback. Otherwise each button whose setter ran is made visible, and the others keep
     * whatever visibility the layout gave them.
     */
    private void updateButtonVisibility() {
        if (!positiveSet && !negativeSet) {
            btn_pos.setText("确认");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (positiveSet && negativeSet) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
        }
        if (positiveSet && !negativeSet) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (!positiveSet && negativeSet) {
            btn_neg.setVisibility(View.VISIBLE);
        }
    }


}
