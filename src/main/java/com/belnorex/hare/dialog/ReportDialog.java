/*
 * The Dialog and its list are built lazily on the first reset() and kept for later uses, so
 * reset() must run before showDialog(). Tapping a type sends a ReportTask with the user's id, the
 * type id and sessionId. Success toasts, closes the dialog and notifies the listener, while
 * failure only toasts.
 */
package com.belnorex.hare.dialog;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.belnorex.frame.model.ReportType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.adapter.ReportAdapter;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.ReportTask;
import com.belnorex.hare.util.ZfUtil;

/**
 * 举报对话框：列出 AppGlobals.reportTypes，点一项即举报当前对象（卡片作者、资料页用户或视频对方）。
 * 一个对话框可反复使用：reset() 清掉上次的对象，再 setUserInfo()/setSessionId() 后 showDialog()。
 */
public class ReportDialog {

    private BaseActivity activity;
    private Dialog dialog;
    private ReportAdapter adapter;
    private UserModel user;
    /**
     * 0 means the report does not come from a video; reset() restores it.
     */
    private long sessionId;
    /**
     * reset() does not clear this, so a listener set once fires for every later successful report.
     */
    private OnReportListener onReportListener;

    public ReportDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public ReportDialog reset() {
        if (dialog == null) {
            // inflated against a parent, so the root keeps its layout width
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_report, new FrameLayout(activity), false);
            RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerview_report);
            list.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new ReportAdapter(list);
            adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
                @Override
                public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                    // Reports as soon as an item is tapped; there is no confirmation step.
                    report(adapter.getItem(position));
                }
            });
            list.setAdapter(adapter);
            view.findViewById(R.id.text_report_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            dialog = new Dialog(activity, R.style.DialogStyle);
            // Passing the inflated root's layout params keeps its XML size inside the dialog
            // window.
            dialog.setContentView(view, view.getLayoutParams());
        }
        // Runs on every reset, even when the dialog already exists, so a reused dialog does not
        // keep the previous target.
        user = null;
        sessionId = 0;
        return this;
    }

    public ReportDialog setUserInfo(UserModel user) {
        this.user = user;
        return this;
    }

    public ReportDialog setSessionId(long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ReportDialog setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
        return this;
    }

    public void showDialog() {
        // 对象还没加载出来（资料页）时不弹出
        if (user == null) {
            return;
        }
        // Reloaded on every show, so any change to AppGlobals.reportTypes since the last use
        // appears.
        adapter.setData(AppGlobals.reportTypes);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void report(ReportType type) {
        ReportTask task = new ReportTask();
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult result) {
                activity.showToast("举报成功");
                dismissDialog();
                if (onReportListener != null) {
                    onReportListener.onReported();
                }
            }

            @Override
            public void doFial(ViewResult result, String errinfo) {
                // On failure the dialog stays open and another type can be chosen.
                activity.showToast(errinfo);
            }

            @Override
            public void doAfter() {
            }

            @Override
            public void doLogin() {
                // A login-required response logs the user out through ZfUtil instead of showing an
                // error.
                ZfUtil.doLogout(activity);
            }
        });
        // user is non-null here because showDialog refuses to open without it.
        task.report(user.getUserId(), type.getId(), sessionId);
    }

    public interface OnReportListener {
        void onReported();
    }
}
