/*
 * Base for list screens with pull-to-refresh and paging, leaving the fetching to subclasses.
 * Pulling down or up sets currentState and calls getData. The subclass then reports back through
 * notifySuccessResult or notifyFailedResult. Those merge the page into allList and showList, let
 * filterShowList trim showList, push it to the adapter, toggle the empty-state text and end the
 * pull animation that matches currentState. The first fetch runs once, the first time the page
 * becomes visible. The view is built in initMySelfView, so setListAdapter and
 * setListViewDividerHeight must not run before it.
 */
package com.dalrator.sdk.ui.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Deseption Fragment层面基类
 */
public abstract class BaseListFragment extends BaseFragment {

	protected ListAdapter listViewAdapter;
	RelativeLayout mainLayout;
	private TextView noDate;
	private PullToRefreshLayout refreshLayout;
	protected PullableListView pullableListView;

	public static final int REFRESH = 1;
	public static final int LoadMore = 2;

	/**
	 * Decides which page getCurrentPage returns and how notifySuccessResult merges the result. The
	 * listener sets it before every getData call.
	 */
	public int currentState = REFRESH;
	public int firstPage = 1;
	/**
	 * Starts equal to firstPage. A refresh result moves it to firstPage + 1, so it stays equal to
	 * firstPage until the first refresh has succeeded.
	 */
	public int nextPage = firstPage;

	public List showList;
	public List allList;

	boolean canRefresh=true;
	boolean canLoadMore=true;

	@Override
	public View initCustomHeadView() {
		return null;
	}

	protected abstract void filterShowList();

	public abstract void firstGetData(boolean needShowWait, final PullToRefreshLayout pull);
	public abstract void getData(boolean needShowWait, final PullToRefreshLayout pull);
	/**
	 * Returns firstPage after a refresh and nextPage after a load-more, for example 1 and then 2,
	 * 3 and so on. Any other state returns 0.
	 */
	protected int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page=firstPage;
			break;
		case LoadMore:
			page=nextPage;
			break;
		}
		return page;
	}
	//初始化listView
	private void initRefreshListView(){
		mainLayout=(RelativeLayout)View.inflate(getActivity(), ResourceLookup.getResId("R.layout.pull_list_fragment"), null);
		noDate = (TextView) mainLayout.findViewById(ResourceLookup.getResId("R.id.pull_list_fragment_nodate"));
		refreshLayout=(PullToRefreshLayout)mainLayout.findViewById(ResourceLookup.getResId("R.id.personal_space"));

		// When refresh or load-more is turned off, the gesture is ended at once without a fetch,
		// so the spinner does not hang.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (canLoadMore) {
					currentState = LoadMore;
					getData(true, pullToRefreshLayout);
				}else {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if (canRefresh) {
					currentState = REFRESH;
					getData(true, pullToRefreshLayout);
				}else {
					pullToRefreshLayout.refreshFinish(0);
				}
			}
		});
		pullableListView=(PullableListView)refreshLayout.findViewById(ResourceLookup.getResId("R.id.personal_space_listview"));
	}

	@Override
	public View initMySelfView() {
		initRefreshListView();
		return mainLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (showList == null) {
			showList = new ArrayList();
			allList = new ArrayList();
		}
	}

	/**
	 * Ends only the animation of the gesture in currentState. A null layout, as passed by the
	 * first automatic fetch, just updates the empty-state text.
	 */
	protected void afterOperationList(
			final PullToRefreshLayout pullToRefreshLayout) {
		checkForums();
		if (null != pullToRefreshLayout) {
			switch (currentState) {
				case REFRESH:
					pullToRefreshLayout.refreshFinish(0);
					break;
				case LoadMore:
					pullToRefreshLayout.loadmoreFinish(0);
					break;
			}
		}
	}

	public void checkForums() {
		if (showList != null && showList.size() > 0) { // 有内容
			noDate.setVisibility(View.GONE);
		} else {
			noDate.setVisibility(View.VISIBLE);
		}
	}

	public void notifyAdapter(){
		if (null != listViewAdapter) {
			listViewAdapter.setProducts(showList);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	public void syncOver(){
		hasSync=true;
	}

	protected boolean hasSync=false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Load on first visibility, or again after the user info was switched.
		if (getUserVisibleHint() && !hasSync || DalratorConfSetting.switchUserInfo) {
			firstGetData(false, null);
			syncOver();
			DalratorConfSetting.switchUserInfo = false;
		}
	}

	protected void setListAdapter(ListAdapter listAdapter){
		listViewAdapter=listAdapter;
		pullableListView.setAdapter(listAdapter);
	}

	public void setListViewDividerHeight(int height){
		pullableListView.setDividerHeight(height);

	}

	protected void setCanRefresh(boolean canRefresh){
		this.canRefresh=canRefresh;
	}

	protected void setCanLoadMore(boolean canLoadMore){
		this.canLoadMore=canLoadMore;
	}

	public void notifySuccessResult(List list, final PullToRefreshLayout pullToRefreshLayout) {
		// An empty page marks the end of the list for the refresh layout.
		refreshLayout.isTheEnd = list.size() == 0;
		switch (currentState) {
		case REFRESH:
			allList.clear();
			showList.clear();
			for (Object item:list) {
				showList.add(item);
				allList.add(item);
			}
			// Example: with firstPage 1, a refresh sets nextPage to 2, so the next load-more asks
			// for page 2.
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// Load-more results are kept only after a refresh has advanced nextPage. Before that
			// they are dropped.
			if (nextPage != firstPage) {
				for (Object item:list) {
					allList.add(item);
				}
				// Only a non-empty page advances nextPage and rebuilds showList from the
				// unfiltered allList, so filterShowList always starts from every loaded item.
				if (list.size() > 0) {
					nextPage++;
					showList.clear();
					for (Object item:allList) {
						showList.add(item);
					}
				}
			}
			break;
		}
		filterShowList();
		notifyAdapter();
		afterOperationList(pullToRefreshLayout);
	}


	public void notifyFailedResult(PullToRefreshLayout pull) {
		notifyAdapter();
		afterOperationList(pull);
	}



}
