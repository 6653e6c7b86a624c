/*
 * Sets a creation order for fragments: the subclass inflates its layout in getLayoutView, then
 * initView and addOnClick run before the view is returned to the framework. The fragment is itself
 * a click, item-click and ScrollView pull-to-refresh listener whose callbacks do nothing unless
 * overridden.
 */
package com.elvimex.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Fragment基类：子类在getLayoutView中给出布局，随后依次调用initView、addOnClick；
 * 点击、列表项点击、下拉/上拉刷新的回调默认什么也不做，子类按需重写
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getLayoutView(inflater, container, savedInstanceState);
		// Runs before onCreateView returns, so getView() is still null here; subclasses must reach
		// widgets through the view their getLayoutView produced.
		initView();
		addOnClick();
		return view;
	}

	// 加载布局
	public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	// 初始化控件
	public void initView() {
	}

	// 添加点击事件
	public void addOnClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
