/*
 * Click listener tied at construction to one Item. Each click that AvoidDoubleClick.clickAble()
 * lets through calls displayNextModule on that item with the owning module's context.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

class SpotliveModule$9 implements View.OnClickListener {
    final SpotliveModule owner;
    final Item search;

    SpotliveModule$9(SpotliveModule module, Item item) {
        owner = module;
        search = item;
    }

    public void onClick(View v) {
        if (AvoidDoubleClick.clickAble()) {
            search.displayNextModule(owner.context);
        }
    }
}
