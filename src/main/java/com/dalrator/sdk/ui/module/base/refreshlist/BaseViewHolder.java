package com.dalrator.sdk.ui.module.base.refreshlist;

/**
 * The row views a ListAdapter keeps in a row's tag.
 */
public class BaseViewHolder {
}
