package com.belnorex.hare.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.belnorex.hare.activity.MainActivity;

import java.lang.reflect.Field;

/**
 * Subclasses supply the layout id. onCreateView inflates it, binds views, then calls initViews and
 * then initData, in that order.
 */
public abstract class BaseFragment extends Fragment{
    protected MainActivity mainActivity;
    private int layoutResId;

    protected View rootView;

    public BaseFragment(int resId) {
        super();
        this.layoutResId = resId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params do not come from the container.
        rootView = View.inflate(c(), layoutResId, null);
        // Binding must happen before initViews so the bound fields are already set when it runs.
        ButterKnife.bind(this, rootView);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        mainActivity = (MainActivity) c();
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void p() {
        super.p();

    }

    @Override
    public void r() {
        super.r();
        // 通过反射将 Fragment 的字段 s 置空
        try {
            // The field is found by its name "s". If the name is missing, the exception is only
            // printed and the method returns normally.
            Field childFragmentManager = Fragment.class.getDeclaredField("s");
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

    /** 初始化视图 * */
    public abstract void initViews();
    /** 初始化数据 * */
    public abstract void initData();
    /** 可见触发事件 * */
    public abstract void onVisible();
    /** 不可见触发事件 * */
    public abstract void onInvisible();

}
