/*
 * Shows another user's profile as a header with nickname and follow button, a two-column grid of
 * that user's cards loaded page by page, a title bar that fades in as the header scrolls away, and
 * a full-screen card player. onCreate binds the views, then initView wires the adapter, header and
 * gesture listeners, then initData requests user info and starts the first card refresh.
 * onUserInfoLoaded, onCardsLoaded and finishRefresh are the public entry points that take those
 * results into the UI. A long press plays a card and a finger up returns to the list. A double tap
 * opens capture to reply to a card, and onActivityResult builds and uploads that reply.
 */
package com.belnorex.hare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.frame.enums.card.AttachType;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.UserInfoModel;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.zhuanzhuan.AttachModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.adapter.OtherCardAdapter;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.ReportDialog;
import com.belnorex.hare.fragment.turn.TurnPlayView;
import com.belnorex.hare.task.FollowTask;
import com.belnorex.hare.task.PersonCardListTask;
import com.belnorex.hare.task.UnfollowTask;
import com.belnorex.hare.task.UserInfoTask;
import com.belnorex.hare.util.NumericUtil;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.UploadFileUtil;
import com.belnorex.hare.view.GridSpacingItemDecoration;
import com.belnorex.hare.view.recycleviewevent.GestureItemTouchListener;
import com.belnorex.hare.view.recycleviewevent.MyBottomRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户其他主页
 */
public class OtherPersonInfoActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Bind(R.id.layout_zhuan)
    LinearLayout layout_zhuan;
    //上方标题栏
    @Bind(R.id.layout_title)
    RelativeLayout layout_title;
    @Bind(R.id.layout_title_text)
    LinearLayout layout_title_text;
    @Bind(R.id.title_name)
    TextView title_name;
    @Bind(R.id.btn_atten_s)
    TextView btn_atten_s;
    @Bind(R.id.view_title_bg)
    View view_title_bg;


    @Bind(R.id.image_scroll_to_top)//回到顶部按钮
            ImageView image_scroll_to_top;
    @Bind(R.id.iv_none)//空数据展示
            TextView iv_none;
    @Bind(R.id.recyclerview_list)//recyclerview
            RecyclerView recyclerView;
    @Bind(R.id.recyclerview_refresh)//刷新布局
            BGARefreshLayout recyclerview_refresh;
    @Bind(R.id.view_trun_play)//卡片播放
            TurnPlayView view_trun_play;
    // 底部layout，抬起时恢复列表显示
    @Bind(R.id.layout_my_bottom)
    MyBottomRelativeLayout layout_my_bottom;
    /**
     * Holds the card grid. The list has one header in front, so each item position is one higher
     * than its card index.
     */
    private OtherCardAdapter adapter;
    private long userId;
    /**
     * Set only by onUserInfoLoaded and passed to the report dialog; it stays null until user info
     * arrives.
     */
    private UserModel userModel;
    /**
     * 昵称控件
     */
    private TextView nickView;
    /**
     * 关注与取消关注的按钮
     */
    private TextView btnAtten;

    /**
     * Next page to request. It is 0 until onBGARefreshLayoutBeginRefreshing sets it to 1, and each non-empty load adds 1.
     * For example, a page 1 load with type 1 moves it to 2, so the next load-more asks for page 2 as
     * an append.
     */
    private int page = 0;
    /**
     * Copied from the loaded user info: 1 can follow, 2 can unfollow, 3 allows nothing. It starts
     * at 1, so a click before info loads sends a follow request.
     */
    private int followState = 1;

    /**
     * Shared by the header button and the title-bar button so both act alike. The shown code
     * changes followState only in onUserInfoLoaded, so a click does not switch what the next click
     * does.
     */
    View.OnClickListener attenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (followState) {
                case 1:
                    new FollowTask(OtherPersonInfoActivity.this).followUser(userId);
                    break;
                case 2:
                    new UnfollowTask(OtherPersonInfoActivity.this).unfollowUser(userId);
                    break;
                case 3: //无法操作
                    break;
                default:
            }
        }
    };

    /**
     * 启动页面，传入要查看的userId
     */
    public static void start(Context context, long userId) {
        // The id travels as the "userId" extra, which initData reads back with 0 as the default.
        context.startActivity(new Intent(context,OtherPersonInfoActivity.class).putExtra("userId", userId));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person_info);
        // Views must be bound before initView touches them. initView must also run before
        // initData, whose refresh relies on the delegate set there.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initView() {
        recyclerview_refresh.setDelegate(this);
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder holder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(this, true);
        holder.setOriginalImage(R.drawable.tab_3_n);
        holder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(holder);
        // Pull-down refresh is off. This activity is the layout's delegate, so its refresh and load-more
        // callbacks below drive the card requests.
        recyclerview_refresh.setPullDownRefreshEnable(false);
        // The adapter must exist before addHeaderView adds the header to it. The header must be
        // added before setAdapter, and before btnAtten is used further down, since addHeaderView
        // assigns btnAtten.
        adapter = new OtherCardAdapter(recyclerView, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        addHeaderView();
        recyclerView.setAdapter(adapter.getHeaderAndFooterAdapter());
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 3, true);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(decoration);
        //设置手势监听
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(recyclerView) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onItemDoubleTap(RecyclerView.ViewHolder viewHolder) {
                //双击回复卡片
                int position = viewHolder.getAdapterPosition();
                // Adapter position 0 is the header, so only positions from 1 reply to a card, at
                // card index position - 1. For example, position 3 replies to card index 2.
                // Request code 0 is what onActivityResult checks for.
                if (position > 0) {
                    sendBroadcast(new Intent("com.langu.aiai.MAIN_CAMERA_OPTION"));
                    startActivityForResult(new Intent(OtherPersonInfoActivity.this, CaptureActivity.class)
                            .putExtra("isReplay", true)
                            .putExtra("replayCardId", adapter.getItem(position - 1).getId()), 0);
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // A long press on any card except the header plays it full screen through
                // playCard. The list returns on finger up through the touch listener below.
                if (viewHolder.getAdapterPosition() != 0) {
                    playCard(adapter.getItem(viewHolder.getAdapterPosition() - 1));
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        break;
                    case MotionEvent.ACTION_UP://抬起
                        showList();
                        break;
                }
                // Returning false leaves the event unconsumed, so RecyclerView's own handling
                // still runs after showList.
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is true whenever the list is away from its top. The
                // back-to-top button therefore shows when scrolling stops anywhere below the top
                // and hides at the top; this runs on state changes only.
                if (recyclerView.canScrollVertically(-1) == true) {//可以向上滚动
                    if (!image_scroll_to_top.isShown()) {//回到顶部按钮不显示
                        image_scroll_to_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (image_scroll_to_top.isShown()) {
                        image_scroll_to_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        //抬起时恢复列表
        layout_my_bottom.setOnUpActionCallBack(new MyBottomRelativeLayout.OnUpActionCallBack() {
            @Override
            public void onUpAction() {
                showList();
            }
        });
        btn_atten_s.setOnClickListener(attenClickListener);
        btnAtten.setOnClickListener(attenClickListener);

    }

    private void initData() {
        // A missing extra gives 0. The loads below run only when NumericUtil accepts the id, so
        // without an id the page stays empty.
        userId = getIntent().getLongExtra("userId", 0l);
        if (NumericUtil.isNotNullOr0(userId)) {
            loadUserInfo();
            // The refresh layout's begin-refreshing callback, onBGARefreshLayoutBeginRefreshing,
            // sets page to 1 and requests the first cards.
            recyclerview_refresh.beginRefreshing();
        }
    }

    /**
     * Undoes playCard: it hides and resets the player, brings back the list container and title
     * bar, and leaves full screen. Each step checks visibility first, so when the list is already
     * showing a finger up only repeats exitFullScreen.
     */
    private void showList() {
        if (view_trun_play.isShown()) {
            view_trun_play.setVisibility(View.GONE);
            view_trun_play.reset();
        }
        if (!layout_zhuan.isShown()) {
            layout_zhuan.setVisibility(View.VISIBLE);
            layout_title.setVisibility(View.VISIBLE);
        }
        exitFullScreen();
    }

    /**
     * The source is set only when the player was hidden, so a long press while a card is playing
     * keeps the current card. A null card still shows the empty player and enters full screen.
     */
    private void playCard(CardInfoModel cardInfoModel) {
        if (!view_trun_play.isShown()) {
            view_trun_play.setVisibility(View.VISIBLE);
            if (cardInfoModel != null) {
                view_trun_play.setSourceAndPlay(cardInfoModel);
            }
        }
        if (layout_zhuan.isShown()) {
            layout_zhuan.setVisibility(View.GONE);
            layout_title.setVisibility(View.GONE);
        }
        enterFullScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume. setOnScrollListener replaces its single listener instead
        // of adding one, so repeated resumes do not stack them.
        addScrollListener();
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.include_head_other_person, null);
        // nickView and btnAtten live in the header rather than the activity layout, so they are
        // found by hand here instead of being bound.
        nickView = (TextView) view.findViewById(R.id.tv_nick);
        btnAtten = (TextView) view.findViewById(R.id.btn_atten);


        // Tapping jumps to position 0, the header, and hides the button until a later scroll shows
        // it again.
        image_scroll_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                image_scroll_to_top.setVisibility(View.GONE);
            }
        });

        adapter.addHeaderView(view);
    }

    public void loadUserInfo() {
        // Also run again from the report dialog's onReported callback.
        new UserInfoTask(this).requestUserInfo(userId);
    }

    /**
     * 延迟设置滚动监听，根据关注按钮的位置切换标题栏
     */
    public void addScrollListener() {
        // The listener is installed 500 ms after this call rather than at once.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // location[1] is the header follow button's top in window coordinates.
                        // Once it is at or above the threshold of 10 dp in pixels, the title fades
                        // in. For example, if the threshold is 30 px and the button's top reaches
                        // y 20, the title fades in; at y 40 it fades out again.
                        btnAtten.getLocationInWindow(location);
                        Log.d("zenfer", "location[1] = " + location[1]);
                        if (location[1] <= ScreenUtil.dip2px(OtherPersonInfoActivity.this, 10)) {
                            // headerHidden makes each fade run once per crossing instead of on
                            // every scrolled pixel. It is set true after fading in and false after
                            // fading out.
                            if (!headerHidden) {
                                animateTitle(0, 1);

                                headerHidden = true;
                            }
                        } else {
                            if (headerHidden) {
                                animateTitle(1, 0);

                                headerHidden = false;
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * Fades the title background, title button and title name together with one shared
     * AlphaAnimation. fromAlpha 0 makes them VISIBLE and any other value makes them GONE.
     * setFillAfter keeps the final alpha after the 500 ms.
     */
    private void animateTitle(int fromAlpha, int toAlpha) {

        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
        aa.setDuration(500);
        aa.setFillAfter(true);
        view_title_bg.setAnimation(aa);
        btn_atten_s.setAnimation(aa);
        title_name.setAnimation(aa);

        view_title_bg.setVisibility(fromAlpha == 0 ? View.VISIBLE : View.GONE);
        btn_atten_s.setVisibility(fromAlpha == 0 ? View.VISIBLE : View.GONE);
        title_name.setVisibility(fromAlpha == 0 ? View.VISIBLE : View.GONE);

        aa.start();
    }

    /**
     * Reused on every onScrolled call, so getLocationInWindow fills the same array each time;
     * index 1 holds the y coordinate.
     */
    private int[] location = new int[]{0, 0};
    /**
     * True while the title bar is faded in, that is, after the header's follow button has scrolled
     * near the top.
     */
    private boolean headerHidden = false;

    @OnClick({R.id.back, R.id.img_more})
    void Onclick(View view) {
        // Back finishes the activity. More opens the report dialog with userModel, which is still
        // null if user info has not loaded.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.img_more:
                new ReportDialog(OtherPersonInfoActivity.this)
                        .reset()
                        .setUserInfo(userModel)
                        .setOnReportListener(new ReportDialog.OnReportListener() {
                            @Override
                            public void onReported() {
                                loadUserInfo();
                            }
                        })
                        .showDialog();

                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, which requestCards sends as type 1 so the result
        // replaces the list.
        page = 1;
        requestCards();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Asks for the current page as an append. Returning true keeps the layout loading more
        // until finishRefresh ends it.
        requestCards();
        return true;
    }

    private void requestCards() {
        // Type 1 for page 1 and 2 for any other page; onCardsLoaded uses it to choose between
        // replacing and appending.
        new PersonCardListTask(this).requestCards(userId, page, page == 1 ? 1 : 2);
    }

    /**
     * Null models show the empty view and leave the list and page alone. An empty type 1 result
     * clears the list, shows the empty view and keeps page at 1. Any other result replaces (type
     * 1) or appends (type 2) and adds 1 to page, including an empty type 2 result, so an empty
     * load-more still moves page from 3 to 4.
     */
    public void onCardsLoaded(List<CardInfoModel> models, int requestType) {
        if (models != null) {
            if (models.size() <= 0 && requestType == 1) {
                adapter.clear();
                iv_none.setVisibility(View.VISIBLE);
            } else {
                switch (requestType) {
                    case 1:
                        adapter.setData(models);
                        iv_none.setVisibility(View.GONE);
                        break;
                    case 2:
                        adapter.addMoreData(models);
                        break;
                }
                page++;
            }
        } else {
            iv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null user changes nothing. The nickname goes to both the header and the title bar, and
     * followState and the look of both buttons follow the loaded state. Case 3 disables both
     * buttons and no case here enables them again.
     */
    public void onUserInfoLoaded(UserInfoModel user) {
        if (user != null) {
            UserModel userinfo = user.getUserInfo();
            if (userinfo != null) {
                this.userModel = userinfo;
                nickView.setText(userinfo.getNick());
                title_name.setText(userinfo.getNick());
            }
            followState = user.getFollowState();
            switch (user.getFollowState()) {
                // 1：可关注状态；2：可取关状态；3：不可用状态
                case 1:
                    btnAtten.setBackgroundResource(R.drawable.btn_other_person_atten_selector);
                    btnAtten.setText("+ 关注");
                    btn_atten_s.setBackgroundResource(R.drawable.btn_other_person_atten_s_selector);
                    break;
                case 2:
                    btnAtten.setBackgroundResource(R.drawable.btn_attened);
                    btnAtten.setText("-已关注");
                    btn_atten_s.setBackgroundResource(R.drawable.btn_attened_s);
                    break;
                case 3:
                    btnAtten.setBackgroundResource(R.drawable.btn_unattend);
                    btnAtten.setText("+ 关注");
                    btnAtten.setEnabled(false);
                    btn_atten_s.setBackgroundResource(R.drawable.btn_unattend_s);
                    btn_atten_s.setEnabled(false);
                    break;
                // Unknown states look like state 1, but followState keeps the unknown value, and
                // attenClickListener ignores it, so clicks then do nothing.
                default:
                    btnAtten.setBackgroundResource(R.drawable.btn_other_person_atten_selector);
                    btnAtten.setText("+ 关注");
                    btn_atten_s.setBackgroundResource(R.drawable.btn_other_person_atten_s_selector);
                    break;
            }
        }
    }

    /**
     * Ends both the refresh state and the load-more state, so one call fits either kind of
     * request.
     */
    public void finishRefresh() {
        recyclerview_refresh.endRefreshing();
        recyclerview_refresh.endLoadingMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //replay
        if (requestCode == 0 && resultCode == 10086) {
            AttachModel attachModel = new AttachModel();
            ContentModel contentModel = new ContentModel();
            List<AttachModel> attachList = new ArrayList<>();
            CardInfoModel cardInfoModel = new CardInfoModel();
            cardInfoModel.setId(data.getLongExtra("replayCardId", 0));
            contentModel.setX(data.getIntExtra("imgWidth", 0));
            contentModel.setY(data.getIntExtra("imgHeight", 0));
            contentModel.setImageUrl(data.getStringExtra("img"));
            // A text attachment is added only when the returned content is not blank; its vertical
            // position comes from yRate.
            if (!StringUtil.isBlank(data.getStringExtra("content"))) {
                attachModel.setY(data.getDoubleExtra("yRate", 0));
                attachModel.setContent(data.getStringExtra("content"));
                attachModel.setType(AttachType.TEXT.getType());
                attachList.add(attachModel);
            }
            // Any card type other than IMAGE's type is handled as video.
            if (data.getIntExtra("cardType", 0) == CardType.IMAGE.getType()) { //图片卡片
                cardInfoModel.setCardType(CardType.IMAGE.getType());
                // The create time is the file name between the last '/' and the last '.'. For
                // example, "/cards/12345.jpg" gives 12345. A name that is not a number makes
                // parseLong throw NumberFormatException.
                cardInfoModel.setCreateTime(Long.parseLong(data.getStringExtra("img").substring(data.getStringExtra("img").lastIndexOf("/") + 1, data.getStringExtra("img").lastIndexOf("."))));
                cardInfoModel.setContent(JsonUtil.Object2Json(contentModel));
                cardInfoModel.setAttachs(attachList);
                UploadFileUtil.getInstance().upload(this, cardInfoModel, true, false);
            } else {//视频卡片
                cardInfoModel.setCardType(CardType.VIDEO.getType());
                // The same parse runs on the video path. The image URL and size still go into
                // contentModel next to the video URL.
                cardInfoModel.setCreateTime(Long.parseLong(data.getStringExtra("video").substring(data.getStringExtra("video").lastIndexOf("/") + 1, data.getStringExtra("video").lastIndexOf("."))));
                contentModel.setVideoUrl(data.getStringExtra("video"));
                cardInfoModel.setContent(JsonUtil.Object2Json(contentModel));
                cardInfoModel.setAttachs(attachList);
                // The last flag is true here and false in the image branch; the other two flags
                // are the same in both branches.
                UploadFileUtil.getInstance().upload(this, cardInfoModel, true, true);
            }
        }
    }
}
