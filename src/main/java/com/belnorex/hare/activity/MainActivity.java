package com.belnorex.hare.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类描述: 主界面，视频、转转、聊天、我的四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private NoScrollViewPager pager;
	private View layoutTab;
	private TextView[] tabs;
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pager = (NoScrollViewPager) findViewById(R.id.main_pager);
		layoutTab = findViewById(R.id.layout_tab);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_video), (TextView) findViewById(R.id.tab_turn),
				(TextView) findViewById(R.id.tab_chat), (TextView) findViewById(R.id.tab_myself) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// 视频
		fragments.add(new Fragment());
		// 转转
		fragments.add(new Fragment());
		// 聊天
		fragments.add(new com.belnorex.hare.fragment.MessageFragment());
		// 我的
		fragments.add(new Fragment());
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		if (index < fragments.size()) {
			pager.setCurrentItem(index, false);
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	/** 显示或隐藏底部标签栏（转转播放卡片时隐藏） */
	public void setTabBarVisible(boolean visible) {
		layoutTab.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 匹配中不能切换标签 */
	public void setTabsClickable(boolean clickable) {
		for (TextView tab : tabs) {
			tab.setClickable(clickable);
		}
	}
}
