/*
 * Keeps a per-order income ledger in preferences as a JSON array of IncomeInfo records under the
 * key incomeInfo, and reads it back either as stored or totalled per day. saveIncomeInfo loads the
 * whole list through getIncomeInfos. It then adds a row for today's date and the given order
 * number, or merges into the matching one, and rewrites the whole list. getShowIncomeInfos and
 * getIncomeInfosToday build on the same load. Each read and write calls PreferenceUtil.init with
 * the context before it touches the stored string.
 */
package com.dalrator.sdk.ui.module.lazyboss.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.lazyboss.bean.IncomeInfo;

import java.util.ArrayList;
import java.util.List;

public class IncomeInfoTools {

    public static List getIncomeInfos(Context context) {
        List datas;
        PreferenceUtil.init(context);
        String incomeInfo = PreferenceUtil.getString("incomeInfo", "");
        // An empty stored string means nothing has been saved yet, so a new mutable list is
        // returned instead of parsing.
        if (incomeInfo.equals("")) {
            datas = new ArrayList();
        }else {
            datas = JSON.parseArray(incomeInfo, IncomeInfo.class);
        }
        return datas;
    }

    /**
     * Groups records by their date string and sums dueFrom and realIncome per date through
     * DoubleOperationUtil.add. Dates come out in the order they first appear. For example, two
     * records on one day with due/real 10/8 and 5/5 give one entry with due 15 and real 13. The
     * returned entries carry no order number.
     */
    public static List getShowIncomeInfos(Context context) {
        List show = new ArrayList();
        List datas = getIncomeInfos(context);
        int size = datas.size();
        if (size == 0) return show;
        // Distinct dates, kept in first-seen order because contains is checked before each add.
        List days = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            IncomeInfo info = (IncomeInfo)datas.get(i);
            String dayOfIncome = info.getDate();
            if (!days.contains(dayOfIncome)) days.add(dayOfIncome);
        }
        for (int i = 0; i < days.size(); i++) {
            IncomeInfo temp = new IncomeInfo();
            double due = 0;
            double real = 0;
            String d = (String)days.get(i);
            temp.setDate(d);
            for (int j = 0; j < size; j++) {
                IncomeInfo obj = (IncomeInfo)datas.get(j);
                if (obj.getDate().equals(d)) {
                    due = DoubleOperationUtil.add(due, obj.getDueFrom());
                    real = DoubleOperationUtil.add(real, obj.getRealIncome());
                }
            }
            temp.setDueFrom(due);
            temp.setRealIncome(real);

            show.add(temp);
        }
        return show;
    }

    /**
     * Returns the per-day total whose date equals today formatted as yyyy-MM-dd. Returns null when
     * nothing is stored or today has no entry.
     */
    public static IncomeInfo getIncomeInfosToday(Context context) {
        //今天在不在列表里
        List show = getShowIncomeInfos(context);
        if (show.size() == 0) {
            return null;
        }else {
            // The current time is passed as seconds in a string, with the same pattern that
            // saveIncomeInfo uses, so the date strings compare equal.
            String today = MousekeTools.getDateFromTime(System.currentTimeMillis() / 1000 + "",
                    "yyyy-MM-dd");
            for (int i = 0; i < show.size(); i++) {
                IncomeInfo incomeInfo = (IncomeInfo)show.get(i);
                if (incomeInfo.getDate().equals(today)) {
                    return incomeInfo;
                }
            }
        }
        return null;
    }

    /**
     * A record is keyed by today's date plus orderNumber. A second save for the same order on the
     * same day adds due and real to the existing amounts instead of adding a row: saving 10/8 and
     * then 5/5 leaves one row with 15/13.
     */
    public static void saveIncomeInfo(Context context, String orderNumber, double due, double real) {
        String date = MousekeTools.getDateFromTime(System.currentTimeMillis() / 1000 + "",
                "yyyy-MM-dd");
        //判断否存在
        boolean exitis = false;
        IncomeInfo temp = null;
        List datas = getIncomeInfos(context);
        if (datas.size() > 0) {
            for (int i = 0, size = datas.size(); i < size; i++) {
                IncomeInfo incomeInfo = (IncomeInfo)datas.get(i);
                if (incomeInfo.getDate().equals(date) && incomeInfo.getOrderNumber().equals(orderNumber)) {
                    exitis = true;
                    temp = incomeInfo;
                    break;
                }
            }
        }
        if (!exitis) {
            temp = new IncomeInfo();
            temp.setDate(date);
            temp.setDueFrom(due);
            temp.setRealIncome(real);
            temp.setOrderNumber(orderNumber);
            datas.add(temp);
        } else {
            // temp is the same object that was found in datas, so these setters already change the
            // list; the loop below writes it back at every matching index.
            temp.setDueFrom(DoubleOperationUtil.add(temp.getDueFrom(), due));
            temp.setRealIncome(DoubleOperationUtil.add(temp.getRealIncome(), real));
            for (int j = 0, size = datas.size(); j < size; j++) {
                IncomeInfo incomeInfo = (IncomeInfo)datas.get(j);
                if (incomeInfo.getDate().equals(temp.getDate()) && incomeInfo.getOrderNumber().equals(temp.getOrderNumber())) {
                    datas.set(j, temp);
                }
            }
        }
        // The whole list is serialized and committed each time, which replaces the previously
        // stored string.
        saveIncomeInfos(datas, context);
    }

    private static void saveIncomeInfos(List data, Context context) {
        String jsonDatas = JSON.toJSONString(data);
        PreferenceUtil.init(context);
        PreferenceUtil.commitString("incomeInfo", jsonDatas);
    }

}
