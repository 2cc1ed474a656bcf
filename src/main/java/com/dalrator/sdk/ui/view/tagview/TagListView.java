/*
 * Builds a horizontal row of TagViews from Tag objects and keeps two parallel lists, tags and
 * tagViews, whose indices always match so a Tag can be mapped back to its view. setTags creates
 * one clickable view per tag, each with an 8dp right margin. Taps go to whichever listener is set
 * when the tap happens.
 */
package com.dalrator.sdk.ui.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.sdk.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tags; a tap on one is told to the OnTagClickListener.
 */
public class TagListView extends LinearLayout {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	private List<Tag> tags = new ArrayList<Tag>();
	private List<TagView> tagViews = new ArrayList<TagView>();
	private OnTagClickListener onTagClickListener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public List<Tag> getTags() {
		return tags;
	}

	/**
	 * Shows the tags; replace drops the ones shown before, otherwise these are added to them.
	 */
	public void setTags(List<Tag> tags, boolean replace) {
		if (replace) {
			removeAllViews();
			// Fresh lists are made rather than cleared, so a list returned earlier by getTags
			// keeps its old contents.
			this.tags = new ArrayList<Tag>();
			tagViews = new ArrayList<TagView>();
		}
		for (final Tag tag : tags) {
			final TagView view = new TagView(getContext());
			view.setText(tag.getTitle());
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The field is read at tap time, so a listener set after setTags still gets
					// the taps; with none set, the tap does nothing.
					if (onTagClickListener != null)
						onTagClickListener.onTagClick(view, tag);
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dip2px(getContext(), 8);
			addView(view, params);
			this.tags.add(tag);
			tagViews.add(view);
		}
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	/** The view of the tag; null when it is not shown here. */
	public View getViewByTag(Tag tag) {
		// indexOf relies on Tag.equals, which Tag does not override, so only the same Tag object
		// is found. Its index in tags is also its view's index in tagViews.
		int index = tags.indexOf(tag);
		return index < 0 ? null : tagViews.get(index);
	}
}
