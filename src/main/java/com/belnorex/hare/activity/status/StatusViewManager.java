/*
 * Keeps one instance of each status screen and swaps which one fills the container FrameLayout.
 * init must run first to supply the activity and the container. switchStatus handles the local
 * ready and finding states, and switchRemoteStatus handles the states that carry a remote user.
 * Each switch records the new state in AppGlobals.status and sets whether the activity's tabs can
 * be clicked.
 */
package com.belnorex.hare.activity.status;

import android.widget.FrameLayout;

import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.MainActivity;

//状态管理
public class StatusViewManager {

	private BeforeVideoView beforeView;
	private FindingView findingView;
	private VideoView2 videoView;
	private MatchSuccView matchSuccView;

	private FrameLayout container; // 根布局

	private static StatusViewManager instance;
	private MainActivity activity;

	private StatusViewManager() {

	}

	public static StatusViewManager getInstance() {
		if(null == instance)
			instance = new StatusViewManager();

		return instance;
	}

	public void switchStatus(int status) {
		// Does nothing until init has set the container; a status outside the two handled cases
		// leaves the container empty.
		if (null != container) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			//是否需要在发随机匹配/取消聊天的时候断开连接?

			if(AppGlobals.status == StatusType.STATUS_VIDEO.getType()) {
				// Runs when the status read before it is overwritten below is video. It dismisses
				// that view's report dialog and settings popup.
				videoView.release(); 
			}
			
			switch(StatusType.getType(status)) {
			case STATUS_BEFORE: //准备状态
				container.addView(beforeView.createView());
				AppGlobals.status = StatusType.STATUS_BEFORE.getType();
				activity.setTabsClickable(true);
				break;
			case STATUS_FINDING: //匹配中状态
				container.addView(findingView.createView());
				AppGlobals.status = StatusType.STATUS_FINDING.getType();
				activity.setTabsClickable(false);
				break;

			default:
				break;
			}
		}
	}

	public void switchRemoteStatus(int status, UserModel remoteUser, long sessionId) { //用于展现远端用户相关状态(匹配成功/视频)
		// init must have run before this is called, since container is used without a null check
		// here.
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		switch(StatusType.getType(status)) {
		case STATUS_MATCH_SUCC:
			container.addView(matchSuccView.bindUser(remoteUser));
			AppGlobals.status = StatusType.STATUS_MATCH_SUCC.getType();
			activity.setTabsClickable(false);
			break;

		case STATUS_VIDEO:
			container.addView(videoView.bindRemoteUser(remoteUser, sessionId));
			AppGlobals.status = StatusType.STATUS_VIDEO.getType();
			activity.setTabsClickable(true);
			break;

		default:
			break;
		}
	}

	public StatusViewManager init(MainActivity activity, FrameLayout frameLayout) {
		this.container = frameLayout;
		this.activity = activity;
		beforeView = new BeforeVideoView(activity);
		findingView = new FindingView(activity);
		videoView = new VideoView2(activity);
		matchSuccView = new MatchSuccView(activity);
		return this;
	}
}
