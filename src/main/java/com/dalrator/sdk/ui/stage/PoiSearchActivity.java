/*
 * Lets the user type a keyword, runs an asynchronous AMap POI search limited to the static
 * currentCityName, lists the hits, and returns the tapped place to the caller as string extras
 * with RESULT_OK before finishing. Typing reaches onTextChanged, which either searches at once or
 * hands a delayed search to the EditText_Login handler. Every search reports to poiListener, which
 * swaps currentList into the shared SearchAdapter and then calls checkPoiResult to show or hide
 * the tip panel. The static city and province fields are public and the city may be rewritten to
 * "" here, so they act as state shared with other screens.
 */
package com.dalrator.sdk.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.CommonToast;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.BaseListView;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.EditText_Login.AyEditTextChangeListener;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends DalratorActivity {
    /**
     * Rebuilt on every search, so it holds the most recently started query.
     */
    PoiSearch mPoiSearch;
    /**
     * Raw list of PoiItem shared by reference with searchAdapter. It starts empty, which makes
     * checkPoiResult show the tip panel, and only a non-empty search result replaces it.
     */
    List currentList;
    public static String currentProvinceName = "";
    /**
     * Static and public; it scopes every query and picks the tip wording, and null is treated as
     * "" before either use.
     */
    public static String currentCityName = "";
    SearchAdapter searchAdapter;
    EditText_Login address;
    TextView searching_notify;
    /**
     * Base text size for the input, the rows and the tip. It starts three below the title size and
     * becomes two below after the first response with a non-null list, so rows inflated later are
     * one step larger: a title size of 18 gives 15, then 16.
     */
    private int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
    private LinearLayout tishiLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResId("R.layout.poi_search"));
        // initLayout must run before checkPoiResult, which reads the currentList created there;
        // because that list starts empty, the tip panel is shown on entry.
        initLayout();
        initTishiLayout();
        checkPoiResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initLayout() {
        currentList = new ArrayList();
        address = (EditText_Login) findViewById(ResourceLookup.getResId("R.id.poi_search_key"));
        address.setTextSize(currentTxtSize);
        address.setHint("如：北京市海淀区中关村大厦");
        RelativeLayout_Login searchLayout = (RelativeLayout_Login) findViewById(ResourceLookup.getResId("R.id.poi_search_layout"));
        if (CurrentApp.currentAppIsWuliushijie())
            searchLayout.setBackgroundResource(ResourceLookup.getResId("R.drawable.bg_edittext_wlsj"));
        LinearLayout main = (LinearLayout) findViewById(ResourceLookup.getResId("R.id.poi_search_main"));
        searching_notify = (TextView) findViewById(ResourceLookup.getResId("R.id.poi_searching_notify"));
        searching_notify.setText("搜索中...");
        searching_notify.setVisibility(View.GONE);
        searching_notify.setTextColor(ThemeColors.slateBlue);
        searching_notify.setTextSize(DalratorConfSetting.window_title_txtsize);
        ImageView back = (ImageView) findViewById(ResourceLookup.getResId("R.id.poi_search_back"));
        // The back icon is a square of 70% of the title height with integer division, e.g. 60
        // gives 42.
        int back_h = DalratorConfSetting.title_height * 7 / 10;
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(back_h, back_h);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        back.setLayoutParams(backParams);
        editLeftIcon(back);
        main.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        searching_notify.setTextColor(DalratorConfSetting.app_title_color);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DalratorConfSetting.title_height));

        address.setAyEditTextChangeListener(new AyEditTextChangeListener() {

            // Builds a query with an empty type filter and the current city (null mapped to "")
            // and starts it asynchronously; the answer arrives in poiListener.
            final void changeMPoiSearch(String newText) {
                String ct = PoiSearchActivity.currentCityName;
                if (ct == null) {
                    ct = "";
                }
                mPoiSearch = new PoiSearch(PoiSearchActivity.this, new PoiSearch.Query(newText, "", ct));
                mPoiSearch.setOnPoiSearchListener(poiListener); // 设置回调数据的监听器
                mPoiSearch.searchPOIAsyn(); // 开始搜索

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                // Compares the new length with the length EditText_Login recorded. A change of at
                // most one character (one keystroke, or any deletion, which gives zero or less)
                // searches immediately: "北京" to "北京市" gives 1. A larger jump, such as pasting five
                // characters, shows the typing notice and leaves a search delayed by 1000 ms to
                // EditText_Login on a handler bound to the view's looper.
                int addLength = newText.length() - address.getTempStringLength();
                if (addLength <= 1) {
                    address.getHandler().removeCallbacks(null);
                    changeMPoiSearch(newText);
                } else {
                    searching_notify.setText("输入中...");
                    searching_notify.setVisibility(View.VISIBLE);
                    address.callBackSearchByHandler(1000, new Handler(address.getHandler().getLooper()));
                }
            }
        });
        address.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the typing notice on a one-finger press; returning false lets the EditText
                // still handle the touch.
                if (event.getPointerCount() == 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            searching_notify.setText("输入中...");
                            searching_notify.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                return false;
            }

        });
        BaseListView poi_search_listview = (BaseListView) findViewById(ResourceLookup.getResId("R.id.poi_search_listview"));
        searchAdapter = new SearchAdapter();
        searchAdapter.setPoiInfoList(currentList);
        poi_search_listview.setAdapter(searchAdapter);
        // Measures the list height from its children at setup, while the list is still empty.
        MousekeTools.setListViewHeightBasedOnChildren(poi_search_listview);
        poi_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes currentList, the same list object the adapter draws, so the
                // tapped row and the item match.
                PoiItem item = (PoiItem) currentList.get(position);

                // Each call rewrites the same intent and result, so after all eight calls the
                // caller gets every key. address_from joins city, district and title with no
                // separator, and latitude and longitude are turned into strings by concatenation.
                setAddressResult(address_from, item.getCityName() + item.getAdName() + item.getTitle());
                setAddressResult(addressKey, item.getTitle());
                setAddressResult(provinceKey, item.getProvinceName());
                setAddressResult(cityKey, item.getCityName());
                setAddressResult(districtKey, item.getAdName());
                setAddressResult(cityAddressKey, item.getTitle());
                setAddressResult(latKey, item.getLatLonPoint().getLatitude() + "");
                setAddressResult(lonKey, item.getLatLonPoint().getLongitude() + "");
                PoiSearchActivity.this.finish();
            }
        });
    }

    /**
     * Writes into the intent that started this activity and sets it as the OK result, so the
     * caller also receives back any extras it passed in.
     */
    final void setAddressResult(String key, String value) {
        Intent i = getIntent();
        i.putExtra(key, value);
        setResult(Activity.RESULT_OK, i);
    }

    private void editLeftIcon(ImageView imgView_back) {
        imgView_back.setEnabled(true);
        imgView_back.setClickable(true);
        imgView_back.setImageResource(DalratorConfSetting.app_back_icon);
        imgView_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble())
                    return;
                PoiSearchActivity.this.finish();
            }
        });
    }

    /**
     * The adapter keeps its own reference to the list. setPoiInfoList must be called again
     * whenever currentList is reassigned, or the adapter keeps drawing the old list.
     */
    class SearchAdapter extends BaseAdapter {

        List list;

        public SearchAdapter() {
            list = new ArrayList();
        }

        public void setPoiInfoList(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, and getItemId returns 0; clicks are resolved through
            // currentList, not through these methods.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Text sizes and colours are applied only when a row is first inflated, so a recycled
            // row keeps the size it was created with.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PoiSearchActivity.this,
                        ResourceLookup.getResId("R.layout.poi_search_item"), null);
                holder.name = (TextView) convertView.findViewById(ResourceLookup
                        .getResId("R.id.search_popup_item_name"));
                holder.address = (TextView) convertView.findViewById(ResourceLookup
                        .getResId("R.id.search_popup_item_address"));
                convertView.setTag(holder);

                holder.name.setTextSize(currentTxtSize);
                holder.address.setTextSize(currentTxtSize - 2);
                holder.name.setTextColor(getResources().getColor(
                        ResourceLookup.getResId("R.color.screen_title")));
                holder.address.setTextColor(ThemeColors.mediumGray);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiItem item = (PoiItem) list.get(position);

            String provName = item.getCityName();
            String cityName = item.getAdName();

            String nameText = "";
            // The first line is city name plus district name, collapsed to one when they are
            // equal: "北京市" and "海淀区" give "北京市海淀区", while two equal names give that name once.
            if (provName.equals(cityName)) {
                nameText = provName;
            } else {
                nameText = provName + cityName;
            }

            holder.name.setText(nameText);
            holder.address.setText(item.getTitle());
            return convertView;
        }

    }

    class ViewHolder {
        TextView name;
        TextView address;
    }

    // 接受异步返回的POI查询结果
    PoiSearch.OnPoiSearchListener poiListener = new PoiSearch.OnPoiSearchListener() {

        // 返回查询结果
        public void onPoiSearched(PoiResult result, int rCode) {
            // Only rCode 0 updates anything. When the result, its query and its POI list are all
            // non-null, an empty list shows a toast and keeps the previous results, while a
            // non-empty list replaces them. In both cases the text size grows and the notice is
            // hidden.
            if (rCode == 0) {
                if (result != null) {
                    if (result.getQuery() != null) {
                        if (result.getAllPoi() != null) {
                            if (result.getAllPoi().size() == 0) {
                                CommonToast.showToast("不好意思，无法搜索到该关键字的地址信息，"
                                        + "请尝试更换其他关键字搜索", 5);

                            } else {

                                // The list must be re-pointed into the adapter before
                                // notifyDataSetChanged, or the refresh would redraw the old list.
                                currentList = result.getAllPoi();
                                searchAdapter.setPoiInfoList(currentList);
                                ((BaseAdapter) searchAdapter).notifyDataSetChanged();

                            }
                            currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;
                            searching_notify.setText("搜索中...");
                            searching_notify.setVisibility(View.GONE);
                        }

                    }
                }
            } else if (rCode == 27) {
                // Codes 27, 32 and any other non-zero code only show a toast; the list and the
                // notice stay as they were.
                CommonToast.showToast("搜索失败,请检查网络连接！", 5);
            } else if (rCode == 32) {
                CommonToast.showToast("未检查到AndroidManifest.xml中的SEARCH_KEY,请根据demo或者开发文档添加key",
                        5);
            } else {
                CommonToast.showToast("未知错误，请稍候重试! 错误码:" + rCode, 5);
            }
            // Runs after every response, whether it succeeded or not.
            checkPoiResult();
        }

        public void onPoiItemSearched(PoiItem item, int rCode) {
            // 返回单个POI信息
        }
    };

    final void checkPoiResult() {
        // The tip shows only while the list is non-null and empty, which means before any
        // non-empty result arrives. After that it stays hidden, because empty responses never
        // replace the list.
        if (currentList != null && currentList.size() == 0) {
            showTishiLayout();
        } else {
            hideTishiLayout();
        }
    }

    private void showTishiLayout() {
        // The null checks let these run even before initTishiLayout has found the panel.
        if (tishiLayout != null)
            tishiLayout.setVisibility(View.VISIBLE);
    }

    private void hideTishiLayout() {
        if (tishiLayout != null)
            tishiLayout.setVisibility(View.GONE);
    }

    private void initTishiLayout() {
        tishiLayout = (LinearLayout) findViewById(ResourceLookup.getResId("R.id.poi_search_tishi"));
        TextView title = (TextView) findViewById(ResourceLookup.getResId("R.id.poi_search_tishi_title"));
        TextView context = (TextView) findViewById(ResourceLookup
                .getResId("R.id.poi_search_tishi_context"));
        title.setText("温馨提示");
        // Normalises the static field itself, so any later reader sees "" instead of null.
        if (currentCityName == null)
            currentCityName = "";
        if (currentCityName.equals("")) {
            context.setText("定位暂未成功，您必须在关键字前面添加城市名，才能搜索到该城市的地址信息，例如：北京市海淀区中关村大厦。");
        } else {
            String preText = "当前定位城市：";
            String textStr = preText + currentCityName
                    + "，若您想要搜索其他城市的地址信息，请在关键字前面添加城市名，例如：北京市海淀区中关村大厦。";
            SpannableStringBuilder style = new SpannableStringBuilder(textStr);
            // The crimson span covers exactly the city name. preText has 7 characters, so for
            // "北京市" the span runs from 7 to 10. EXCLUSIVE_EXCLUSIVE keeps it from spreading to
            // text inserted at either edge.
            int start = preText.length();
            int end = start + currentCityName.length();
            style.setSpan(new ForegroundColorSpan(ThemeColors.crimson), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            context.setText(style);
        }
        title.setTextColor(Color.BLACK);
        context.setTextColor(Color.GRAY);
        title.setTextSize(currentTxtSize);
        context.setTextSize(currentTxtSize - 2);
    }

    /**
     * Extra names the caller reads from the result intent; the item click writes all of them
     * except addressInfo.
     */
    public final static String provinceKey = "provinceKey";
    public final static String cityKey = "cityKey";
    public final static String districtKey = "districtKey";
    public final static String cityAddressKey = "cityAddressKey";
    public final static String address_from = "address_from";
    public final static String addressInfo = "addressInfo";
    public final static String addressKey = "addressKey";
    public final static String latKey = "latKey";
    public final static String lonKey = "lonKey";
}
