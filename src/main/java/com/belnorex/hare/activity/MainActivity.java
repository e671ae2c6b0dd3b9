/*
 * Hosts four pages in a non-swiping pager. Their order (video, turn, chat, myself) must match the
 * tabs array, because tab index i selects page i and page 0 is cast to VideoFragment. A broadcast
 * receiver handles forced logout, incoming video calls and refreshes of the unread badge. onCreate
 * starts the message refresher, the heartbeat utility, an update check and push registration, and
 * onDestroy releases the receiver and both subscriptions. onActivityResult turns a capture result
 * into a card for UploadFileUtil and routes FollowActivity results either to chat or to a new
 * match.
 */
package com.belnorex.hare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.belnorex.frame.enums.VideoIdentifyType;
import com.belnorex.frame.enums.card.AttachType;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.UpdateModel;
import com.belnorex.frame.model.zhuanzhuan.AttachModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.base.BaseFragment;
import com.belnorex.hare.dialog.AppUpdater;
import com.belnorex.hare.fragment.MessageFragment;
import com.belnorex.hare.fragment.MyselfFragment;
import com.belnorex.hare.fragment.VideoFragment;
import com.belnorex.hare.fragment.turn.TurnFragment;
import com.belnorex.hare.task.AppInitTask;
import com.belnorex.hare.util.BreatUtil;
import com.belnorex.hare.util.MessageRefreshUtil;
import com.belnorex.hare.util.UploadFileUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.NoScrollViewPager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类描述: 主界面，视频、转转、聊天、我的四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private NoScrollViewPager pager;
	private View layoutTab;
	private TextView[] tabs;
	private TextView textUnread;
	private boolean tabsClickable = true;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Bound to the activity's thread and handed to AppUpdater.
	 */
	private final Handler handler = new Handler();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// FORCEOFFLINE logs out. REAL_VIDEO_CALL_MESSAGE opens RealVideoActivity as the called
			// side, with sessionId defaulting to 0. Every other registered action, such as login
			// success or a relation change, only refreshes the badge, so a new filter action needs
			// its own branch to do anything else.
			if ("com.langu.aiai.FORCEOFFLINE".equals(action)) {
				// 帐号在其他设备登录
				showToast("您的帐号已在其他设备登录");
				ZfUtil.doLogout(MainActivity.this);
			} else if ("com.langu.aiai.REAL_VIDEO_CALL_MESSAGE".equals(action)) {
				// 视频来电
				startActivity(new Intent(MainActivity.this, RealVideoActivity.class)
						.putExtra("videoIdentifyType", VideoIdentifyType.CALLED.getType())
						.putExtra("sessionId", intent.getLongExtra("sessionId", 0))
						.putExtra("user", intent.getSerializableExtra("fromUser")));
			} else {
				// 云通信登录成功、新消息、关系变化、会话已读：刷新未读数
				refreshUnreadCount();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pager = (NoScrollViewPager) findViewById(R.id.main_pager);
		layoutTab = findViewById(R.id.layout_tab);
		// The array index doubles as the page index in onClick and selectTab, so this order must
		// match the fragment list.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_video), (TextView) findViewById(R.id.tab_turn),
				(TextView) findViewById(R.id.tab_chat), (TextView) findViewById(R.id.tab_myself) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		textUnread = (TextView) findViewById(R.id.text_unread);
		// 视频
		fragments.add(new VideoFragment());
		// 转转
		fragments.add(new TurnFragment());
		// 聊天
		fragments.add(new MessageFragment());
		// 我的
		fragments.add(new MyselfFragment());
		// A limit of 3 keeps all four pages alive beside the current one, so the fragments keep
		// their views and state across tab switches.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Serves the instances built in onCreate, which is what lets other methods cast
				// fragments.get(0) to VideoFragment.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		selectTab(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.langu.aiai.FORCEOFFLINE");
		filter.addAction("com.langu.aiai.LOGIN_SUCCES");
		filter.addAction("com.langu.aiai.RECEIVE_PRIVATE_MESSAGE");
		filter.addAction("com.langu.aiai.RECEIVE_MESSAGE");
		filter.addAction("com.langu.aiai.RELATION_FOREVER_MESSAGE");
		filter.addAction("com.langu.aiai.REMOVE_RELATION_MESSAGE");
		filter.addAction("com.langu.aiai.REAL_VIDEO_CALL_MESSAGE");
		registerAppReceiver(receiver, filter);

		// 每分钟刷新未读数，每15秒检查会话
		MessageRefreshUtil.getInstance().start(this);
		BreatUtil.getInstance().setActivity(this);
		BreatUtil.getInstance().start();
		checkUpdate();
		// 注册信鸽推送，结果由 MessageReceiver.onRegisterResult 收到
		XGPushManager.registerPush(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnreadCount();
		// 从资料页回来时刷新我的页面
		Fragment current = fragments.get(pager.getCurrentItem());
		// Only a BaseFragment whose view already exists is refreshed; a page that has not been
		// created yet is skipped.
		if (current instanceof BaseFragment && current.getView() != null) {
			((BaseFragment) current).refreshUserInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍摄（CaptureActivity 返回 10086）：新卡片或回复卡片交给 UploadFileUtil
		if (requestCode == 0 && resultCode == 10086) {
			// Runs only for request code 0 with result 10086. The dimensions, the image URL and,
			// for a video, the video URL go into a ContentModel, which is serialized as the card's
			// JSON content. Non-blank text becomes a TEXT attachment placed at its yRate.
			ContentModel contentModel = new ContentModel();
			List<AttachModel> attachList = new ArrayList<>();
			CardInfoModel cardInfoModel = new CardInfoModel();
			// 回复时是被回复的卡片
			cardInfoModel.setId(data.getLongExtra("replayCardId", 0));
			contentModel.setX(data.getIntExtra("imgWidth", 0));
			contentModel.setY(data.getIntExtra("imgHeight", 0));
			contentModel.setImageUrl(data.getStringExtra("img"));
			if (!StringUtil.isBlank(data.getStringExtra("content"))) {
				AttachModel attachModel = new AttachModel();
				attachModel.setY(data.getDoubleExtra("yRate", 0));
				attachModel.setContent(data.getStringExtra("content"));
				attachModel.setType(AttachType.TEXT.getType());
				attachList.add(attachModel);
			}
			// Anything other than the image type counts as video, including a missing extra read
			// as 0, unless 0 is the image type.
			boolean isVideo = data.getIntExtra("cardType", 0) != CardType.IMAGE.getType();
			// 文件名是拍摄时间
			String file = isVideo ? data.getStringExtra("video") : data.getStringExtra("img");
			// The file name between the last '/' and the last '.' must be numeric: "/a/123.mp4"
			// gives createTime 123, and a non-numeric name throws NumberFormatException.
			cardInfoModel.setCreateTime(Long.parseLong(file.substring(file.lastIndexOf("/") + 1, file.lastIndexOf("."))));
			cardInfoModel.setCardType(isVideo ? CardType.VIDEO.getType() : CardType.IMAGE.getType());
			if (isVideo) {
				contentModel.setVideoUrl(data.getStringExtra("video"));
			}
			cardInfoModel.setContent(JsonUtil.Object2Json(contentModel));
			cardInfoModel.setAttachs(attachList);
			// isReplay defaults to false, so a missing extra uploads a new card rather than a
			// reply; replayCardId likewise defaults to 0.
			UploadFileUtil.getInstance().upload(this, cardInfoModel, data.getBooleanExtra("isReplay", false), isVideo);
		}
		// 心动（FollowActivity）：resultGoChat 去和对方聊天，resultContinue 继续匹配
		if (resultCode == FollowActivity.resultGoChat) {
			ChatActivity.start(this, String.valueOf(AppGlobals.mutualFollowUserId));
		} else if (resultCode == FollowActivity.resultContinue) {
			((VideoFragment) fragments.get(0)).requestMatch();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		MessageRefreshUtil.getInstance().unSubscrib();
		BreatUtil.getInstance().unSubscrib();
		super.onDestroy();
	}

	/** 检查新版本，有新版本时弹出更新对话框 */
	private void checkUpdate() {
		AppInitTask task = new AppInitTask();
		task.setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void doSuccess(ViewResult result) {
				// No dialog is shown when there is no update data or the activity is already
				// finishing; failures are ignored entirely.
				if (result.getData() != null && !isFinishing()) {
					// getData() is a fastjson value whose toString() is JSON, so it can be parsed
					// again into UpdateModel.
					UpdateModel update = JsonUtil.Json2T(result.getData().toString(), UpdateModel.class);
					new AppUpdater(MainActivity.this, handler, update).show();
				}
			}

			@Override
			public void doFial(ViewResult result, String msg) {
			}

			@Override
			public void doAfter() {
			}

			@Override
			public void doLogin() {
			}
		});
		task.requestAppInit();
	}

	/** 聊天标签上显示云通信的未读消息总数（系统帐号 admin 的消息不计） */
	public void refreshUnreadCount() {
		long count = 0;
		long conversations = TIMManager.getInstance().getConversationCount();
		for (long i = 0; i < conversations; i++) {
			TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
			if (TIMConversationType.C2C.equals(conversation.getType()) && !conversation.getPeer().equals("admin")) {
				count += conversation.getUnreadMessageNum();
			}
		}
		if (count > 0) {
			textUnread.setVisibility(View.VISIBLE);
			// Totals above 99 show the message_max_num string: 40 and 70 unread add up to 110,
			// which shows that string instead of a number.
			if (count > 99) {
				textUnread.setText(R.string.message_max_num);
			} else {
				textUnread.setText(String.valueOf(count));
			}
		} else {
			textUnread.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// 匹配中标签被锁定
		if (!tabsClickable) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		// An index past the fragment list switches no page but still clears every tab's selected
		// state in the loop below.
		if (index < fragments.size()) {
			pager.setCurrentItem(index, false);
			if (fragments.get(index) instanceof BaseFragment && fragments.get(index).getView() != null) {
				((BaseFragment) fragments.get(index)).refreshUserInfo();
			}
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	/** 显示或隐藏底部标签栏（转转播放卡片时隐藏） */
	public void setTabBarVisible(boolean visible) {
		layoutTab.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 匹配中不能切换标签，并回到视频标签 */
	public void setTabsClickable(boolean clickable) {
		tabsClickable = clickable;
		// Locking also jumps back to the video tab; unlocking leaves the current page where it is.
		if (!clickable) {
			selectTab(0);
		}
	}
}
