/*
 * Shows the ready screen, whose find-other button uploads the location through LocationUploadTask.
 * On success it moves the app into the finding status through StatusViewManager. On failure it
 * returns to the ready status and shows the server message, and the login callback logs the user
 * out.
 */
package com.belnorex.hare.activity.status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.task.LocationUploadTask;
import com.belnorex.hare.util.ZfUtil;

//准备视频状态
public class BeforeVideoView extends BaseStatusView {

	private View rootView;
	LayoutInflater inflater;
	MainActivity activity;
	

	public BeforeVideoView(MainActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
		initListeners();
	}
	
	private void initViews() {
		
	}
	
	private void initListeners() {

	}
	
	@Override
	View createView() {
		// The layout is inflated and the button wired only on the first call; later calls return
		// the cached view, so the click listener is attached once.
		if(null != inflater && null == rootView) {
			rootView = inflater.inflate(R.layout.status_before_video, null);
			TextView findOther = (TextView)rootView.findViewById(R.id.text_find_other);
			
			findOther.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LocationUploadTask randomVideoTask = new LocationUploadTask(activity);
					randomVideoTask.setTaskListener(new BaseTask.TaskListener() {
						
						@Override
						public void doSuccess(ViewResult obj) {
							// The global is set before switchStatus is called. switchStatus itself
							// reads AppGlobals.status to decide whether the video view must be
							// released before the swap.
							AppGlobals.status = StatusType.STATUS_FINDING.getType();
							StatusViewManager.getInstance().switchStatus(AppGlobals.status);
						}
						
						@Override
						public void doLogin() {
							activity.showToast("");
							ZfUtil.doLogout(activity);
						}
						
						@Override
						public void doAfter() {
						}
						
						@Override
						public void doFial(ViewResult result, String msg) {
							AppGlobals.status = StatusType.STATUS_BEFORE.getType();
							StatusViewManager.getInstance().switchStatus(AppGlobals.status);
							activity.showToast(msg);
						}
					});
					randomVideoTask.uploadLocation();
				}
			});
		}
		return rootView;
	}
	
}
