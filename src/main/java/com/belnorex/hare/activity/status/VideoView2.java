/*
 * Shows the video-call screen for one remote user. bindRemoteUser fills the nick and sex/age
 * labels and stores the user and session id that later actions use. The follow label sends
 * FollowTask for the stored user. The setting label opens a popup whose items either close the
 * session through CloseSessionTask or open ReportDialog with the user and session. release
 * dismisses the dialog and popup when StatusViewManager leaves the video state. The views, popup
 * and dialog are all built once in the constructor.
 */
package com.belnorex.hare.activity.status;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.ReportDialog;
import com.belnorex.hare.task.CloseSessionTask;
import com.belnorex.hare.task.FollowTask;
import com.belnorex.hare.util.ZfUtil;

//视频通话状态
public class VideoView2 extends BaseStatusView implements View.OnClickListener {
	private TextView remoteNickText;
	private TextView remoteSexAgeText;
	private TextView followText;
	private TextView settingText;
	private UserModel remoteUser;
	private View rootView;
	LayoutInflater inflater;
	BaseActivity activity;
	PopupWindow settingPopup;
	
	private ReportDialog reportDialog;
	/**
	 * Zero means no session has been bound, and stopVideo sends no close request in that case.
	 */
	private long sessionId;

	public VideoView2(BaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
		initPopupAndDialog();
	}

	private void initViews() {
		// Called only from the constructor, where rootView is still null, so the layout is
		// inflated and its listeners attached exactly once.
		if(null != inflater && null == rootView) {
			rootView = inflater.inflate(R.layout.status_video, null);
			settingText = (TextView)rootView.findViewById(R.id.text_setting);
			remoteNickText = (TextView)rootView.findViewById(R.id.text_remote_user_nick);
			remoteSexAgeText = (TextView)rootView.findViewById(R.id.text_remote_user_sex_age);
			followText = (TextView)rootView.findViewById(R.id.text_follower);
			settingText.setOnClickListener(this);
			followText.setOnClickListener(this);
		}
	}
	
	private void initPopupAndDialog() {
		initSettingPopup();
		initReportDialog();
	}
	
	private void initReportDialog() {
		reportDialog = new ReportDialog(activity);
		reportDialog.reset();
	}
	
	private void initSettingPopup() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_setting, null);
		LinearLayout layout_stop = (LinearLayout) contentView.findViewById(R.id.layout_stop_video);
		LinearLayout layout_report = (LinearLayout) contentView.findViewById(R.id.layout_report);

		layout_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopVideo();
				settingPopup.dismiss();
			}
		});
		layout_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report();
				settingPopup.dismiss();
			}
		});

		// The popup is focusable and sized to its content; the touch interceptor returns false, so
		// every touch goes on to the popup's normal handling.
		settingPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		settingPopup.setTouchable(true);
		settingPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		settingPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_popupwindow));
		// Sets the activity window's alpha back to 1 whenever the popup closes; setAttributes is
		// what makes the changed params take effect.
		settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	private void showSettingPopup() {
		// Shows the popup below the setting label, shifted 13 pixels left and 10 pixels down from
		// the label's bottom-left corner.
		settingPopup.showAsDropDown(settingText, -13, 10);
	}
	
	public void stopVideo() {
		CloseSessionTask task = new CloseSessionTask();
		task.setTaskListener(new BaseTask.TaskListener() {
			
			@Override
			public void doSuccess(ViewResult obj) {
			}
			
			@Override
			public void doLogin() {
				ZfUtil.doLogout(activity);
			}
			
			@Override
			public void doAfter() {
				activity.dismissLoadingDialog();
			}
			
			@Override
			public void doFial(ViewResult result, String msg) {
				activity.showToast(msg);
			}
		});
		if(sessionId != 0)
			task.closeSession(sessionId);
	}
	
	public void report() {
		// Passes the stored user and session, which are still null and zero if this runs before
		// bindRemoteUser.
		reportDialog.setUserInfo(remoteUser).setSessionId(sessionId);
		reportDialog.showDialog();
	}

	public void release() {
		// Closes the report dialog and the settings popup so that neither stays on screen once the
		// container swaps this view out.
		if(null != reportDialog) {
			reportDialog.dismissDialog();
		}
		
		if(null != settingPopup) {
			settingPopup.dismiss();
		}
	}

	@Override
	View createView() {
		return rootView;
	}

	/**
	 * The labels are filled before the fields are stored. A null user leaves the old labels in
	 * place but stores null, and after that a follow tap sends nothing.
	 */
	View bindRemoteUser(UserModel remoteUser, long sessionId) {
		bindUserInfo(remoteUser);
		
		this.sessionId = sessionId;
		this.remoteUser = remoteUser;
		return rootView;
	}
	
	private void bindUserInfo(UserModel remoteUser) {
		if(null != remoteUser) {
			remoteNickText.setText(remoteUser.getNick());
			ZfUtil.setUserSexAndAge(activity, remoteSexAgeText, remoteUser.getBirth(), remoteUser.getGenderValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.text_follower:
			followUser();
			
			break;
		case R.id.text_setting:
			showSettingPopup();
			break;
		}
	}

	private void followUser() {
		FollowTask task = new FollowTask(activity);
		task.setTaskListener(new BaseTask.TaskListener() {

			@Override
			public void doSuccess(ViewResult obj) {
				activity.showToast("");
			}

			@Override
			public void doFial(ViewResult result, String msg) {
				activity.showToast(msg);
			}

			@Override
			public void doAfter() {
				activity.dismissLoadingDialog();
			}

			@Override
			public void doLogin() {
				ZfUtil.doLogout(activity);
			}
		});
		// No follow request is sent without a bound user, though the task and its listener are
		// still created.
		if(null != remoteUser)
			task.followUser(remoteUser.getUserId());
	}
}
