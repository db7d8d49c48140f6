/*
 * Presenter that requests one page of withdrawal records within a date range and passes the
 * server's record model to the view. Page, page size and both dates come from the caller. The
 * status filter is fixed. Code 0 shows the records, any other code shows the server's message,
 * errors go to requestError, and cancels are ignored.
 */
package com.gartelio.merchant.activity.withdrawals.presenter;

import com.gartelio.merchant.activity.withdrawals.contract.WithdrawalRecordContract;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalRecordModel;
import com.gartelio.merchant.activity.withdrawals.view.WithdrawalRecordView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalRecordPresenter extends BaseMvpPresenter<WithdrawalRecordView>
        implements WithdrawalRecordContract {

    public WithdrawalRecordPresenter(WithdrawalRecordView view) {
        super(view);
    }

    @Override
    public void loadRecords(int page, int pageSize, String startDate, String endDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The page size is sent under the key "size".
        params.put("size", pageSize);
        // Status is always -1 whatever the caller passes, so this method offers no way to filter
        // by status.
        params.put("status", -1);
        // Start and end dates are sent as the caller's strings, with no parsing or checks here.
        params.put("startTime", startDate);
        params.put("endTime", endDate);

        ApiClient.getInstance().postWithResult("withdraw/orderList", params,
                new ResponseResultCallBack<WithdrawalRecordModel>() {
                    @Override
                    public void onNext(Object tag, int code, String message, WithdrawalRecordModel result) {
                        handleRecords(tag, code, message, result);
                    }

                    public void handleRecords(Object tag, int code, String message,
                                              WithdrawalRecordModel model) {
                        if (code == 0) {
                            // The whole model goes to the view unchanged, so any paging details it
                            // holds reach the view as received.
                            mView.showWithdrawalRecords(model);
                        } else {
                            mView.showServerMessage(message);
                        }
                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        mView.requestError(e);
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }
                });
    }
}
