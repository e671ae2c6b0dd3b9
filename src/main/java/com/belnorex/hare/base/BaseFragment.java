/*
 * Base for fragments hosted by MainActivity. The constructor fixes a layout resource, and
 * onCreateView inflates it, binds ButterKnife views, caches the host activity, then calls
 * initViews followed by initData, so both can use the bound views. setUserVisibleHint forwards
 * visibility changes to onVisible or onInvisible. onDetach clears the support Fragment's private
 * child fragment manager field by reflection.
 */
package com.belnorex.hare.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.belnorex.hare.activity.MainActivity;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment{
    protected MainActivity mainActivity;
    private int layoutResId;

    protected View rootView;

    /**
     * The layout id is kept for onCreateView.
     */
    public BaseFragment(int resId) {
        super();
        this.layoutResId = resId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        rootView = View.inflate(getActivity(), layoutResId, null);
        ButterKnife.bind(this, rootView);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can set this hint before onCreateView runs, so onVisible and onInvisible may be
        // called while rootView and the bound views are still null.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射将 Fragment 的字段 mChildFragmentManager 置空
        try {
            // If the field is missing, the exception is only printed and the method returns normally.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            // setAccessible is required because the field is private to Fragment.
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** 刷新用户资料（我的页面） * */
    public void refreshUserInfo() {
    }

    /** 初始化视图 * */
    public abstract void initViews();
    /** 初始化数据 * */
    public abstract void initData();
    /** 可见触发事件 * */
    public abstract void onVisible();
    /** 不可见触发事件 * */
    public abstract void onInvisible();

}
