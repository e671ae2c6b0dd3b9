/*
 * Shows a pull-to-refresh list of cards built from paged server results, with row gestures and
 * per-row actions. The constructor inflates the layout, binds the views, wires the adapter and
 * gestures, and then starts a refresh. The refresh layout calls back into this view as its
 * delegate: pull-down requests page 1 and replaces the data, and load-more requests the page in
 * page and appends it. Each request ends both loading states in doAfter. Row gestures and child
 * clicks start their own tasks, and the host receives finger-lift and long-press events through
 * OnItemActionListener, which the touch callbacks call directly, so it is expected to be set
 * before the user touches the list.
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
import com.belnorex.hare.task.PageListTask;
import com.belnorex.hare.task.RemoveCardTask;
import com.belnorex.hare.task.TargetActionTask;
import com.belnorex.hare.turn.adapter.TurnCardAdapter;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.recycviewtouch.GestureItemTouchListener;

import java.util.List;

/**
 * des:转发界面关注
 **/
public class AttenView extends FrameLayout implements BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These fields are filled by the generated binder during ButterKnife.bind in the constructor
     * and stay null until then.
     */
    @Bind(R.id.recyclerview_refresh)
    BGARefreshLayout recyclerview_refresh;
    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerView;
    @Bind(R.id.text_none)
    TextView text_none;

    /**
     * Kept as a field so onItemLongPress can turn an adapter position into the row view currently
     * on screen.
     */
    private LinearLayoutManager layoutManager;

    private TurnCardAdapter adapter;
    /**
     * Next page for load-more. Pull-down refresh always asks for page 1 and sets this back to 2;
     * load-more advances it only when a page returns at least one card.
     */
    private int page = 2;
    /**
     * Created once in initView and reused for every long press.
     */
    private RemoveCardTask removeCardTask;
    /**
     * Created on the first report click and reused; each use resets it and replaces its report
     * listener.
     */
    private ReportDialog reportDialog;
    private OnItemActionListener listener;
    /**
     * The host activity, used for dialogs, toasts, starting screens and logout.
     */
    private BaseActivity activity;

    public interface OnItemActionListener {
        void onListTouched();

        void onSwipeOpened(TurnListModel model);
    }

    /**
     * The order matters: inflating first creates the ids that bind needs, binding first makes the
     * fields non-null for initView, and refreshData comes last because it works through the
     * delegate that initView installs.
     */
    public AttenView(BaseActivity context) {
        super(context);
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_turn_near, this);
        ButterKnife.bind(this, this);
        initView();
        refreshData();
    }

    public void initView() {
        recyclerview_refresh.setDelegate(this);
        removeCardTask = new RemoveCardTask();
        adapter = new TurnCardAdapter(recyclerView, activity);
        // Configures the pull-down header with the given drawable and color before it is attached
        // to the refresh layout.
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder holder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(activity, true);
        holder.setOriginalImage(R.drawable.tab_3_n);
        holder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(holder);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Reports every finger lift to the host; returning false leaves the event unconsumed, so
        // scrolling and row clicks still work.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        listener.onListTouched();
                        break;
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(recyclerView) {
            // Holds the position of the last single tap, and a double tap acts only on that same
            // position. For example, a single tap on row 3 then a double tap on row 3 opens the
            // camera, but a double tap on row 5 does nothing. Because the start value is 0, a
            // double tap on row 0 passes without an earlier single tap.
            int tapPosition = 0;

            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder vh) {
                tapPosition = vh.getAdapterPosition();
            }

            @Override
            public void onItemLongPress(final RecyclerView.ViewHolder vh) {
                // A long press locks swiping on the row and disables pull-down until
                // setLayoutScollAble. It then tells the host, stores a flag for the card, rebinds
                // the row and asks removeCardTask to remove the card.
                int position = vh.getAdapterPosition();
                View itemView = layoutManager.findViewByPosition(position);
                openSwipeLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.sil_item_swipe_root);
                openSwipeLayout.setSwipeAble(false);
                swipeOpened = true;
                recyclerview_refresh.setPullDownRefreshEnable(false);
                TurnListModel model = adapter.getItem(position);
                listener.onSwipeOpened(model);
                // The key is the card id as a decimal string, for example id 42 gives the key
                // "42". It is written before the row is rebound.
                PropertiesUtil.getInstance().setBoolean(model.getCardInfo().getId() + "", true);

                adapter.notifyItemChanged(vh.getAdapterPosition());
                removeCardTask.removeCard(model.getCardInfo().getId());

            }

            @Override
            public void onItemDoubleTap(RecyclerView.ViewHolder vh) {
                if (vh.getAdapterPosition() == tapPosition) {
                    // Sends the broadcast and shows the loading dialog first; the dialog stays up
                    // during the one-second delay.
                    getContext().sendBroadcast(new Intent("com.langu.aiai.MAIN_CAMERA_OPTION"));
                    activity.showLoadingDialog("启动中", activity, true);
                    // The card is taken at the press, so a change of the list during the delay
                    // can't swap it.
                    final long replayCardId = adapter.getItem(vh.getAdapterPosition()).getCardInfo().getId();
                    // After 1000 ms, opens CaptureActivity in replay mode for the saved card id
                    // with request code 0, then closes the loading dialog in the same runnable.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivityForResult(new Intent(getContext(), CaptureActivity.class).putExtra("isReplay", true).putExtra("replayCardId", replayCardId), 0);
                            activity.dismissLoadingDialog();
                        }
                    }, 1000);
                }
            }
        });

        // The view itself is handed to the adapter once for each of its three listener types.
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.setOnRVItemClickListener(this);

        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows the view, then animates its alpha from 0 to 1 and back to 0 over 2500 ms using the
     * shared decelerate interpolator. It sets the view to GONE when the animation ends.
     */
    private void fadeOutTip(final TextView textView) {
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

    /**
     * Goes through the refresh layout, which calls back into onBGARefreshLayoutBeginRefreshing, so
     * the header animation and the request start together.
     */
    public void refreshData() {
        beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each refresh uses a new task with its own listener.
        PageListTask task = new PageListTask();
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult result) {
                // A null payload is treated as an empty list: the adapter is cleared and the empty
                // text is shown when no items remain. Otherwise the JSON array is parsed and
                // replaces the adapter data.
                if (result.getData() == null) {
                    adapter.clear();
                    text_none.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    text_none.setVisibility(View.GONE);
                    List<TurnListModel> cardcontent = JsonUtil.Json2List(result.getData().toString(), TurnListModel.class);
                    adapter.setData(cardcontent);
                }
            }

            @Override
            public void doFial(ViewResult result, String message) {
                activity.showToast(message);
            }

            @Override
            public void doAfter() {
                // Runs after success or failure and ends both the refresh state and the load-more
                // state.
                endRefreshing();
            }

            @Override
            public void doLogin() {
                // When the server asks for a login, the user is logged out.
                ZfUtil.doLogout(activity);
            }
        });
        // Reset before the request, so the first load-more after any refresh asks for page 2.
        page = 2;
        task.requestPage(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        PageListTask task = new PageListTask();
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult result) {
                // Appends and advances only on a non-empty page, so an empty or null page makes
                // the next load-more ask for the same page again. For example, if page 2 returns
                // ten cards, page becomes 3; if page 3 then returns none, page stays 3.
                if (result != null && result.getData() != null) {
                    List<TurnListModel> cardcontent = JsonUtil.Json2List(result.getData().toString(), TurnListModel.class);
                    if (cardcontent.size() > 0) {
                        adapter.addMoreData(cardcontent);
                        page++;
                    }
                }
            }

            @Override
            public void doFial(ViewResult result, String message) {
                activity.showToast(message);
            }

            @Override
            public void doAfter() {
                endRefreshing();
            }

            @Override
            public void doLogin() {
                ZfUtil.doLogout(activity);
            }
        });
        // Returns true: the layout stays busy until endRefreshing, so no second load-more starts meanwhile.
        task.requestPage(page);

        return true;
    }

    /**
     * 开始刷新
     */
    public void beginRefreshing() {
        // The null check lets refreshData be called before the views are bound without failing.
        if (recyclerview_refresh != null)
            recyclerview_refresh.beginRefreshing();
    }

    /**
     * Re-enables the pull-down refresh that onItemLongPress turns off; the host calls it.
     */
    public void setLayoutScollAble() {
        recyclerview_refresh.setPullDownRefreshEnable(true);
    }


    /**
     * 结束刷新
     */
    public void endRefreshing() {
        // Ends both states because either a refresh or a load-more may be running.
        recyclerview_refresh.endRefreshing();
        recyclerview_refresh.endLoadingMore();
    }

    @Override
    public void onItemChildClick(final ViewGroup parent, final View view, final int position) {
        // Chooses the action by the id of the clicked child view.
        switch (view.getId()) {
            case R.id.image_user_face:
                // Closes any open swipe row before leaving for a profile screen.
                closeSwipeItem();
                TurnListModel model = adapter.getItem(position);
                if (model.getUserInfo() != null) {
                    // Compares the card's user with the signed-in user to choose between the
                    // own-profile and other-profile screens. A card with no user info does
                    // nothing.
                    if (model.getUserInfo().getUserId() == AppGlobals.getUser().getUserId())
                        MyPersonInfoActivity.start(activity);
                    else
                        OtherPersonInfoActivity.start(activity, model.getUserInfo().getUserId());
                }
                break;
            case R.id.text_report:
                if (reportDialog == null)
                    reportDialog = new ReportDialog(activity);
                reportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
                    @Override
                    public void onReported() {
                        // Finds the row's swipe layout through the accessibility parent, closes it
                        // if found, and reloads the list.
                        BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) view.getParentForAccessibility();
                        if (swipeItemLayout != null)
                            swipeItemLayout.close();

                        beginRefreshing();
                    }
                });
                // reset returns the dialog so the calls can chain; it runs before the user info is
                // set, so the previous report does not carry over.
                reportDialog.reset().setUserInfo(adapter.getItem(position).getUserInfo()).showDialog();
                break;
            case R.id.text_shield:
                // Blocks the card's user. Only success shows a toast and reloads, because doAfter
                // is empty.
                TargetActionTask task = new TargetActionTask();
                task.setTaskListener(new BaseTask.TaskListener() {
                    @Override
                    public void doSuccess(ViewResult result) {
                        activity.showToast("屏蔽成功");
                        beginRefreshing();
                    }

                    @Override
                    public void doFial(ViewResult result, String message) {
                        if (message != null)
                            activity.showToast(message);
                    }

                    @Override
                    public void doAfter() {

                    }

                    @Override
                    public void doLogin() {
                        ZfUtil.doLogout(activity);
                    }
                });
                task.postTargetAction(adapter.getItem(position).getUserInfo().getUserId());
                break;
            case R.id.text_forword:
                // Captured before the request so doAfter can close this row after either success
                // or failure.
                final BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) view.getParentForAccessibility();
                CardActionTask forwardTask = new CardActionTask();
                forwardTask.setTaskListener(new BaseTask.TaskListener() {
                    @Override
                    public void doSuccess(ViewResult result) {
                        activity.showToast("转发成功");
                    }

                    @Override
                    public void doFial(ViewResult result, String message) {
                        if (message != null)
                            activity.showToast(message);
                    }

                    @Override
                    public void doAfter() {
                        if (swipeItemLayout != null)
                            swipeItemLayout.close();
                    }

                    @Override
                    public void doLogin() {
                        ZfUtil.doLogout(activity);
                    }
                });
                // Forwards the card using its id.
                forwardTask.postCardAction(adapter.getItem(position).getCardInfo().getId());
                break;

        }


    }

    /**
     * Reports every child long click as handled and performs no action.
     */
    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View view, int position) {
        return true;
    }

    /**
     * A row click closes any open swipe row and flashes the row's tip text.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        closeSwipeItem();
        fadeOutTip((TextView) view.findViewById(R.id.text_click_tips));
    }

    /**
     * Public so the host can reach the long-pressed swipe layout and its flag. Both are set in
     * onItemLongPress and are not reset anywhere in this class.
     */
    public BGASwipeItemLayout openSwipeLayout = null;
    public boolean swipeOpened = false;

    /**
     * Closes the row the adapter holds as open, with animation, and clears that reference, so a
     * second call does nothing.
     */
    public void closeSwipeItem() {
        if (adapter.openedSwipeLayout != null) {
            adapter.openedSwipeLayout.closeWithAnim();
            adapter.openedSwipeLayout = null;
        }
    }

    /**
     * A single interpolator shared by every fadeOutTip animation.
     */
    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    /**
     * Sets the host callbacks used by the list touch listener and the long-press handler.
     */
    public void setOnMyItemLongClickListener(OnItemActionListener listener) {
        this.listener = listener;
    }


}
