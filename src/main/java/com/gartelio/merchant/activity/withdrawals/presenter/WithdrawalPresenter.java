/*
 * Presenter for the withdrawal screen, with one load path and one submit path. loadWalletInfo runs
 * three WithdrawalApi calls together and zips their responses into one WithdrawalModel. It runs
 * the calls on the io scheduler, delivers the result on the Android main thread, and registers the
 * subscriber with RxApiManager under a screen tag. applyWithdrawal posts a bank id and amount. On
 * success it updates the view and then broadcasts a WithdrawalSuccessEvent on the default
 * EventBus.
 */
package com.gartelio.merchant.activity.withdrawals.presenter;

import com.gartelio.merchant.activity.withdrawals.contract.WithdrawalApplyPresenter;
import com.gartelio.merchant.activity.withdrawals.contract.WithdrawalApi;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalSuccessModel;
import com.gartelio.merchant.activity.withdrawals.view.WithdrawalView;
import com.gartelio.merchant.base.BaseMvpPresenter;
import com.gartelio.merchant.base.ResponseBean;
import com.gartelio.merchant.base.ResponseResultCallBack;
import com.gartelio.merchant.model.event.WithdrawalSuccessEvent;
import com.gartelio.merchant.util.ApiClient;
import com.tamic.novate.RxApiManager;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func3;
import rx.Observable;
import rx.Subscriber;

/**
 * 提现 Presenter
 */
public class WithdrawalPresenter extends BaseMvpPresenter<WithdrawalView> implements
        WithdrawalApplyPresenter {

    public WithdrawalPresenter(WithdrawalView view) {
        super(view);
    }


    @Override
    public void loadWalletInfo() {
        // The Subscriber is raw, so onNext receives Object and must cast to the zipped
        // WithdrawalModel.
        Subscriber obs = new Subscriber() {

            @Override
            public void onCompleted() {

            }

            // zip fails as soon as any one of the three calls fails, so a single failed request
            // ends the whole load here and nothing is shown.
            @Override
            public void onError(Throwable e) {
                mView.requestError(e);
            }

            @Override
            public void onNext(Object result) {
                WithdrawalModel model = (WithdrawalModel) result;
                showWithdrawalInfo(model);
            }

            public void showWithdrawalInfo(WithdrawalModel result) {
                mView.showWithdrawalInfo(result);
            }

        };

        // One signed map built from an empty map is shared by all three requests.
        Map<String, Object> params = ApiClient.getInstance().signParams(new HashMap<String, Object>());
        // Merge bank accounts, wallet and platform setup into one model
        Observable.zip(ApiClient.getInstance().createService(WithdrawalApi.class)
                        .fetchBankAccounts(params),
                ApiClient.getInstance().createService(WithdrawalApi.class)
                        .fetchWalletAmount(params),
                ApiClient.getInstance().createService(WithdrawalApi.class)
                        .fetchPlatformSetup(params),
                new Func3<ResponseBean<WithdrawalModel>, ResponseBean<WithdrawalModel>,
                        ResponseBean<WithdrawalModel>, WithdrawalModel>() {
                    // zip calls this only after each source has emitted. Arguments arrive in
                    // source order: resp1 from fetchBankAccounts, resp2 from fetchWalletAmount,
                    // resp3 from fetchPlatformSetup.
                    @Override
                    public WithdrawalModel call(ResponseBean<WithdrawalModel> resp1,
                                             ResponseBean<WithdrawalModel> resp2,
                                             ResponseBean<WithdrawalModel> resp3) {
                        WithdrawalModel accounts = resp1.getData();
                        WithdrawalModel setup = resp3.getData();
                        WithdrawalModel wallet = resp2.getData();
                        // The accounts object becomes the merged result, getting its wallet from
                        // resp2 and its platformSetup from resp3; the other two models are
                        // dropped.
                        accounts.setWallet(wallet.getWallet());
                        accounts.platformSetup = setup.platformSetup;
                        return accounts;
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obs);
        // The subscriber is tracked under the tag "WithdrawalsActivity", the same string for every
        // call of this method.
        RxApiManager.get().add("WithdrawalsActivity", obs);
    }

    @Override
    public void applyWithdrawal(int bankId, double amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("bankId", bankId);
        // The amount is put into the map as a double, exactly as the caller passed it.
        params.put("amount", amount);
        ApiClient.getInstance().postWithResult("withdraw/submit", params,
                new ResponseResultCallBack<WithdrawalSuccessModel>() {
                    @Override
                    public void onNext(Object tag, int code, String message, WithdrawalSuccessModel result) {
                        handleSubmitResult(tag, code, message, result);
                    }

                    public void handleSubmitResult(Object tag, int code, String message,
                                                   WithdrawalSuccessModel result) {
                        if (code == 0) {
                            // The view is updated before the event is posted, so the screen shows
                            // success before other EventBus subscribers react.
                            mView.showWithdrawalSuccess(result);
                            WithdrawalSuccessEvent event = new WithdrawalSuccessEvent();
                            // The event carries only the amount from the returned record.
                            event.setAmount(result.getRecord().getAmount());
                            org.greenrobot.eventbus.EventBus.getDefault().post(event);
                        } else {
                            // A failure posts no event, so other listeners hear only of successful
                            // withdrawals.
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
