/*
 * Stand-in for the AMap search SDK's keyword POI search (the SDK is not served by any registry and
 * its search runs on AMap's cloud). It holds a small list of places and answers a query from it:
 * the places of the query's city (all cities when it is "") whose city, district and name,
 * written together, contain the keyword. The answer comes back on the main thread with code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		final String keyword;
		final String city;

		/** category is not used by the stand-in */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.city = city;
		}
	}

	static final PoiItem[] PLACES = {
			new PoiItem("北京市", "北京市", "海淀区", "中关村大厦", new LatLonPoint(39.983, 116.315)),
			new PoiItem("北京市", "北京市", "东城区", "王府井百货大楼", new LatLonPoint(39.914, 116.411)),
			new PoiItem("上海市", "上海市", "黄浦区", "城隍庙小吃广场", new LatLonPoint(31.227, 121.492)),
			new PoiItem("广东省", "广州市", "荔湾区", "上下九步行街", new LatLonPoint(23.120, 113.249)),
			new PoiItem("广东省", "广州市", "天河区", "天河城", new LatLonPoint(23.132, 113.323)),
			new PoiItem("广东省", "广州市", "越秀区", "北京路步行街", new LatLonPoint(23.124, 113.269)),
			new PoiItem("四川省", "成都市", "锦江区", "春熙路", new LatLonPoint(30.657, 104.080)) };

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		String keyword = query.keyword.trim();
		for (PoiItem place : PLACES) {
			boolean inCity = query.city.length() == 0 || place.getCityName().startsWith(query.city);
			String written = place.getCityName() + place.getAdName() + place.getTitle();
			if (inCity && keyword.length() > 0 && written.contains(keyword)) {
				found.add(place);
			}
		}
		// Every match comes in this one answer, while AMap's search hands results back a page at a
		// time, as the Query's page settings ask.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, found), 0);
				}
			}
		});
	}
}
