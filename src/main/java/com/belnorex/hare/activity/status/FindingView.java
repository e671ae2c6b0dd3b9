/*
 * Shows the matching-in-progress screen: a looping frame animation, a close button and a touch
 * area. Each accepted touch moves a tip label to the finger, fetches notice text with NoticeTask
 * and shows it for one second. A flag blocks further touches until a second after the request
 * ends. The close button calls CommonDataTask and, on success, switches back to the ready status
 * through StatusViewManager. Everything is inflated and wired on the first createView call only.
 */
package com.belnorex.hare.activity.status;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.task.CommonDataTask;
import com.belnorex.hare.task.NoticeTask;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.FangmentTextView;

//正在匹配状态
public class FindingView extends BaseStatusView implements View.OnClickListener {
	private View rootView;
	LayoutInflater inflater;
	MainActivity activity;
	private TextView closeText;
	private ImageView animationImage;
	private AnimationDrawable animation;
	private FangmentTextView tipsText;
	private RelativeLayout clickLayout;

	public FindingView(MainActivity activity) {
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
		if(null != inflater && null == rootView) {
			rootView = inflater.inflate(R.layout.status_finding_other, null);
			closeText = (TextView)rootView.findViewById(R.id.text_close_find);
			tipsText = (FangmentTextView)rootView.findViewById(R.id.text_random_tips);
			animationImage = (ImageView) rootView.findViewById(R.id.image_finding_animation);
			clickLayout = (RelativeLayout)rootView.findViewById(R.id.layout_click);
			clickLayout.setOnTouchListener(new View.OnTouchListener() {
				// canTouch and the start coordinates belong to this one anonymous listener, so
				// they keep their values from one touch event to the next.
				boolean canTouch = true;
				int startX, startY; 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A down event while a request is still pending returns false, so the
						// touch is not consumed and the rest of that gesture is not delivered to
						// this listener.
						if(canTouch) {
							canTouch = false;
							startX = (int) event.getX();
							startY = (int) event.getY();
							
							// 提示超出屏幕右边时向左移
							if(startX + tipsText.getWidth() > BaseApplication.screenWidth) {
								tipsText.setX(startX - (startX + tipsText.getWidth() - BaseApplication.screenWidth));
							} else {
								tipsText.setX(startX);
							}
							tipsText.setY(startY);
							
							NoticeTask task = new NoticeTask();
							task.setTaskListener(new BaseTask.TaskListener() {

								@Override
								public void doSuccess(ViewResult request) {
									if(null != request.getData()) {
										tipsText.setText(request.getData().toString());
										tipsText.setVisibility(View.VISIBLE);
										// Hides the tip one second after it appears; when the
										// result carries no data, the label is left as it was.
										tipsText.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												tipsText.setVisibility(View.GONE);
											}
										}, 1000);
									}
								}

								@Override
								public void doFial(ViewResult result, String msg) {
									activity.showToast(msg);
								}

								@Override
								public void doAfter() {
									// Touches are accepted again only one second after doAfter
									// runs, so the request time plus that pause separate two
									// notice fetches.
									clickLayout.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											canTouch = true;
										}
									}, 1000);
								}

								@Override
								public void doLogin() {
									ZfUtil.doLogout(activity);
								}
							});
							task.fetchNoticeList();
						} else {
							return false;
						}
						break;
					}
					return true;
				}
			});
			animationImage.setImageResource(R.drawable.finding_animation_list);
			// The drawable comes from the animation-list resource set just above, and the cast
			// relies on that resource yielding an AnimationDrawable.
			if(null == animation) {
				animation = (AnimationDrawable) animationImage.getDrawable();
			}
			animation.start();
			closeText.setOnClickListener(this);
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.text_close_find:
			CommonDataTask finishTask = new CommonDataTask();
			finishTask.setTaskListener(new BaseTask.TaskListener() {

				@Override
				public void doSuccess(ViewResult obj) {
					AppGlobals.status = StatusType.STATUS_BEFORE.getType();
					StatusViewManager.getInstance().switchStatus(AppGlobals.status);
				}

				@Override
				public void doLogin() {
					activity.showToast("");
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
			finishTask.fetchCommonData();

			break;

		}
	}
}
