/*
 * Shows a one-to-one (C2C) conversation with the fixed peer "admin02" as a list of card messages.
 * As the ChatView, it lets ChatPresenter push loaded and incoming messages into the adapter. A
 * long press on an item parses its custom element as JSON into a card and plays it in a
 * full-screen TurnPlayView while hiding the main layout. Lifting a touch on the list or on the
 * bottom layout reverses that. Pull-to-refresh asks the presenter for messages before the
 * adapter's first item. The presenter is started in initViews and stopped in onDestroy, which also
 * cancels OkHttp requests tagged with this activity.
 */
package com.belnorex.hare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.CardMessageModel;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.R;
import com.belnorex.hare.adapter.CardMessageAdapter;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.fragment.turn.TurnPlayView;
import com.belnorex.hare.chat.presenter.ChatPresenter;
import com.belnorex.hare.chat.presenter.ChatView;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.SpacingItemDecoration;
import com.belnorex.hare.view.recycleviewevent.MyBottomRelativeLayout;
import com.belnorex.hare.view.recycleviewevent.GestureItemTouchListener;

import java.util.Collections;
import java.util.List;

public class FindActivity extends BaseActivity implements BGAOnRVItemClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate ,ChatView {
	@Bind(R.id.layout_bottom)
	MyBottomRelativeLayout layout_bottom;
	@Bind(R.id.layout_root)
	LinearLayout layout_root;


	@Bind(R.id.recyclerview_refresh)
	BGARefreshLayout recyclerview_refresh;

	@Bind(R.id.recyclerview_list)
	RecyclerView recyclerView;
	@Bind(R.id.title_name)
	TextView title_name;
	@Bind(R.id.view_trun_play)
	TurnPlayView view_trun_play;

	@OnClick({ R.id.layout_back})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:

				finish();

			break;
		}
	}

	private CardMessageAdapter messageAdapter;
	private final int pageSize = 20;
	/**
	 * Stays true until the first non-empty batch reaches showMessages.
	 */
	private boolean firstLoad = true;
	/**
	 * Index of the last visible list item. It is updated on each scroll state change and set once
	 * on the first load.
	 */
	private int scrollPosition = 0;
	private ChatPresenter conversation;


    /**
     * Starts the screen with an empty intent; no extras are read here.
     */
    public static void startFindActivity(Context context) {
        context.startActivity(new Intent(context, FindActivity.class));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// The status bar is tinted white with alpha 50 before binding; the tint does not depend on
		// bound views.
		com.jaeger.library.StatusBarUtil.setColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.white), 50);
		ButterKnife.bind(this);
		initViews();
		// Must follow initViews, because it uses the presenter that initViews creates.
		loadMessages();

	}


	private void initViews() {
		// The peer id "admin02" is fixed, so every instance opens the same conversation.
		conversation = new ChatPresenter(this, "admin02", TIMConversationType.C2C);
		conversation.start();
		recyclerview_refresh.setDelegate(this);
		cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder holder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(this,
				true);
		holder.setOriginalImage(R.drawable.tab_3_n);
		holder.setUltimateColor(R.color.theme_n);
		recyclerview_refresh.setRefreshViewHolder(holder);
		messageAdapter = new CardMessageAdapter(recyclerView,this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(messageAdapter);
		messageAdapter.setOnRVItemClickListener(this);
		// 10 dp is converted to pixels for the current screen density, e.g. 20 px at density 2.
		SpacingItemDecoration decoration = new SpacingItemDecoration(
				ScreenUtil.dip2px(this, 10));
		recyclerView.addItemDecoration(decoration);



		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView,
                              int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
                                     int newState) {
				// The last visible position is recorded on every scroll state change, not on each
				// scroll step.
				super.onScrollStateChanged(recyclerView, newState);
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
					scrollPosition = linearManager
							.findLastVisibleItemPosition();
				}
			}
		});
		recyclerView.addOnItemTouchListener(new GestureItemTouchListener(recyclerView) {
			@Override
			public void onItemSingleTap(RecyclerView.ViewHolder vh) {
			}

			@Override
			public void onItemDoubleTap(RecyclerView.ViewHolder vh) {
			}
			
			@Override
			public void onItemLongPress(RecyclerView.ViewHolder vh) {

				TIMMessage message = messageAdapter.getItem(vh.getAdapterPosition());

				// Only Custom elements are handled. If a message holds two card elements, the
				// first one makes the player visible and starts it. For the second, showCard finds
				// the player already shown and skips setSourceAndPlay, so the first card keeps
				// playing.
				for (int i = 0; i < message.getElementCount(); i++) {
					TIMElem ele = message.getElement(i);
					switch (ele.getType()) {
						case Custom:
							TIMCustomElem custom = (TIMCustomElem) ele;
							String data = ZfUtil.getMessageContent(custom);
							// The payload is parsed twice: the element text into ChatDo, then that
							// ChatDo's content string into CardMessageModel. The null check covers
							// only the second parse.
							ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
							CardMessageModel model = JsonUtil.Json2T(chat.getContent().toString(), CardMessageModel.class);
							if (model != null){
								showCard(model.getCard());

							}
							break;
					}
				}
			}
		});

		// Returning false leaves the event unconsumed, so the list still scrolls while any
		// ACTION_UP restores the main content.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showMainContent();

						break;
					default:
						break;
				}
				return false;
			}
		});
		// The bottom layout reports its own up action, so lifting a touch there also closes the
		// card player.
		layout_bottom.setOnUpActionCallBack(new MyBottomRelativeLayout.OnUpActionCallBack() {
			@Override
			public void onUpAction() {
				showMainContent();
			}
		});



	}

	private void loadMessages() {
		title_name.setText("发现");
		// Passing null as the anchor loads the first page, where a refresh passes the adapter's
		// first message instead.
		conversation.loadMessages(null);
	}
	private void showMainContent() {
		// The player is reset only when it is currently shown. exitFullScreen runs on every call,
		// even when nothing was hidden.
		if (view_trun_play.isShown()) {
			view_trun_play.setVisibility(View.GONE);
			view_trun_play.reset();
		}
		if (!layout_root.isShown())
			layout_root.setVisibility(View.VISIBLE);

		exitFullScreen();
	}

	private void showCard(CardInfoModel model){

			// Playback starts only when the player is hidden, so a second long press while playing
			// does not change the card. A null model shows the player without giving it a source.
			if (!view_trun_play.isShown()) {
				view_trun_play.setVisibility(View.VISIBLE);
				if(model !=null) {
					view_trun_play.setSourceAndPlay(model);
				}
			}
			enterFullScreen();
		if (layout_root.isShown())
			layout_root.setVisibility(View.GONE);


	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView,
			int position) {
	}
	/**
	 * 显示信息
	 */
	@Override
	public void showMessage(TIMMessage msg) {
		// Messages sent by this user are ignored. A null message only redraws the adapter. Any
		// other message is appended and the list scrolls to it, e.g. to position 5 after a sixth
		// item.
		if (msg == null || !msg.isSelf()) {
			if (msg != null) {
				messageAdapter.addLastItem(msg);
				recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
			} else {
				messageAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 显示信息
	 */
	@Override
	public void showMessages(List<TIMMessage> timMessages) {
		if (timMessages.size() > 0) {
			// The batch is reversed in place before the adapter receives it.
			Collections.reverse(timMessages);
			messageAdapter.addNewData(timMessages);
			// Scrolls to index size-1 of the batch, e.g. 19 for a batch of 20.
			recyclerView.scrollToPosition(timMessages.size() - 1);
			if (firstLoad) {
				firstLoad = false;
				scrollPosition = timMessages.size() - 1;
			}
		}
		// Called even for an empty batch, so the refresh spinner always stops.
		recyclerview_refresh.endRefreshing();
	}
	/**
	 * 跟新草稿
	 */
	@Override
	public void showDraft(TIMMessageDraft draft) {

	}
	/**
	 * 下拉刷新
	 * @param refreshLayout BGARefreshLayout 控件
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// With an empty adapter the anchor is null, the same as the initial load.
		int messageCount = messageAdapter.getItemCount();
		conversation.loadMessages(messageCount > 0 ? messageAdapter.getItem(0) : null);
	}
	/**
	 * @param refreshLayout BGARefreshLayout 控件
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false declines load-more; only pull-to-refresh fetches more messages.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RealVideoActivity.resultCode) {
			boolean isSuccess = data.getBooleanExtra("isSuccess", false);
			if (isSuccess) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// conversation is null only if onCreate did not reach initViews.
		if (conversation != null) {
			conversation.stop();
		}
		OkHttpUtils.getInstance().cancelTag(this);
		// Sent on every destroy, whether or not any messages were loaded.
		sendBroadcast(new Intent("com.langu.aiai.RECEIVE_MESSAGE"));
	}
	
}
