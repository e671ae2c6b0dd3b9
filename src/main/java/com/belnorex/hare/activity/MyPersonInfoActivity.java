/*
 * Shows the user's profile: the nick in the title and a two-column grid of their cards. The grid
 * merges pages fetched from the server with cards whose upload failed, which are kept as JSON
 * under FAIL_CARD_LIST in PropertiesUtil. onCreate binds the views, sets up the refresh layout and
 * the touch gestures, then starts loading if a user is logged in. A refresh resets pageIndex to 1
 * and calls loadCardList, and the pages come back through showCards. The static selectedMap holds
 * one selection flag per adapter position. The more button switches editMode, in which single taps
 * select cards and a confirm step deletes them locally, remotely or both.
 */
package com.belnorex.hare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;

import com.jaeger.library.StatusBarUtil;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.enums.card.CardState;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.UserInfoModel;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.zhuanzhuan.CardFailModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.adapter.MyCardAdapter;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.AlertDialogBuilder;
import com.belnorex.hare.dialog.user.EditNickDialog;
import com.belnorex.hare.fragment.turn.TurnPlayView;
import com.belnorex.hare.task.BatchCardTask;
import com.belnorex.hare.task.PersonCardListTask;
import com.belnorex.hare.task.UpdateNickTask;
import com.belnorex.hare.task.UserInfoTask;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.UploadFileUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.GridSpacingItemDecoration;
import com.belnorex.hare.view.recycleviewevent.GestureItemTouchListener;
import com.belnorex.hare.view.recycleviewevent.MyBottomRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class MyPersonInfoActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * While this panel is visible the grid is in normal mode; it is hidden together with
     * layout_title while the player fills the screen.
     */
    @Bind(R.id.layout_zhuan)
    LinearLayout layout_zhuan;

    @Bind(R.id.layout_my_bottom)
    MyBottomRelativeLayout layout_my_bottom;

    /**
     * The full-screen player that a long press opens; showMainPanel hides it and resets it.
     */
    @Bind(R.id.view_trun_play)
    TurnPlayView view_trun_play;

    @Bind(R.id.layout_title)
    RelativeLayout layout_title;

    @Bind(R.id.title_name)
    TextView title_name;

    /**
     * This view works as both the edit toggle and the confirm button: in normal mode it has no
     * text and the delete drawable, and in edit mode it shows "确认" with no background.
     */
    @Bind(R.id.more)
    TextView more;

    /**
     * The empty-state view, shown only when the first page is empty and no failed cards are
     * stored.
     */
    @Bind(R.id.iv_none)
    TextView iv_none;

    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerView;

    @Bind(R.id.recyclerview_refresh)
    BGARefreshLayout recyclerview_refresh;

    /**
     * Maps an adapter position to its selected flag. showCards adds an entry for each position it
     * puts into the adapter, and the single-tap handler reads and flips these entries by position.
     */
    public static Map<Integer,Boolean> selectedMap = new HashMap<>();

    private MyCardAdapter adapter;

    /**
     * Holds the next page to request. A refresh sets it to 1, and each handled response adds one.
     * For example, a refresh asks for page 1 and leaves this at 2, so the next load-more asks for
     * page 2 and leaves it at 3.
     */
    private int pageIndex = 0;

    /**
     * When true, taps select cards instead of playing or retrying them, and refresh and load-more
     * are switched off.
     */
    private boolean editMode = false;


    public static void start(Context context){
        context.startActivity(new Intent(context,MyPersonInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_info);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),50);
        // initViews must run first, because initData calls beginRefreshing, which only reaches
        // this activity once the delegate has been set there.
        initViews();
        initData();
    }

    private void initViews(){

        //刷新
        recyclerview_refresh.setDelegate(this);
        // The true argument turns on the load-more footer, which is what calls
        // onBGARefreshLayoutBeginLoadingMore when the list is scrolled to the end.
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setOriginalImage(R.drawable.tab_3_n);
        refreshViewHolder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(refreshViewHolder);

        int spaceCount = 3;
        adapter = new MyCardAdapter(recyclerView, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // The span count of 2 matches the GridLayoutManager's span count above, so the spacing
        // lines up with the columns.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, spaceCount, true);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(decoration);

        GestureItemTouchListener gestureItemTouchListener = new GestureItemTouchListener(recyclerView) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder viewHolder) {
                // In edit mode a tap flips the flag stored at the card's position and rebinds only
                // that item; outside edit mode a single tap does nothing.
                if (editMode) {
                    final int position = viewHolder.getAdapterPosition();
                    selectedMap.put(position, !selectedMap.get(position));
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onItemDoubleTap(RecyclerView.ViewHolder viewHolder) {
                // Outside edit mode, a double tap on a failed card uploads it again, passing false
                // as the last flag for image cards and true for any other type. The card's stored
                // failure entry is then removed by matching its create time against timeMap, and
                // the card is taken off the grid. A double tap on a card that did not fail is
                // ignored.
                if (!editMode) {
                    //这里上传失败后继续上传
                    final int position = viewHolder.getAdapterPosition();
                    CardInfoModel cardInfoModel = adapter.getItem(position);
                    if (cardInfoModel.getCardState() == CardState.Fail.getState()) {
                        if (cardInfoModel.getCardType() == CardType.IMAGE.getType()) {
                            UploadFileUtil.getInstance().upload(MyPersonInfoActivity.this, cardInfoModel, true,false);
                        } else {
                            UploadFileUtil.getInstance().upload(MyPersonInfoActivity.this, cardInfoModel, true,true);
                        }
                        List<CardFailModel> failList = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, ""),CardFailModel.class);
                        for (int i = 0; i < failList.size(); i++) {
                            if (cardInfoModel.getCreateTime() == failList.get(i).getTimeMap()) {
                                failList.remove(i);
                            }
                        }
                        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.FAIL_CARD_LIST, JsonUtil.Object2Json(failList));
                        adapter.removeItem(viewHolder.getAdapterPosition());
                    }
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // Pull-down refresh is turned off first so that dragging during playback cannot
                // start a refresh; showMainPanel turns it back on.
                if(!editMode){
                    recyclerview_refresh.setPullDownRefreshEnable(false);
                    showPlayer(adapter.getItem(viewHolder.getAdapterPosition()));
                }
            }
        };
        recyclerView.addOnItemTouchListener(gestureItemTouchListener);

        // Returning false lets the RecyclerView still handle every event. Lifting or cancelling
        // the touch restores the main panel, which is what ends a long-press playback.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        showMainPanel();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The bottom layout's own release callback is a second route back to the main panel.
        layout_my_bottom.setOnUpActionCallBack(new MyBottomRelativeLayout.OnUpActionCallBack() {
            @Override
            public void onUpAction() {
                showMainPanel();
            }
        });
    }

    /**
     * The map is static, so it is replaced on every creation to drop flags left by an earlier
     * instance. Loading runs only with a logged-in user, because loadUserInfo and loadCardList
     * read getUser without a check.
     */
    private void initData(){
        selectedMap = new HashMap<>();
        if(null != AppGlobals.getUser()){
            loadUserInfo();
            // beginRefreshing calls onBGARefreshLayoutBeginRefreshing, which sets pageIndex to 1
            // and loads the first page.
            recyclerview_refresh.beginRefreshing();
        }
    }

    public void loadUserInfo(){
        // Must only run with a logged-in user, because getUser is dereferenced here without a
        // check.
        new UserInfoTask(this).requestUserInfo(AppGlobals.getUser().getUserId());
    }

    /**
     * 显示主面板
     */
    private void showMainPanel(){
        // Turns pull-down back on after a long press switched it off; this runs on every release,
        // in normal mode as well.
        recyclerview_refresh.setPullDownRefreshEnable(true);

        // The isShown checks make repeated calls cheap: the player is only hidden and reset when
        // it is visible, and the title is shown together with layout_zhuan.
        if(view_trun_play.isShown()){
            view_trun_play.setVisibility(View.GONE);
            view_trun_play.reset();
        }
        if(!layout_zhuan.isShown()){
            layout_zhuan.setVisibility(View.VISIBLE);
            layout_title.setVisibility(View.VISIBLE);
        }

        exitFullScreen();
    }

    /**
     * 显示播放面板
     */
    private void showPlayer( CardInfoModel item){
        // The source is set only when the player becomes visible, so a second call while it is
        // showing does not restart playback, and a null item shows the player without a source.
        if(!view_trun_play.isShown()){
            view_trun_play.setVisibility(View.VISIBLE);
            if(null!=item){
                view_trun_play.setSourceAndPlay(item);
            }
        }
        if(layout_zhuan.isShown()){
            layout_zhuan.setVisibility(View.GONE);
            layout_title.setVisibility(View.GONE);
        }

        enterFullScreen();
    }

    @OnClick({R.id.back,R.id.title_name,R.id.more})
    void Onclick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.title_name:
                showEditNickDialog();
                break;

            case R.id.more:
                // Entering edit mode turns off refresh and the load-more footer so the list, and
                // with it the positions in selectedMap, stays fixed while the user selects cards;
                // the flip here sets editMode to true.
                if(!editMode){
                    recyclerview_refresh.setPullDownRefreshEnable(false);
                    recyclerview_refresh.setIsShowLoadingMoreView(false);
                    more.setText("确认");
                    more.setBackgroundResource(0);
                    editMode = !editMode;
                }else{

                    //下面开始删除流程，把需要删除的筛选出来
                    final List<Long> deleteRemoteList = new ArrayList<>();
                    final List<Long> deleteLocalList = new ArrayList<>();
                    for (int i=0; i<selectedMap.size(); i++){
                        if(selectedMap.get(i)){
                           CardInfoModel cardInfoModel =  adapter.getItem(i);
                            if(cardInfoModel.getCardState() == CardState.Fail.getState()){
                                deleteLocalList.add(cardInfoModel.getCreateTime());
                            }else{
                                deleteRemoteList.add(cardInfoModel.getId());
                            }
                        }
                    }

                    // If nothing is selected, confirming just leaves edit mode without asking.
                    if(deleteRemoteList.size()>0 || deleteLocalList.size() > 0){
                        new AlertDialogBuilder(this).create().setMessage("确定要删除这些转转?").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With server cards selected, stored failed entries are purged in the
                                // success callback of the remote batch; with only local ones, at once.
                                if(deleteRemoteList.size()>0){//删除远程转转
                                    BatchCardTask task = new BatchCardTask(MyPersonInfoActivity.this);
                                    task.setTaskListener(new BaseTask.TaskListener() {
                                        @Override
                                        public void doSuccess(ViewResult obj) {
                                            // Both branches leave edit mode and reload from page
                                            // 1; on failure only the message is shown and edit
                                            // mode stays on.
                                            if(deleteLocalList.size()>0){//删除本地转转
                                                deleteLocalCards(deleteLocalList);
                                                toggleEditMode();
                                                recyclerview_refresh.beginRefreshing();
                                            }else{
                                                toggleEditMode();
                                                recyclerview_refresh.beginRefreshing();
                                            }
                                            showToast("删除成功");
                                        }

                                        @Override
                                        public void doFial(ViewResult result, String msg) {
                                            showToast(msg);
                                        }

                                        @Override
                                        public void doAfter() {
                                            dismissLoadingDialog();
                                        }

                                        @Override
                                        public void doLogin() {
                                            // When the task reports that the user must log in
                                            // again, the user is logged out through ZfUtil.
                                            ZfUtil.doLogout(MyPersonInfoActivity.this);
                                        }
                                    });
                                    task.postCardIds(deleteRemoteList);
                                }else{//只删除本地转转
                                    deleteLocalCards(deleteLocalList);
                                    toggleEditMode();
                                    recyclerview_refresh.beginRefreshing();
                                    showToast("删除成功");
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves edit mode and clears every selection, so
                                // nothing is deleted.
                                toggleEditMode();
                            }
                        }).show();
                    }else{
                        toggleEditMode();
                    }
                }
                break;
        }
    }

    /**
     * A blank stored string means there is nothing to delete. Otherwise the list is parsed,
     * entries whose timeMap equals a given create time are removed, and the result is written back
     * as JSON.
     */
    private void deleteLocalCards(List<Long> deleteLocalList){
        String failCard = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "");
        if(!StringUtil.isBlank(failCard)){
            List<CardFailModel> failList = JsonUtil.Json2List(failCard,CardFailModel.class);
            for (int i=0; i<deleteLocalList.size(); i++){
                for (int j = 0; j < failList.size(); j++) {
                    if(failList.get(j).getTimeMap() == deleteLocalList.get(i)){
                        failList.remove(j);
                    }
                }
            }
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.FAIL_CARD_LIST, JsonUtil.Object2Json(failList));
        }
    }

    /**
     * Always restores the normal-mode controls and clears all flags, but only flips editMode. It
     * is called only from the edit-mode branch of Onclick, so the flip always lands on false.
     */
    public void toggleEditMode(){
        recyclerview_refresh.setPullDownRefreshEnable(true);
        recyclerview_refresh.setIsShowLoadingMoreView(true);
        more.setText("");
        more.setBackgroundResource(R.drawable.btn_delete_selector);
        for(int i = 0;i<selectedMap.size();i++){
            selectedMap.put(i,false);
        }
        adapter.notifyDataSetChanged();
        editMode = !editMode;
    }

    /**
     * 刷新
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // In edit mode the refresh indicator is ended at once, yet the first page is still
        // requested below.
        if(editMode){
            stopRefreshing();
        }
        // Setting pageIndex to 1 makes loadCardList send request type 1, which rebuilds the grid
        // instead of appending to it.
        pageIndex = 1;
        loadCardList();
    }

    //加载更多回调
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if(editMode){
            stopRefreshing();
        }
        loadCardList();
        // Returning true tells the refresh layout that loading has started, so it keeps the footer
        // until stopRefreshing ends it.
        return true;
    }

    private void loadCardList(){
        PersonCardListTask task = new PersonCardListTask(this);
        // The third argument is the request type: 1 for the first page and 2 for any later page.
        // These are the two codes showCards handles.
        task.requestCards(AppGlobals.getUser().getUserId(), pageIndex, pageIndex != 1 ? 2 : 1);
    }

    /**
     * A null list is ignored and pageIndex does not move. An empty first page with no stored failed
     * cards clears the grid and shows the empty view.
     */
    public void showCards(List<CardInfoModel> list,int requestType){
        if(null != list){
            String failCard = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "");
            // The grid is cleared only when the first page is empty and no failed cards are
            // stored. An empty first page with stored failures falls through and still lists the
            // failures.
            if(list.size() <= 0 && requestType == 1 && (StringUtil.isBlank(failCard) || JsonUtil.Json2List(failCard, CardFailModel.class).isEmpty())){
                adapter.clear();
                iv_none.setVisibility(View.VISIBLE);
            }else{
                switch (requestType){

                    case 1://首次加载数据的之前，先把本地没有成功发布成功的数据加载出来
                            // Failed cards are placed first, at positions 0 to f-1, and server
                            // cards after them. For example, with 2 stored failures and 10 server
                            // cards, the keys are 0–1 for the failures and 2–11 for the server
                            // cards.
                            selectedMap.clear();
                        if(StringUtil.isBlank(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, ""))){
                            for(int i=0; i<list.size(); i++){
                                selectedMap.put(i,false);
                            }
                            adapter.setData(list);
                        }else{
                            List<CardFailModel> listFail = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, ""),CardFailModel.class);
                            List<CardInfoModel> listFailTmp = new ArrayList<>();
                            for (CardFailModel failObj : listFail){
                                listFailTmp.add(failObj.getCardInfoModel());
                            }
                            for(int i=0; i<listFailTmp.size(); i++){
                                selectedMap.put(i,false);
                            }
                            adapter.setData(listFailTmp);

                            for (int i=0; i<list.size(); i++){
                                selectedMap.put(i+ listFailTmp.size(),false);
                            }
                            adapter.addMoreData(list);
                        }
                        iv_none.setVisibility(View.GONE);
                        break;

                    case 2:
                        // Example: with 12 cards already in the grid and a page of 10, the new
                        // keys are 12–21. An empty page adds nothing, but pageIndex still
                        // advances.
                        if(list.size()>0){
                            for (int i=0; i<list.size(); i++){
                                // New keys start from the value adapter.getItemCount() returns before the
                                // append.
                                selectedMap.put(adapter.getItemCount() + i, false);
                            }
                            adapter.addMoreData(list);
                        }
                        break;
                }
                // The index advances after every handled response of either type, including a
                // first page that showed only failed cards.
                pageIndex++;
            }
        }
    }

    public void showUserInfo(UserInfoModel user){
        if (null != user) {
            UserModel userinfo = user.getUserInfo();
            if (null != userinfo) {

                // The nick is shown in the title and the user is saved locally through UserDao, so
                // the stored copy matches the server's.
                title_name.setText(userinfo.getNick());

                UserDao.getInstance(this).saveOrUpdateUser(userinfo);
            }
        }
    }

    public void stopRefreshing(){
        // Ends both indicators, because the same response path serves both refresh and load-more.
        recyclerview_refresh.endRefreshing();
        recyclerview_refresh.endLoadingMore();
    }

    private void showEditNickDialog() {
        // The dialog opens with the nick currently shown in the title.
        final EditNickDialog dialog = new EditNickDialog(this, title_name.getText().toString());
        dialog.build().setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateNickTask task = new UpdateNickTask();
                task.setTaskListener(new BaseTask.TaskListener() {
                    @Override
                    public void doSuccess(ViewResult obj) {
                        showToast("修改成功");
                        // The nick is read from the dialog when the request succeeds and is copied
                        // into the global user, the local database and the title, in that order.
                        AppGlobals.getUser().setNick(dialog.getNickText());
                        UserDao.getInstance(MyPersonInfoActivity.this).saveOrUpdateUser(AppGlobals.getUser());
                        title_name.setText(dialog.getNickText());
                    }

                    @Override
                    public void doFial(ViewResult result, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void doAfter() {

                    }

                    @Override
                    public void doLogin() {
                        ZfUtil.doLogout(MyPersonInfoActivity.this);
                    }
                });
                task.updateNick(dialog.getNickText());
            }
        }).show();
    }
}
