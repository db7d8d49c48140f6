/*
 * Sends the same request as the order list presenter, to the same endpoint with the same page and
 * size keys, but on success the orders go to the order page view's showOrderPage.
 */
package com.gartelio.merchant.activity.main.presenterimpl;

import com.gartelio.merchant.activity.main.model.RecordList;
import com.gartelio.merchant.activity.main.presenter.OrderPagePresenter;
import com.gartelio.merchant.activity.main.view.OrderPageView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class OrderPagePresenterImpl extends BaseMvpPresenter<OrderPageView> implements OrderPagePresenter {

    public OrderPagePresenterImpl(OrderPageView mView) {
        super(mView);
    }

    @Override
    public void loadOrderPage(int page, int size) {
        // Both values pass through unchecked, so the caller picks which page and how many orders
        // it holds.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        ApiClient.getInstance().postWithResult("paymentOrders/receiveOrderList", params, new ResponseResultCallBack<RecordList>(){
            @Override
            public void onNext(Object tag, int resultCode, String responseMessage, RecordList result) {
                // Any code other than 0 shows the server's message instead of orders.
                if (resultCode == 0) {
                    mView.showOrderPage(result.getOrders());
                } else {
                    mView.showServerMessage(responseMessage);
                }
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                mView.requestError(e);
            }

            // Cancellation triggers nothing on the view.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }
}
