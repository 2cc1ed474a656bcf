/*
 * Launches ChooseSingleCityActivity for a result when a click passes the double-click gate, so the
 * choice returns to the host activity's onActivityResult under
 * DazibaoModule.RESULT_Choose_SingleCity.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.choose.ChooseSingleCityActivity;

	//用于单选城市的包裹体
	class SpotliveChooseSingleCityListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveChooseSingleCityListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				//跳转到单选城市的activity
				Intent chooseCityIntent = new Intent() ;
				// module.context must be a FragmentActivity, because the next line casts it to one
				// for startActivityForResult; any other context type throws ClassCastException
				// there.
				chooseCityIntent.setClass(module.context, ChooseSingleCityActivity.class) ;
				((FragmentActivity)module.context).startActivityForResult(chooseCityIntent, DazibaoModule.RESULT_Choose_SingleCity) ;
			}
		}
	};
