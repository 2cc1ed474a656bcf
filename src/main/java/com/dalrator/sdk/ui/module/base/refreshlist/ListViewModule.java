/*
 * Base module for a pull-to-refresh list that loads data page by page. initMySelfView inflates the
 * layout and wires pull-down to a refresh and pull-up to a load-more. Each pull sets currentState
 * and reaches the subclass's getData through getDataByFilterAndSortWith. Subclasses build their
 * request with getCurrentPage and report back through notifySuccessResult or notifyFailedResult.
 * These merge results into allList and showList, advance nextPage, push showList to the adapter
 * and end the pull animation. setListAdapter uses pullableListView, so initMySelfView must run
 * first.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.ControlByOption7Module;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewModule extends ControlByOption7Module {
	protected ListAdapter listViewAdapter;
	protected PullToRefreshLayout refreshLayout;
	public PullableListView pullableListView;

	/**
	 * currentState picks the page getCurrentPage returns and how notifySuccessResult merges a
	 * result: REFRESH replaces the lists, LoadMore appends.
	 */
	public int currentState = REFRESH;
	public final static int REFRESH = 1;
	public final static int LoadMore = 2;
	public int firstPage = 1;
	/**
	 * Page requested by the next load-more; reset to firstPage on a changed search and set to
	 * firstPage + 1 after each refresh.
	 */
	public int nextPage = firstPage;
	boolean canRefresh = true;
	boolean canLoadMore = true;
	boolean canDeleteByPull = false;
	/**
	 * allList accumulates every loaded item; showList is the copy handed to the adapter, which
	 * subclasses may narrow in filterShowList.
	 */
	public List showList = new ArrayList();
	public List allList = new ArrayList();

	public ListViewModule(Context context) {
		super(context);
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout refreshLayout) {
						// When refreshing is disabled, the pull is ended at once with
						// refreshFinish(0) and no request is sent.
						if (canRefresh) {
							currentState = REFRESH;
							getDataByFilterAndSortWith(true, false,
									refreshLayout);
						} else
							refreshLayout.refreshFinish(0);

					}

					@Override
					public void onLoadMore(PullToRefreshLayout refreshLayout) {
						if (canLoadMore) {
							currentState = LoadMore;
							getDataByFilterAndSortWith(true, false,
									refreshLayout);
						} else
							refreshLayout.loadmoreFinish(0);
					}

				});

		pullableListView = (PullableListView) findViewById(
				refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));

	}

	/**
	 * Runs after every response: it updates the empty-data view, then ends the pull animation
	 * matching currentState. A null layout, as on the initial load, skips the second part.
	 */
	protected void afterOperationList(PullToRefreshLayout refreshLayout) {
		checkForums();
		if (null == refreshLayout)
			return;
		switch (currentState) {
		case REFRESH:
			refreshLayout.refreshFinish(0);
			break;
		case LoadMore:
			refreshLayout.loadmoreFinish(0);
			break;

		default:
			break;
		}
	}

	protected void checkForums() {
		// With a null or empty showList, the empty layout is shown with the text "暂无数据".
		if (null != showList && showList.size() > 0)
			hideNodataLayout();
		else {
			showNodataLayout();
			setNodataDesc("暂无数据");
		}
	}

	protected abstract void filterShowList();

	protected int getCurrentPage() {
		// Refresh asks for firstPage and load-more for nextPage; any other state yields page 0.
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;
		case LoadMore:
			page = nextPage;
			break;

		default:
			break;
		}
		return page;
	}

	public abstract void getData(boolean dialogWheel,
			PullToRefreshLayout refreshLayout);

	@Override
	public void getDataByFilterAndSortWith(boolean dialogWheel,
			boolean toastTip, final PullToRefreshLayout refreshLayout) {
		// hasSyncSearchData is set even when the call returns without loading.
		hasSyncSearchData = true;
		// With toastTip, an unchanged keyword, sort and distance skip the request. A change
		// restarts paging at firstPage, clears both lists, resets the end flag on the inflated
		// layout and asks for a scroll to the top once data arrives.
		if (toastTip) {
			String currentKeyword = getFilter(needAddCityKeyword);
			String currentSortWith = getSortWith();
			if (currentKeyword.equals(lastKeywords)
					&& currentSortWith.equals(lastSortWith)
					&& distance.equals(lastDistance)) {
				move2topWithChangeKeyword = false;
				return;
			}
			nextPage = firstPage;
			currentState = REFRESH;
			this.refreshLayout.isTheEnd = false;
			allList.clear();
			showList.clear();
			move2topWithChangeKeyword = true;

			getData(dialogWheel, refreshLayout);
			// The last* values are recorded after getData has started the request, so the next
			// comparison is against the search just sent.
			lastKeywords = currentKeyword;
			lastSortWith = currentSortWith;
			lastDistance = distance;
		} else {
			// Without toastTip, as from the pull listeners, the current filter is reused and the
			// list position is kept.
			move2topWithChangeKeyword = false;
			getData(dialogWheel, refreshLayout);
		}
	}

	@Override
	public View initMySelfView() {
		initRefreshListView();
		return refreshLayout;
	}

	public void notifyAdapter() {
		if (null != listViewAdapter) {
			listViewAdapter.setProducts(showList);
			listViewAdapter.notifyDataSetChanged();
			// Scrolls to the first row only after a changed search, and only when there is at
			// least one row.
			if (move2topWithChangeKeyword && listViewAdapter.getCount() > 0)
				pullableListView.setSelection(0);
			checkForums();
		}
	}

	public void notifyFailedResult(PullToRefreshLayout refreshLayout) {
		notifyAdapter();
		afterOperationList(refreshLayout);
	}

	public void notifySuccessResult(List cache,
			PullToRefreshLayout refreshLayout) {
		// An empty page marks the end of the data on the inflated layout, whatever the state.
		this.refreshLayout.isTheEnd = cache.size() == 0;
		switch (currentState) {
		case REFRESH:
			allList.clear();
			showList.clear();
			for (Object merchants : cache) {
				showList.add(merchants);
				allList.add(merchants);
			}
			// After a refresh, the next load-more asks for the second page; with firstPage 1,
			// nextPage becomes 2.
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// A load-more result that arrives while nextPage still equals firstPage is dropped
			// without touching the lists.
			if (nextPage == firstPage)
				break;
			for (Object merchants : cache)
				allList.add(merchants);
			// Only a non-empty page advances nextPage, so an empty load-more asks for the same
			// page next time. With nextPage 3 and 10 new items, nextPage becomes 4 and showList is
			// rebuilt from allList.
			if (cache.size() > 0) {
				nextPage++;
				showList.clear();
				for (Object merchants : allList)
					showList.add(merchants);
			}
			break;

		default:
			break;
		}

		filterShowList();

		notifyAdapter();
		afterOperationList(refreshLayout);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
	}

	protected void setCanDeleteByPull(boolean canDeleteByPull) {
		this.canDeleteByPull = canDeleteByPull;
	}

	protected void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;

	}

	protected void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;

	}

	/**
	 * Needs pullableListView, which exists only after initMySelfView. It also applies
	 * canDeleteByPull, so setCanDeleteByPull must be called before this to take effect.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		this.listViewAdapter = adapter;
		pullableListView.setAdapter(adapter);
		pullableListView.canPullLeft(canDeleteByPull);
	}

	protected void setListViewDividerHeight(int y) {
		pullableListView.setDividerHeight(y);
	}

	@Override
	public void toTop() {
		// The top button scrolls to the first row and then removes itself.
		addMove2TopBtn(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pullableListView.setSelection(0);
				removeMove2TopBtn();
			}
		});
	}

}
