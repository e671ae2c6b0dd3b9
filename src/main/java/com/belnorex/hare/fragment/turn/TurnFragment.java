/*
 * Shows two card lists, NearView at page 0 and AttenView at page 1, in a pager switched by a radio
 * group, and lays one TurnPlayView over them while a card plays. Each list reports the start and
 * stop of play through its listener. Start shows the player and hides layout_up and the tab bar.
 * Stop reverses that, resets the player and gives the list back its swipe and pull refresh. The
 * bottom layout's up-action callback and click listener tear the player down for both lists at
 * once.
 */
package com.belnorex.hare.fragment.turn;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.belnorex.frame.model.zhuanzhuan.TurnListModel;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.CaptureActivity;
import com.belnorex.hare.base.BaseFragment;
import com.belnorex.hare.turn.adapter.ImagePagerAdapter;
import com.belnorex.hare.view.NoScrollViewPager;
import com.belnorex.hare.view.recycviewtouch.MyBottomRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TurnFragment extends BaseFragment {

    @Bind(R.id.turn_view_page) NoScrollViewPager turn_view_page;
    @Bind(R.id.radio_group_turn) RadioGroup radio_group_turn;
    @Bind(R.id.layout_up_view) LinearLayout layout_up;
    @Bind(R.id.layout_turn_more) RelativeLayout layout_turn_more;
    @Bind(R.id.view_trun_play) TurnPlayView view_trun_play;
    @Bind(R.id.MyBottom) MyBottomRelativeLayout myBottomRelativeLayout;
    private NearView nearView;
    private AttenView attenView;
    private List<View> views = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;

    public TurnFragment() {
        super(R.layout.fragment_turn);
    }

    /**
     * Opens the capture screen with isReplay false one second after sending the broadcast and
     * showing the loading dialog, with no card id passed. overridePendingTransition(0, 0) drops
     * the transition animation.
     */
    @OnClick(R.id.layout_turn_more)
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_turn_more:
                    getContext().sendBroadcast(new Intent("com.langu.aiai.MAIN_CAMERA_OPTION"));
                    mainActivity.showLoadingDialog("启动中", mainActivity, true);
                    layout_turn_more.postDelayed(new Runnable() {
                        @Override public void run() {
                            mainActivity.startActivityForResult(new Intent(getContext(), CaptureActivity.class).putExtra("isReplay", false), 0);
                            mainActivity.overridePendingTransition(0, 0);
                            mainActivity.dismissLoadingDialog();
                        }
                    }, 1000);
                    break;
                default:
                    break;

        }
    }

    @Override
    public void initViews() {
        // Both pages are built with the host activity; NearView starts its first refresh from its
        // own constructor.
        nearView = new NearView(mainActivity);
        attenView = new AttenView(mainActivity);


        // AttenView reports the same events under other names: onSwipeOpened starts play and
        // onListTouched stops it.
        attenView.setOnMyItemLongClickListener(new AttenView.OnItemActionListener() {
            @Override
            public void onSwipeOpened(TurnListModel turnListModel) {
                view_trun_play.setVisibility(View.VISIBLE);
                // With no card info, the player is still shown and the chrome hidden, but nothing
                // is given to it to play.
                if (turnListModel.getCardInfo() != null)
                    view_trun_play.setSourceAndPlay(turnListModel.getCardInfo());
                layout_up.setVisibility(View.GONE);
                mainActivity.setTabBarVisible(false);
            }

            @Override
            public void onListTouched() {
                // isShown makes the teardown run once per play; touches while nothing plays do
                // nothing.
                if(view_trun_play.isShown()) {
                    closeAttenSwipe();
                    view_trun_play.setVisibility(View.GONE);
                    layout_up.setVisibility(View.VISIBLE);
                    view_trun_play.reset();
                    attenView.setLayoutScollAble();
                    mainActivity.setTabBarVisible(true);
                }
            }
        });

        // Same show and hide rules as the AttenView listener; NearView calls these from a long
        // press and from ACTION_UP.
        nearView.setOnMyItemLongClickListener(new NearView.NearItemLongClickListener() {
            @Override
            public void onPlayStart(TurnListModel turnListModel) {
                view_trun_play.setVisibility(View.VISIBLE);
                if (turnListModel.getCardInfo() != null)
                    view_trun_play.setSourceAndPlay(turnListModel.getCardInfo());
                layout_up.setVisibility(View.GONE);
                mainActivity.setTabBarVisible(false);
            }

            @Override
            public void onPlayStop() {
                if(view_trun_play.isShown()) {
                    closeNearSwipe();
                    view_trun_play.setVisibility(View.GONE);
                    layout_up.setVisibility(View.VISIBLE);
                    view_trun_play.reset();
                    nearView.setLayoutScollAble();
                    mainActivity.setTabBarVisible(true);
                }
            }
        });

        // Restores both lists, so it works whichever page started play, and unlike the list
        // listeners it runs without an isShown check.
        myBottomRelativeLayout.setOnUpActionCallBack(new MyBottomRelativeLayout.OnUpActionCallBack() {
            @Override
            public void onUpAction() {
                closeNearSwipe();
                closeAttenSwipe();
                view_trun_play.setVisibility(View.GONE);
                layout_up.setVisibility(View.VISIBLE);
                view_trun_play.reset();
                nearView.setLayoutScollAble();
                attenView.setLayoutScollAble();
                mainActivity.setTabBarVisible(true);
            }
        });
        // Same teardown as onUpAction, but without the two swipe-restore calls.
        myBottomRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                view_trun_play.setVisibility(View.GONE);
                layout_up.setVisibility(View.VISIBLE);
                view_trun_play.reset();
                nearView.setLayoutScollAble();
                attenView.setLayoutScollAble();
                mainActivity.setTabBarVisible(true);
            }
        });

        // The order of adding sets the pager indices used below.
        views.add(nearView);
        views.add(attenView);
        pagerAdapter = new ImagePagerAdapter(views);
        turn_view_page.setAdapter(pagerAdapter);
        // Checking radio_near shows page 0 and radio_atten shows page 1; any other id is ignored.
        radio_group_turn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_near:
                        turn_view_page.setCurrentItem(0);
                        break;
                    case R.id.radio_atten:
                        turn_view_page.setCurrentItem(1);
                        break;
                }
            }
        });

    }

    /**
     * Restores the swipe a long press disabled; does nothing unless a layout is recorded and
     * marked open.
     */
    public void closeNearSwipe(){
        if(nearView.swipeItemLayout != null && nearView.swipeOpened){
            nearView.swipeItemLayout.setSwipeAble(true);
            nearView.swipeOpened = false;
        }
    }

    /**
     * Same rule as closeNearSwipe, for AttenView, whose recorded layout is openSwipeLayout.
     */
    public void closeAttenSwipe(){
        if(attenView.openSwipeLayout != null && attenView.swipeOpened){
            attenView.openSwipeLayout.setSwipeAble(true);
            attenView.swipeOpened = false;
        }
    }

    /**
     * Nothing is loaded here; each list page loads its own data.
     */
    @Override public void initData() {
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {
    }
}
