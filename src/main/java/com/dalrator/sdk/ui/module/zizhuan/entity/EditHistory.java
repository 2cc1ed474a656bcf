/*
 * Saves a list of edit-history entries as one fastjson array string under the preference key
 * "zizhuan_edit_his". Adding and deleting both read the whole list with getHistories, change it,
 * and write it all back with saveEditHistories.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.tools.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class EditHistory {

    public String  linkUrl;
    public String  title;
    public String  subTitle;
    public String  imgPath;
    public boolean isSelect = false;

    /**
     * Null never matches, not even another null, so an entry with a null field can't be found for
     * deletion.
     */
    private static boolean check(String s1, String s2) {
        if ((s1 != null) && (s2 != null)) {
            if (s1.equals(s2)) {
                return true;
            }
        }
        return false;
    }

    public static void deleteOneEditHistory(Context context, EditHistory editHistory) {
        List<EditHistory> list = getHistories(context);
        String imgPath = editHistory.imgPath;
        String title = editHistory.title;
        String subTitle = editHistory.subTitle;

        // Matches on imgPath, title and subTitle only; linkUrl is ignored, and only the first
        // match is removed.
        for (EditHistory ti : list) {
            String imgPath_ = ti.imgPath;
            String title_ = ti.title;
            String subTitle_ = ti.subTitle;

            if (check(imgPath, imgPath_) && check(title, title_) && check(subTitle, subTitle_)) {
                list.remove(ti);
                // Breaking right after the removal stops the for-each loop before it calls next on
                // the changed list.
                break;
            }
        }

        saveEditHistories(context, list);
    }

    public static List getHistories(Context context) {
        PreferenceUtil.init(context);
        String editHistories = PreferenceUtil.getString("zizhuan_edit_his", "");
        // An empty or never-written key gives a new empty list.
        if (editHistories.equals(""))
            return new ArrayList();
        List editHistoryList = JSON.parseArray(editHistories, EditHistory.class);
        return editHistoryList;
    }

    public static void saveEditHistories(Context context, List editHistoryList) {
        String strCache = JSON.toJSONString(editHistoryList);
        PreferenceUtil.init(context);
        PreferenceUtil.commitString("zizhuan_edit_his", strCache);
    }

    /**
     * Clears isSelect on every stored entry and then appends the new one as it is, with no check
     * for duplicates.
     */
    public static void saveOneEditHistory(Context context, EditHistory editHistory) {
        List<EditHistory> list = getHistories(context);

        for (EditHistory editHistory_ : list) {
            editHistory_.isSelect = false;
        }

        list.add(editHistory);
        saveEditHistories(context, list);
    }

}
