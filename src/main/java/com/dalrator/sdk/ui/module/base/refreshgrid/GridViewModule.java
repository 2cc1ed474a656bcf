/*
 * Base for a pull-to-refresh, paginated two-column grid; subclasses supply getData and report
 * results through notifySuccessResult or notifyFailedResult. initMySelfView builds the layout and
 * grid, and it must run before setListAdapter or any notify call, because those use gridView and
 * refreshLayout. Pull gestures set currentState to REFRESH or LoadMore before calling getData, and
 * getCurrentPage turns that state into the page to request. Results build up in allList and are
 * copied to showList, which is what the adapter displays and what decides whether the no-data
 * layout appears.
 */
package com.dalrator.sdk.ui.module.base.refreshgrid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.ControlByOption7Module;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class GridViewModule extends ControlByOption7Module {

    private PullToRefreshLayout refreshLayout;
    protected ListAdapter listViewAdapter;
    public static final int REFRESH = 1;
    public static final int LoadMore = 2;
    /**
     * Decides both which page getCurrentPage returns and how notifySuccessResult merges the next
     * result.
     */
    public int currentState = REFRESH;
    PullableHeaderGridView gridView;
    public int firstPage = 1;
    /**
     * Page that a load-more should request. It equals firstPage until a refresh succeeds, and
     * notifySuccessResult ignores load-more results while it does.
     */
    public int nextPage = firstPage;

    private boolean canShowNodataLayout = true;

    private int verticalSpacing = 0;
    protected int orizontalSpacing = 0;
    /**
     * Ensures at most one header is added to the grid over the module's lifetime.
     */
    private boolean hasAddHeadView = false;
    public List showList = new ArrayList();
    public List allList = new ArrayList();

    private int gridview_item_img_w;

    /**
     * Spacing is one sixtieth of the screen width, and the image width leaves room for three gaps
     * across two columns. For example, a 1080 px screen gives 18 px spacing and (1080 - 54) / 2 =
     * 513 px images.
     */
    public GridViewModule(Context context) {
        super(context);
        verticalSpacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        orizontalSpacing = verticalSpacing;
        gridview_item_img_w =
                (SpotliveTabBarRootActivity.getScreenWidth() - (3 * verticalSpacing)) / 2;
        slideViewModule = new SlideViewModule(context);
    }

    private void initGridView() {
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setHorizontalSpacing(orizontalSpacing);
    }

    private void initRefreshListView() {
        int layout_id = ResourceLookup.getResourceId("R.layout.bluetwins_pull_module");
        refreshLayout = (PullToRefreshLayout) View.inflate(context, layout_id, null);
        // Each gesture records its state before calling getData, so the subclass can ask
        // getCurrentPage which page to load.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentState = REFRESH;
                getData(false, refreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentState = LoadMore;
                getData(false, refreshLayout);
            }
        });

        gridView = (PullableHeaderGridView) findViewById(refreshLayout, ResourceLookup
                .getResourceId("R.id.content_view"));
        // A head view from the subclass takes priority; without one, the slide module becomes the
        // header. The header is added as not selectable.
        if (!hasAddHeadView) {
            View headView = initGridHeadView();
            if (headView == null) {
                gridView.addHeaderView(slideViewModule, null, false);
                hasAddHeadView = true;
            } else {
                gridView.addHeaderView(headView, null, false);
                hasAddHeadView = true;
            }
        }

        initGridView();
    }

    /**
     * Both notify methods pass null, so the pull animation is finished here only by callers that
     * pass in the layout.
     */
    public void afterOperationList(PullToRefreshLayout refreshView) {
        checkForums();
        if (refreshView != null) {
            switch (currentState) {
            case REFRESH:
                refreshView.refreshFinish(0);
                break;
            case LoadMore:
                refreshView.loadmoreFinish(0);
                break;

            default:
                break;
            }
        }
    }

    /**
     * canShowNodataLayout overrides everything: when it is false, the placeholder never appears,
     * even for an empty list.
     */
    protected void checkForums() {
        if (!canShowNodataLayout) {
            hideNodataLayout();
        } else if (showList == null || showList.size() <= 0) {
            showNodataLayout();
            setNodataDesc("暂无数据");
        } else {
            hideNodataLayout();
        }
    }

    /**
     * Any state other than the two constants yields page 0.
     */
    protected int getCurrentPage() {
        int currentPage = 0;
        switch (currentState) {
        case REFRESH:
            currentPage = firstPage;
            break;
        case LoadMore:
            currentPage = nextPage;
            break;
        }
        return currentPage;
    }

    public abstract void getData(boolean isSearch, PullToRefreshLayout refreshView);

    @Override
    public void getDataByFilterAndSortWith(boolean isHistorySearch, boolean isNeedSetSelect,
                                           PullToRefreshLayout refreshView) {
        // When the filter and sort match the last request, nothing is fetched. Otherwise paging
        // and both lists are reset before getData, so new results replace the old ones instead of
        // extending them. The last filter and sort are stored only after the request is issued.
        hasSyncSearchData = true;
        if (isNeedSetSelect) {
            String filter = getFilter(needAddCityKeyword);
            String sortWith = getSortWith();
            if (filter.equals(lastKeywords) && sortWith.equals(lastSortWith)) {
                move2topWithChangeKeyword = false;
            } else {
                nextPage = firstPage;
                currentState = REFRESH;
                refreshLayout.isTheEnd = false;
                allList.clear();
                showList.clear();
                // 条件变化时滚到顶部
                move2topWithChangeKeyword = true;
                getData(isHistorySearch, refreshView);
                lastKeywords = getFilter(needAddCityKeyword);
                lastSortWith = getSortWith();
            }
        } else {
            // Without the selection check, getData runs with the current state and page unchanged
            // and does not scroll to the top.
            move2topWithChangeKeyword = false;
            getData(isHistorySearch, refreshView);
        }
    }

    protected View initGridHeadView() {
        return null;
    }

    @Override
    public View initMySelfView() {
        initRefreshListView();
        return refreshLayout;
    }

    /**
     * Scrolls to the first item only after a filter or sort change, and only when the adapter has
     * rows.
     */
    public void notifyAdapter() {
        if (listViewAdapter != null) {
            listViewAdapter.setProducts(showList);
            listViewAdapter.setShow();
            listViewAdapter.notifyDataSetChanged();
            if (move2topWithChangeKeyword && listViewAdapter.getCount() > 0) {
                gridView.setSelection(0);
            }
        }
    }

    public void notifyFailedResult() {
        notifyAdapter();
        afterOperationList(null);
    }

    public void notifySuccessResult(List list) {
        // An empty result sets isTheEnd, on refresh as well as on load-more.
        refreshLayout.isTheEnd = list.size() == 0;
        // Example with firstPage 1: a refresh of 10 items replaces both lists and sets nextPage to
        // 2. A load-more of 10 then appends to allList, copies it to showList and sets nextPage to
        // 3. An empty load-more after that changes neither list nor nextPage.
        switch (currentState) {
        case REFRESH:
            allList.clear();
            showList.clear();
            for (Object obj : list) {
                showList.add(obj);
                allList.add(obj);
            }
            nextPage = firstPage + 1;
            break;

        case LoadMore:
            if (nextPage == firstPage) {
            } else {
                for (Object obj : list) {
                    allList.add(obj);
                }
                if (list.size() > 0) {
                    nextPage = nextPage + 1;
                    showList.clear();
                    for (Object obj : allList) {
                        showList.add(obj);
                    }
                }
            }
            break;
        }
        notifyAdapter();
        afterOperationList(null);
    }

    @Override
    public void setAndStart(AyTransaction params) {
        super.setAndStart(params);
    }

    public void setCanShowNodataLayout(boolean canShowNodataLayout) {
        this.canShowNodataLayout = canShowNodataLayout;
    }

    /**
     * Requires initMySelfView to have run, because it attaches the adapter to gridView. The
     * adapter receives the computed image width before it is attached.
     */
    protected void setListAdapter(ListAdapter adapter) {
        this.listViewAdapter = adapter;
        this.listViewAdapter.setImgWidth(gridview_item_img_w);
        this.listViewAdapter.setShow();
        gridView.setAdapter(adapter);
    }

    @Override
    public void toTop() {
        addMove2TopBtn(new View.OnClickListener() {
            public void onClick(View view) {
                gridView.setSelection(0);
            }
        });
    }
}
