/*
 * Chooses the list adapter for the base product list from the transaction's spot layout. Each of
 * the five kind-specific layouts gets its own row adapter, and any other layout, including the
 * mixed nearby list, gets JXMixProductAdapter. Every adapter is handed the same showList that the
 * base class fills.
 */
package com.dalrator.sdk.ui.module.jixie.productlist;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.jixie.adapter.JXChushouAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXChuzuAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXMixProductAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiushouAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiuzhiAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiuzuAdapter;

/**
 * The listings of one kind (layouts 180-184) or of every kind nearby (185), in the rows of that
 * kind; the item's option7 gives the keywords or the distance.
 */
public class JXProductListModule extends JXBaseProductListModule {

	public JXProductListModule(Context context) {
		super(context);
	}

	@Override
	protected void setProductAdapter() {
		// The layout value is cast to int so it can be switched on; any value not matched by a
		// case reaches the default branch.
		switch ((int) transaction.getSpotLayout()) {
		case DalratorConfSetting.SL_Jixie_qiuzhi_list:
			setListAdapter(new JXQiuzhiAdapter(showList));
			break;
		case DalratorConfSetting.SL_Jixie_qiushou_list:
			setListAdapter(new JXQiushouAdapter(showList));
			break;
		case DalratorConfSetting.SL_Jixie_chuzu_list:
			setListAdapter(new JXChuzuAdapter(showList));
			break;
		case DalratorConfSetting.SL_Jixie_chushou_list:
			setListAdapter(new JXChushouAdapter(showList));
			break;
		case DalratorConfSetting.SL_Jixie_qiuzu_list:
			setListAdapter(new JXQiuzuAdapter(showList));
			break;
		default:
			setListAdapter(new JXMixProductAdapter(showList));
			break;
		}
	}

	/**
	 * Left empty, so showList is shown exactly as the base class holds it, with no filtering.
	 */
	@Override
	protected void filterShowList() {
	}
}
