package com.dalrator.sdk.ui.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of functions, each an icon and a name.
 */
public class FunctionPopWindow extends PopupWindow {
	private Context context;
	private List functions = new ArrayList();
	private ListView listView;
	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return functions.size();
		}

		public Object getItem(int position) {
			return functions.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) convertView;
			if (row == null) {
				row = new TextView(context);
				int pad = DensityUtil.dip2px(context, 10);
				row.setPadding(pad, pad, pad * 2, pad);
				row.setCompoundDrawablePadding(pad);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setTextColor(ThemeColors.white);
			}
			Function function = (Function) functions.get(position);
			row.setText(function.name);
			row.setCompoundDrawables(
					MousekeTools.setDrawableSize(context, function.imgRes, DensityUtil.dip2px(context, 24)), null,
					null, null);
			return row;
		}
	};

	public FunctionPopWindow(Context context) {
		super(context);
		this.context = context;
		listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(ThemeColors.slateGray));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setFunctions(List functions) {
		this.functions = functions;
		adapter.notifyDataSetChanged();
	}

	public void setOnPopItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** the list under the anchor, at its right edge */
	@Override
	public void showAsDropDown(View anchor) {
		showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}
}
