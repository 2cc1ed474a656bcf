/*
 * Shows the user's withdrawal records as a refreshable list. Each fetch requests one page from the
 * wallet credit endpoint and turns the JSON reply into PayMentDetails entries. The entries go to
 * the ListViewModule success notifier, and a failed request goes to the failure notifier, together
 * with the pull-to-refresh layout that started the fetch. setAndStart sets up the list and adapter
 * and then loads the first page; later refreshes come in through getData.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wallet.adapter.PaymentDetailsAdapter;
import com.dalrator.sdk.ui.module.wallet.entity.PayMentDetails;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 功能点：提现记录
public class WLSJCashRecord extends ListViewModule {
   PaymentDetailsAdapter detailsAdapter;

   public WLSJCashRecord(Context context) {
      super(context);
   }

   private void getDetails(final boolean hideDialog, final PullToRefreshLayout layout) {
      Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
      // The query names the current page from the base class, the PAYREQ operation and a
      // descending sort.
      String url = DalratorConfSetting.CR_wallet_credit + "?page=" + getCurrentPage() + "&op=PAYREQ&sort=DESC";
      task_Body_JsonEntity.hideDialog(hideDialog);
      task_Body_JsonEntity.setRequestUrl(url, null);
      task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
         @Override
         public void onSuccess(String jsonResult) {
            List paymentList = getPayMentList(jsonResult);
            notifySuccessResult(paymentList, layout);
         }

         @Override
         public void onFailed(String reason) {
            notifyFailedResult(layout);
         }
      });
      task_Body_JsonEntity.executeFirst(taskTag);
   }

   /**
    * Expects an array of arrays, and each inner array of exactly two items becomes one entry with
    * time at index 0 and name at index 1. Inner arrays of any other length are skipped, so
    * [["a","b"],["c"]] gives one entry. On a JSONException, such as a reply that is not an array,
    * the entries collected so far are returned, which may be none.
    */
   final List getPayMentList(String jsonResult) {
      List paymentList = new ArrayList();
      try {
         JSONArray jsonArray = new JSONArray(jsonResult);
         int length = jsonArray.length();
         for (int i = 0; i < length; i++) {
            JSONArray jsonArray2 = jsonArray.getJSONArray(i);
            PayMentDetails entity = new PayMentDetails();
            if (jsonArray2.length() == 2) {
               entity.time = jsonArray2.getString(0);
               entity.name = jsonArray2.getString(1);
               paymentList.add(entity);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return paymentList;
   }

   @Override
   public void getData(boolean hideDialog, PullToRefreshLayout layout) {
      // ListViewModule calls this to refresh, and it uses the same request path as the first load.
      getDetails(hideDialog, layout);
   }

   @Override
   public View initCustomHeadView() {
      return null;
   }

   @Override
   public void setAndStart(AyTransaction ayTransaction) {
      // These list settings are applied before super.setAndStart runs.
      syncDate(false);
      setCanLoadMore(false);
      super.setAndStart(ayTransaction);
      setTitle("提现记录");
      // The adapter wraps the base class's showList and is attached before the first fetch, so the
      // results have somewhere to display.
      detailsAdapter = new PaymentDetailsAdapter(showList);
      setListAdapter(detailsAdapter);
      // The first load shows the progress dialog and passes no layout, because no pull gesture
      // started it.
      getDetails(false, null);
   }

   @Override
   protected void filterShowList() {

   }

}
