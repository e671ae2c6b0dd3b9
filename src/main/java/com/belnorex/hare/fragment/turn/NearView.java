/*
 * Builds a card list page that sets itself up: the constructor inflates the layout, binds the
 * fields, configures the list and refresh header, and starts the first refresh. Refresh and load
 * more both call ForwardListTask. Refresh passes Long.MAX_VALUE as the cursor and load more passes
 * the last item's forward time, and both end by stopping the refresh and load-more indicators. A
 * long press locks the item's swipe, turns off pull refresh and reports play start to the listener
 * given through setOnMyItemLongClickListener. The host later restores the item and the list
 * through swipeItemLayout, swipeOpened and setLayoutScollAble. Buttons inside a row run tasks that
 * shield a user, forward a card, report a user or open a profile.
 */
package com.belnorex.hare.fragment.turn;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belnorex.frame.model.zhuanzhuan.TurnListModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.CaptureActivity;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.ReportDialog;
import com.belnorex.hare.task.CardActionTask;
import com.belnorex.hare.task.ForwardListTask;
import com.belnorex.hare.task.RemoveCardTask;
import com.belnorex.hare.task.TargetActionTask;
import com.belnorex.hare.turn.adapter.TurnCardAdapter;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.recycviewtouch.GestureItemTouchListener;

import java.util.List;

/**
 * Hosts the card list: pull-to-refresh, paging by forward time, long press to play a card, double
 * tap to replay it in the capture screen, and per-item buttons behind a swipe.
 */
public class NearView extends FrameLayout implements BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {


    /**
     * Holds the items and the swipe layout it last opened (openedSwipeLayout), which
     * closeSwipeItem reads and clears.
     */
    private TurnCardAdapter adapter;
    /**
     * One instance serves every long press.
     */
    private RemoveCardTask removeCardTask;
    @Bind(R.id.recyclerview_refresh) BGARefreshLayout recyclerview_refresh;
    @Bind(R.id.recyclerview_list) RecyclerView recyclerView;
    @Bind(R.id.text_none) TextView text_none;
    /**
     * Kept so the long-press handler can map an adapter position back to its item view.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set by the host through setOnMyItemLongClickListener; the touch and long-press handlers call
     * it directly, so it has to be set before the list is touched.
     */
    private NearItemLongClickListener itemLongClickListener;
    private BaseActivity activity;
    /**
     * Created on the first report click and then reused; its listener is replaced on every click
     * so it refers to the view that was clicked.
     */
    private ReportDialog reportDialog;
    /**
     * Set by a long press and cleared by TurnFragment.closeNearSwipe, which restores swiping only
     * while swipeOpened is true.
     */
    public BGASwipeItemLayout swipeItemLayout = null;
    /**
     * True from a long press until TurnFragment.closeNearSwipe resets it.
     */
    public boolean swipeOpened = false;
    /**
     * Shared by every flashTip animation.
     */
    DecelerateInterpolator interpolator;
    /**
     * The order matters: the fields are bound before initViews uses them, and the refresh in
     * initData needs the delegate and header that initViews sets.
     */
    public NearView(BaseActivity activity) {
        super(activity);
        interpolator = new DecelerateInterpolator();
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.fragment_turn_near, this);
        // Uses this view as both target and source, filling the three bound fields from the layout
        // just inflated.
        ButterKnife.bind(this, this);
        initViews();
        initData();
    }

    public void initViews() {
        // Makes this view receive the begin-refreshing and begin-loading-more callbacks.
        recyclerview_refresh.setDelegate(this);
        adapter = new TurnCardAdapter(recyclerView, activity);
        // The true argument turns on the load-more footer, which is what calls
        // onBGARefreshLayoutBeginLoadingMore.
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder viewHolder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(activity, true);
        viewHolder.setOriginalImage(R.drawable.tab_3_n);
        viewHolder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(viewHolder);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        removeCardTask = new RemoveCardTask();
        // Returns false so the touch still reaches the list and its item listeners; each finger
        // lift over the list ends playback.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    itemLongClickListener.onPlayStop();
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(recyclerView){

            // Starts at 0, so a double tap on the first item works even with no earlier single
            // tap.
            int pressedPosition = 0;

            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder itemHolder) {
                    // Records the tapped item, so that a following double tap is accepted only on
                    // that same item.
                    pressedPosition = itemHolder.getAdapterPosition();

            }
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // Finds the item view through the layout manager, takes its swipe root and locks
                // it so the row can't be swiped while it plays; pull refresh is turned off for the
                // same span.
                final int position = viewHolder.getAdapterPosition();
                View view = layoutManager.findViewByPosition(position);
                swipeItemLayout = (BGASwipeItemLayout)view.findViewById(R.id.sil_item_swipe_root);
                swipeItemLayout.setSwipeAble(false);
                swipeOpened = true;
                recyclerview_refresh.setPullDownRefreshEnable(false);
                // The model is read before notifyItemChanged runs, so the id used for the flag and the
                // removal request belongs to the tapped card.
                final  TurnListModel model = adapter.getItem(position);
                itemLongClickListener.onPlayStart(model);
                // Stores a true flag under the card id as a string key, so card 42 gives the key
                // "42"; notifyItemChanged then rebinds the row.
                PropertiesUtil.getInstance().setBoolean("" + model.getCardInfo().getId(), true);
                adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                // Sends the removal request for the same card right after play starts; no listener
                // is set on this task here.
                removeCardTask.removeCard(model.getCardInfo().getId());
            }

            @Override
            public void onItemDoubleTap(final RecyclerView.ViewHolder viewHolder) {
                // Only reacts when the gesture stays on the item that was tapped last
                if(viewHolder.getAdapterPosition() == pressedPosition){
                    getContext().sendBroadcast(new Intent("com.langu.aiai.MAIN_CAMERA_OPTION"));
                    activity.showLoadingDialog("启动中", activity, true);
                    // The capture screen opens 1000 ms later, behind the loading dialog; the card
                    // id is taken when the press happened, so a change of the list during the
                    // delay can't swap it.
                    final long replayCardId = adapter.getItem(viewHolder.getAdapterPosition()).getCardInfo().getId();
                    recyclerView.postDelayed(new Runnable() {
                        @Override public void run() {
                            activity.startActivityForResult(new Intent(getContext(), CaptureActivity.class).putExtra("isReplay", true)
                                    .putExtra("replayCardId", replayCardId), 0);
                            activity.dismissLoadingDialog();
                        }
                    }, 1000);
                }
            }
        });

        // This view handles child clicks, child long clicks and item clicks for every row.
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fades the tip in and out over 2500 ms and then hides it. Because the keyframes 0, 1, 0 are
     * run through the decelerate curve 1-(1-x)^2, alpha peaks when that curve reaches 0.5, at x of
     * about 0.293, which is about 732 ms in rather than at 1250 ms.
     */
    private void flashTip(final TextView textView){

        textView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", 0, 1, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(2500);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public void initData() {
        // Shows the refresh header, which in turn calls onBGARefreshLayoutBeginRefreshing.
        refresh();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A new task is made for each refresh, so its listener holds nothing from earlier
        // requests.
        ForwardListTask listTask = new ForwardListTask();
        listTask.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult viewResult) {
                // A null payload is not treated as failure; the empty hint then shows only when
                // getItemCount() is 0. Any non-null payload hides the hint, even one that parses to
                // an empty list.
                if (viewResult.getData() == null) {
                    adapter.clear();
                    text_none.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    text_none.setVisibility(View.GONE);
                    // Parses the string form of the payload into models and replaces the whole
                    // list with them.
                    List<TurnListModel> turnListModels = JsonUtil.Json2List(viewResult.getData().toString(), TurnListModel.class);
                    adapter.setData(turnListModels);
                }
            }

            @Override
            public void doFial(ViewResult viewResult, String errinfo) {
                activity.showToast(errinfo);
            }

            @Override
            public void doAfter() {
                // Ends both the refresh and the load-more indicators; load more uses the same
                // call.
                finishRefreshing();
            }

            @Override
            public void doLogin() {
                // The login callback logs the user out instead of retrying the request.
                ZfUtil.doLogout(activity);
            }
        });
        // Long.MAX_VALUE as a string, 9223372036854775807, is the cursor for the first page; no
        // forward time can be larger.
        listTask.requestForwardList("" + Long.MAX_VALUE);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        ForwardListTask listTask = new ForwardListTask();
        listTask.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult viewResult) {
                if (viewResult != null && viewResult.getData() != null) {
                    List<TurnListModel> turnListModels = JsonUtil.Json2List(viewResult.getData().toString(), TurnListModel.class);
                    // An empty page adds nothing, and a null result or payload is ignored as well.
                    if(turnListModels.size() > 0 ){
                        adapter.addMoreData(turnListModels);
                    }
                }
            }

            @Override
            public void doFial(ViewResult viewResult, String errinfo) {
                activity.showToast(errinfo);
            }

            @Override
            public void doAfter() {
                finishRefreshing();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(activity);
            }
        });
        // The cursor is the forward time of the last loaded item, in string form, where refresh
        // uses Long.MAX_VALUE instead.
        listTask.requestForwardList("" + adapter.getLastItem().getCardInfo().getForwardTime());
        return true;
    }

    public void refresh() {
        if (recyclerview_refresh != null) {
            recyclerview_refresh.beginRefreshing();
        }
    }

    /**
     * Re-enables the pull-down refresh that a long press turned off.
     */
    public void setLayoutScollAble(){
        recyclerview_refresh.setPullDownRefreshEnable(true);
    }

    /**
     * Stops both indicators whichever request finished, since refresh and load more share this
     * call.
     */
    public void finishRefreshing() {
        recyclerview_refresh.endRefreshing();
        recyclerview_refresh.endLoadingMore();
    }

    /**
     * Handles clicks on buttons inside a list item; position is the item's adapter position.
     */
    @Override public void onItemChildClick(ViewGroup viewGroup, final View view, final int position) {
        switch (view.getId()) {
            case R.id.text_shield:
                // Shields the user of this item; on success a toast is shown and the list reloads
                // from the top.
                TargetActionTask targetActionTask = new TargetActionTask();
                targetActionTask.setTaskListener(new BaseTask.TaskListener() {
                    @Override public void doSuccess(ViewResult viewResult) {
                        activity.showToast("屏蔽成功");
                        refresh();
                    }

                    @Override public void doFial(ViewResult viewResult, String errinfo) {
                        // A null errinfo shows no toast.
                        if (errinfo != null) {
                            activity.showToast(errinfo);
                        }
                    }

                    @Override public void doAfter() {
                    }

                    @Override public void doLogin() {
                        ZfUtil.doLogout(activity);
                    }
                });
                targetActionTask.postTargetAction(adapter.getItem(position).getUserInfo().getUserId());
                break;
            case R.id.text_forword:
                // Takes the swipe layout from the button's parent for accessibility before the
                // request starts, so that doAfter can close it once the forward is done.
                final BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) view.getParentForAccessibility();
                CardActionTask cardActionTask = new CardActionTask();
                cardActionTask.setTaskListener(new BaseTask.TaskListener() {
                    @Override public void doSuccess(ViewResult viewResult) {
                        activity.showToast("转发成功");
                    }

                    @Override public void doFial(ViewResult viewResult, String errinfo) {
                        if (errinfo != null) {
                            activity.showToast(errinfo);
                        }
                    }

                    @Override public void doAfter() {
                        if (swipeItemLayout != null) {
                            swipeItemLayout.close();
                        }
                    }

                    @Override public void doLogin() {
                        ZfUtil.doLogout(activity);
                    }
                });
                // Forwards by card id; the list is not reloaded afterwards.
                cardActionTask.postCardAction(adapter.getItem(position).getCardInfo().getId());

                break;
            case R.id.text_report:
                if (reportDialog == null) {
                    reportDialog = new ReportDialog(activity);
                }
                // After a report, the row's swipe is closed and the list reloads.
                reportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
                    @Override public void onReported() {
                        BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) view.getParentForAccessibility();
                        if (swipeItemLayout != null) {
                            swipeItemLayout.close();
                        }
                        refresh();
                    }

                });
                // The shared dialog is reset, given this item's user and then shown, all in one
                // chain.
                reportDialog.reset().setUserInfo(adapter.getItem(position).getUserInfo()).showDialog();
                break;
            case R.id.image_user_face:
                // Closes any open swipe first. It then opens the user's own profile when the
                // item's user id matches the logged-in user's id, and otherwise the other user's
                // profile; an item without user info only closes the swipe.
                closeSwipeItem();
                TurnListModel turnListModel = adapter.getItem(position);
                if (turnListModel.getUserInfo() != null) {
                    if (turnListModel.getUserInfo().getUserId() == AppGlobals.getUser().getUserId()) {
                        MyPersonInfoActivity.start(activity);
                    } else {
                        OtherPersonInfoActivity.start(activity, turnListModel.getUserInfo().getUserId());
                    }
                }
                break;
        }
    }

    /**
     * Closes the swipe the adapter last opened, with animation, and then forgets it, so a second
     * call does nothing.
     */
    public void closeSwipeItem(){
        if(adapter.openedSwipeLayout != null){
            adapter.openedSwipeLayout.closeWithAnim();
            adapter.openedSwipeLayout = null;
        }
    }

    /**
     * Returns true to consume child long clicks without doing anything with them.
     */
    @Override public boolean onItemChildLongClick(ViewGroup viewGroup, View childView, int position) {
        return true;
    }

    /**
     * Closes any open swipe and flashes the row's tip text, which assumes every row contains
     * text_click_tips.
     */
    @Override public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        closeSwipeItem();
        flashTip((TextView) view.findViewById(R.id.text_click_tips));
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnMyItemLongClickListener(NearItemLongClickListener itemLongClickListener) {
            this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * onPlayStart fires on a long press and onPlayStop on every ACTION_UP over the list.
     */
    public interface NearItemLongClickListener {
        void onPlayStart(TurnListModel item);

        void onPlayStop();
    }
}
