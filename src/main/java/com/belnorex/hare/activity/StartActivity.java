/*
 * Runs the launch screen. onCreate clears notifications, switches to fullscreen, initialises
 * location data, starts the app-config request and creates the storage folders. On the first
 * launch it opens the guide screen and records that the launch happened. On later launches it
 * waits two seconds on the logo view, then either requests the stored user's info or opens the
 * login screen. A successful config response fills reportTypes and agoraAppId in AppGlobals, while
 * a failed one shows the message and logs out.
 */
package com.belnorex.hare.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnorex.frame.dao.LocationDao;
import com.belnorex.frame.model.ConfigModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.LogUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.AppConfigTask;
import com.belnorex.hare.task.LoginUserTask;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.ZfUtil;

import java.io.File;

/**
 * <p>类描述: APP启动页面启动Activity
 */
public class StartActivity extends BaseActivity {

	@Bind(R.id.image_logo)
	ImageView image_logo;

	private LocationDao	locationDao	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ButterKnife.bind(this);

		cancelNotifications();
		initLocation();
		loadConfig();
		createStorageDirectories();
	}

	private void initLocation() {
		// The fullscreen flag is applied here together with the location setup.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		locationDao = LocationDao.getInstance(this);
		locationDao.initData(this);
	}

	/**
	 * 获取后台配置信息
	 */
	private void loadConfig() {
		AppConfigTask task = new AppConfigTask(null);
		task.setTaskListener(new BaseTask.TaskListener() {

			@Override
			public void doAfter() {

			}

			@Override
			public void doSuccess(ViewResult mViewResult) {
				// Only a non-null data payload is parsed; otherwise the AppGlobals values stay as
				// they were.
				if (mViewResult.getData() != null) {
					ConfigModel model = JsonUtil.Json2T(mViewResult.getData().toString(), ConfigModel.class);
					AppGlobals.reportTypes = model.getReportTypes();
					AppGlobals.agoraAppId = model.getAgoraAppId();
				}

			}

			@Override
			public void doLogin() {

			}

			@Override
			public void doFial(ViewResult result, String msg) {
				showToast(msg);
				// A config failure ends the session as well as showing the message.
				ZfUtil.doLogout(StartActivity.this);
			}
		});
		task.fetchAppConfig();

		// The default is true, so a missing key counts as a first launch. Setting it false right
		// after opening the guide makes this branch run once, and this activity is not finished in
		// it.
		boolean isFirst = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.isFirst, true);
		if (isFirst) {
			startActivity(new Intent(this, GuideActivity.class));
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
		}else{
			// Posting on the logo view runs the login decision on the UI thread 2000 ms later.
			image_logo.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 自动登录或跳登录页面
					autoLoginOrGoToLogin();
				}
			}, 2000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 自动登录或跳登录页面
	 */
	private void autoLoginOrGoToLogin() {
		// With a stored user the info request starts and this activity stays open; only the login
		// branch finishes it.
		if (AppGlobals.getUser() != null) {
			new LoginUserTask(this).requestUserInfo(AppGlobals.getUser());
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * 清楚通知栏
	 */
	private void cancelNotifications() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * 创建存储目录
	 */
	private void createStorageDirectories() {
		// Each of the four folders is created with mkdirs only when missing. The result is only
		// logged, so a failure does not stop startup.
		File fApk = new File(AppGlobals.apkDir);
		if (!fApk.exists()) {
			boolean cApk = fApk.mkdirs();
			if (cApk) {
				LogUtil.d("创建APK路径成功");
			} else {
				LogUtil.d("创建APK路径失败");
			}
		}

		File fPic = new File(AppGlobals.picDir);
		if (!fPic.exists()) {
			boolean cPic = fPic.mkdirs();
			if (cPic) {
				LogUtil.d("创建PIC路径成功");
			} else {
				LogUtil.d("创建PIC路径失败");
			}
		}

		File fVideo = new File(AppGlobals.videoDir);
		if (!fVideo.exists()) {
			boolean cVideo = fVideo.mkdirs();
			if (cVideo) {
				LogUtil.d("创建VIDEO路径成功");
			} else {
				LogUtil.d("创建VIDEO路径失败");
			}
		}

		File fVoice = new File(AppGlobals.voiceDir);
		if (!fVoice.exists()) {
			boolean cVoice = fVoice.mkdirs();
			if (cVoice) {
				LogUtil.d("创建VOICE路径成功");
			} else {
				LogUtil.d("创建VOICE路径失败");
			}
		}
	}

}
