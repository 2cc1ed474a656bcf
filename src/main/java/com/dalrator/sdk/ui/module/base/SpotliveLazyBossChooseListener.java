/*
 * Starts LazyBossChooseKindActivity for a result on a gated click, passing the extra
 * LazyBoss_choose_action = 2; the answer arrives in the host activity's onActivityResult with
 * DazibaoModule.RESULT_LazyBoss_choose_city.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;

	//用于选择城市的包裹体
	class SpotliveLazyBossChooseListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveLazyBossChooseListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				Intent chooseCityIntent = new Intent() ;
				chooseCityIntent.putExtra("LazyBoss_choose_action", 2);
				// module.context must be a FragmentActivity, because the launch that follows casts
				// it to one.
				chooseCityIntent.setClass(module.context, LazyBossChooseKindActivity.class) ;
				((FragmentActivity)module.context).startActivityForResult(chooseCityIntent, DazibaoModule.RESULT_LazyBoss_choose_city) ;
			}
		}
	};
