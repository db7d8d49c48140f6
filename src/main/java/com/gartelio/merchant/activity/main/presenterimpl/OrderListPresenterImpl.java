/*
 * Requests one page of received orders from the server and hands the outcome to the order list
 * view: the orders on success, the server's message on any other result code, and the error when
 * the request fails.
 */
package com.gartelio.merchant.activity.main.presenterimpl;

import com.gartelio.merchant.activity.main.model.RecordList;
import com.gartelio.merchant.activity.main.presenter.OrderListPresenter;
import com.gartelio.merchant.activity.main.view.OrderListView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class OrderListPresenterImpl extends BaseMvpPresenter<OrderListView> implements OrderListPresenter {

    public OrderListPresenterImpl(OrderListView mView) {
        super(mView);
    }

    @Override
    public void loadOrders(int page, int size) {
        Map<String, Object> params = new HashMap<>();
        // Page and size go into the map as given, with no range check here; for example page 2 and
        // size 10 put page=2 and size=10 in the request.
        params.put("page", page);
        params.put("size", size);
        ApiClient.getInstance().postWithResult("paymentOrders/receiveOrderList", params, new ResponseResultCallBack<RecordList>(){
            @Override
            public void onNext(Object tag, int resultCode, String responseMessage, RecordList result) {
                // Result code 0 is success, and only then are the orders taken out of the
                // RecordList.
                if (resultCode == 0) {
                    mView.showOrders(result.getOrders());
                } else {
                    mView.showServerMessage(responseMessage);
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
