/*
 * Shows the signed-in user's nick, age, sex and cache size, and routes five clickable rows through
 * one onClick to profile editing, a feedback web page, a share sheet, cache clearing and a
 * confirmed logout. The share sheet is a dialog docked at the bottom of the screen, and its
 * buttons call shareToQQ or shareToWechat. Both methods show a loading dialog and hand a web-page
 * share to ShareSDK, with this fragment as the listener. onComplete, onError and onCancel close
 * that loading dialog, and a completed share is reported with a numeric code for each platform.
 */
package com.belnorex.hare.fragment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.enums.ShareType;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.WebviewActivity;
import com.belnorex.hare.base.BaseFragment;
import com.belnorex.hare.dialog.AlertDialogBuilder;
import com.belnorex.hare.task.RecommendTask;
import com.belnorex.hare.task.ShareReportTask;
import com.belnorex.hare.util.DataCleanUtil;
import com.belnorex.hare.util.ZfUtil;

import java.util.HashMap;

public class MyselfFragment extends BaseFragment implements PlatformActionListener {
	@Bind(R.id.text_cache) TextView text_cache;
	@Bind(R.id.title_name) TextView title_name;
	@Bind(R.id.text_age_and_sex) TextView text_age_and_sex;
	/**
	 * These four values are the same for every share target; each share builds its title by
	 * putting the user's nick in front of shareTitleSuffix.
	 */
	private String shareTitleSuffix = "邀请你来要疯玩耍";
	private String shareText = "要疯，最新鲜刺激的交友新方式";
	private String shareUrl = "http://static.social-app.example/share/";
	private String shareImageUrl = "http://files.social-app.example/image/1498545154750901.png";

	public MyselfFragment() {
		super(R.layout.fragment_myself);
	}

	/**
	 * The ids here match the five the binder wires, so the default branch is not reached through
	 * the binder.
	 */
	@OnClick({ R.id.layout_edit_nick, R.id.layout_share, R.id.layout_clean_cache, R.id.layout_logout, R.id.layout_feedback })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_edit_nick:
			MyPersonInfoActivity.start(getContext());
			break;
		case R.id.layout_feedback:
			// The page receives the user id and session token as query parameters, and getUser()
			// is dereferenced without a null check.
			startActivity(new Intent(mainActivity, WebviewActivity.class)
					.putExtra("url", ApiUrls.FEEDBACK_URL + "?uid=" + AppGlobals.getUser().getUserId() + "&token=" + AppGlobals.getUser().getToken())
					.putExtra("titleName", "意见反馈"));
			break;
		case R.id.layout_share:
			showShareDialog();
			break;
		case R.id.layout_clean_cache:
			// Clears the app's internal and external caches plus four app directories, then
			// rereads the total so the label shows the new size.
			DataCleanUtil.cleanInternalCache(mainActivity);
			DataCleanUtil.cleanExternalCache(mainActivity);
			DataCleanUtil.cleanCustomCache(AppGlobals.picDir);
			DataCleanUtil.cleanCustomCache(AppGlobals.apkDir);
			DataCleanUtil.cleanCustomCache(AppGlobals.voiceDir);
			DataCleanUtil.cleanCustomCache(AppGlobals.videoDir);
			updateCacheSize();
			break;
		case R.id.layout_logout:
			// logout runs only from the positive button; the negative button's listener does
			// nothing itself.
			new AlertDialogBuilder(mainActivity)
					.create()
					.setTitle("提示")
					.setMessage("确定退出登录吗？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logout();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	/**
	 * The formatted total is shown as text; any exception, including one from a null text_cache,
	 * is caught and printed, leaving the old label in place.
	 */
	public void updateCacheSize() {
		try {
			text_cache.setText(DataCleanUtil.getTotalCacheSize(mainActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doSuccess, doFial and doLogin all call ZfUtil.doLogout, so the local logout follows any of
	 * these outcomes; doFial first shows the returned message as a toast.
	 */
	public void logout() {
		RecommendTask task = new RecommendTask();
		task.setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void doSuccess(ViewResult obj) {
				ZfUtil.doLogout(mainActivity);
			}

			@Override
			public void doFial(ViewResult result, String msg) {
				mainActivity.showToast(msg);
				ZfUtil.doLogout(mainActivity);
			}

			@Override
			public void doAfter() {
			}

			@Override
			public void doLogin() {
				ZfUtil.doLogout(mainActivity);
			}
		});
		task.fetchNearbyUsers();
	}

	@Override
	public void onVisible() {
		// 切到“我的”时刷新头部（视图建好之后）
		if (rootView != null) {
			refreshUserInfo();
		}
	}

	/**
	 * The header is filled only when a user is present, but the cache size is refreshed either
	 * way; ZfUtil writes age and sex into text_age_and_sex from the birth and gender values.
	 */
	@Override
	public void refreshUserInfo() {
		super.refreshUserInfo();
		if (AppGlobals.getUser() != null) {
			title_name.setText(AppGlobals.getUser().getNick());
			ZfUtil.setUserSexAndAge(mainActivity, text_age_and_sex, AppGlobals.getUser().getBirth(), AppGlobals.getUser().getGenderValue());
		}
		updateCacheSize();
	}

	@Override
	public void onInvisible() {
	}

	private void showShareDialog() {
		// ShareSDK is initialised here, before any getPlatform call in the share methods.
		final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.mycustom_dialog)).create();
		ShareSDK.initSDK(mainActivity);
		// show() runs the dialog's own content setup, so the window styling and setContentView
		// below must come after it or the custom layout would be replaced.
		alertDialog.show();

		Window win = alertDialog.getWindow();
		win.setWindowAnimations(R.style.mystyle);
		win.getDecorView().setPadding(0, 0, 0, 0);
		// Full width, wrap-content height, zero decor padding and BOTTOM gravity together give a
		// full-width sheet pinned to the bottom edge.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		win.setAttributes(lp);
		win.setContentView(R.layout.dialog_share_btn);

		TextView cancleTv = (TextView) win.findViewById(R.id.tv_cancle_share);
		cancleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// Each share button starts the share and then dismisses the sheet; the loading dialog
		// shown by the share method stays up until one of the listener callbacks runs.
		TextView qqBtn = (TextView) win.findViewById(R.id.btn_share_qq);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQQ(ShareType.QQ.getType());
				alertDialog.dismiss();
			}
		});

		TextView qqZoneBtn = (TextView) win.findViewById(R.id.btn_share_qqzone);
		qqZoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToQQ(ShareType.QZone.getType());
				alertDialog.dismiss();
			}
		});

		TextView wechat = (TextView) win.findViewById(R.id.btn_share_weixin);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechat(ShareType.WECHAT.getType());
				alertDialog.dismiss();
			}
		});

		TextView pyq = (TextView) win.findViewById(R.id.btn_share_pyq);
		pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechat(ShareType.WECHAT_MOMENTS.getType());
				alertDialog.dismiss();
			}
		});
	}

	private void shareToQQ(int shareType) {
		mainActivity.showLoadingDialog("分享中", mainActivity, false);
		Platform.ShareParams qq = new Platform.ShareParams();
		// Requires a logged-in user, because getUser() is dereferenced without a check. The title
		// is the nick followed by shareTitleSuffix.
		qq.setTitle(AppGlobals.getUser().getNick() + shareTitleSuffix);
		qq.setTitleUrl(shareUrl);
		qq.setText(shareText);
		qq.setImageUrl(shareImageUrl);
		qq.setShareType(Platform.SHARE_WEBPAGE);
		// Any type other than ShareType.QQ's value selects "QZone"; these names must match the
		// cases in onComplete for the share to be reported.
		Platform plat = ShareSDK.getPlatform(shareType == ShareType.QQ.getType() ? "QQ" : "QZone");
		plat.setPlatformActionListener(this);
		plat.share(qq);
	}

	private void shareToWechat(int shareType) {
		mainActivity.showLoadingDialog("分享中", mainActivity, false);
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setTitle(AppGlobals.getUser().getNick() + shareTitleSuffix);
		wechat.setUrl(shareUrl);
		wechat.setText(shareText);
		wechat.setImageUrl(shareImageUrl);
		wechat.setShareType(Wechat.SHARE_WEBPAGE);
		// Any type other than ShareType.WECHAT's value selects "WechatMoments", one of the names
		// onComplete reports.
		Platform plat = ShareSDK.getPlatform(shareType == ShareType.WECHAT.getType() ? "Wechat" : "WechatMoments");
		plat.setPlatformActionListener(this);
		plat.share(wechat);
	}

	/**
	 * The loading dialog is always dismissed first. The report codes are QQ 1, Wechat 2,
	 * WechatMoments 3 and QZone 4; only the last two also show a success toast, and an unknown
	 * name is neither reported nor toasted.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		mainActivity.dismissLoadingDialog();
		ShareReportTask task = new ShareReportTask();
		switch (platform.getName()) {
		case "QQ":
			task.report(1);
			break;
		case "Wechat":
			task.report(2);
			break;
		case "WechatMoments":
			task.report(3);
			mainActivity.showToast("分享成功");
			break;
		case "QZone":
			task.report(4);
			mainActivity.showToast("分享成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// A failed or cancelled share only closes the loading dialog; nothing is reported.
		mainActivity.dismissLoadingDialog();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		mainActivity.dismissLoadingDialog();
	}
}
