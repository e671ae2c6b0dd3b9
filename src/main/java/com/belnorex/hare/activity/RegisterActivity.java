/*
 * Final sign-up step. It collects nickname, age and sex into a UserDo, prefilled from whatever the
 * starting intent carries, and submits it through RegisterTask after a confirm dialog. onCreate
 * binds the views, fills user from the intent, then mirrors it into the widgets. Afterwards the
 * radio group and the age picker write changes straight back into user, so the dialog and the task
 * see the latest choices.
 */
package com.belnorex.hare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.dao.UserDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.AlertDialogBuilder;
import com.belnorex.hare.dialog.user.AgePickerDialog;
import com.belnorex.hare.task.RegisterTask;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.view.MaxByteLengthEditText;
import com.belnorex.hare.view.NumberPickerView;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.radio_group)
    RadioGroup radio_group;
    @Bind(R.id.text_user_nick)
    MaxByteLengthEditText ed_user_nick;
    @Bind(R.id.text_user_age)
    TextView text_user_age;
    @Bind(R.id.radio_btn_man)
    RadioButton radio_btn_man;
    @Bind(R.id.radio_btn_woman)
    RadioButton radio_btn_woman;

    private AgePickerDialog agePickerDialog;

    int defaultAge = 18;

    @OnClick({R.id.text_user_age, R.id.text_next,R.id.iv_register_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_user_age:
                showAgePicker();
                break;
            case R.id.text_next:
                // A blank nickname stops here with a toast, and break leaves the switch without
                // touching user.
                if (StringUtil.isBlank(ed_user_nick.getText().toString())) {
                    showToast("名称不能为空！");
                    break;
                }
                // The nick is copied from the field only on submit; sex and age are already kept
                // current by their listeners.
                user.setNick(ed_user_nick.getText().toString());
                StringBuffer sbf = new StringBuffer();
                // The greeting depends on sex, where 1 is what the man button sets. The message
                // then echoes the age back.
                sbf.append(user.getSex() == 1 ? "帅锅！ " : "美眉！ ");
                sbf.append(user.getAge());
                sbf.append(" ！确定不是手抖吗？");
                new AlertDialogBuilder(this).create().setTitle("提示").setMessage(
                        sbf.toString()
                ).setPositiveButton("确认提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Registration starts only from the positive button of the confirm dialog.
                        new RegisterTask(RegisterActivity.this).registerAccount(user);
                    }
                }).setNegativeButton("重新编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.iv_register_back:
                finish();
                break;
        }
    }

    private UserDo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initUserData();
        initViews();
    }

    private void initUserData() {
        user = new UserDo();
        Intent intent = getIntent();
        // Every extra is optional: missing strings leave null fields, age defaults to 0 and sex to
        // 1.
        if (intent != null) {
            user.setQq(intent.getStringExtra("qqToken"));
            user.setWechat(intent.getStringExtra("wechatToken"));
            user.setPhone(intent.getStringExtra("myphone"));
            user.setCheckedCode(intent.getStringExtra("code"));
            // nativeValid is set only when the extra is non-blank, and becomes true only for the
            // exact string "true".
            if (!StringUtil.isBlank(intent.getStringExtra("nativeValid")))
                user.setNativeValid(intent.getStringExtra("nativeValid").equals("true"));
            user.setPassword(intent.getStringExtra("passwd"));
            user.setNick(intent.getStringExtra("nick"));
            user.setAge(intent.getIntExtra("age", 0));
            user.setSex(intent.getIntExtra("sex", 1));
        }
    }

    private void initViews() {
        if (user.getNick() != null)
            ed_user_nick.setText(user.getNick());
        // An age of 0 means none came in, so the age text from the layout is kept.
        if (user.getAge() != 0) {
            text_user_age.setText(String.valueOf(user.getAge()));
        }
        // Sex 1 checks the man button, and any other non-zero value checks the woman button.
        if (user.getSex() != 0) {
            if (user.getSex() == 1) {
                radio_btn_man.setChecked(true);
            } else {
                radio_btn_woman.setChecked(true);
            }
        }
        // Syncs user's age with the displayed text, so when the intent had no age, the layout's
        // text becomes the age.
        user.setAge(Integer.parseInt(text_user_age.getText().toString()));
        // The listener is registered after the setChecked calls above, so they don't fire it.
        // Later check changes write 1 or 2 into user.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_btn_man:
                        user.setSex(1);
                        break;
                    case R.id.radio_btn_woman:
                        user.setSex(2);
                        break;
                }
            }
        });
    }

    public void showAgePicker() {
        // The picker is seeded with the displayed age minus 10; for example, 18 becomes 8.
        agePickerDialog = new AgePickerDialog(this).setAge(Integer.parseInt(text_user_age.getText().toString()) - 10).setValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String[] content = picker.getDisplayedValues();
                // newVal minus the minimum indexes the displayed strings; for example, newVal 25
                // with a minimum of 10 reads entry 15. That string is both shown and parsed into
                // user's age.
                text_user_age.setText(content[newVal - picker.getMinValue()]);
                user.setAge(Integer.parseInt(content[newVal - picker.getMinValue()]));
            }
        });
        agePickerDialog.show();
    }
}
