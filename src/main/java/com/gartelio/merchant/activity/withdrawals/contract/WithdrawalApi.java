/*
 * Retrofit declarations for three form-encoded POST calls: bank accounts, wallet amount and
 * platform setup. Each call takes its form fields as a map and returns an RxJava Observable of a
 * ResponseBean wrapping WithdrawalModel.
 */
package com.gartelio.merchant.activity.withdrawals.contract;

import com.gartelio.merchant.activity.withdrawals.model.WithdrawalModel;
import com.gartelio.merchant.base.ResponseBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface WithdrawalApi {
    @POST("bankAccount/bankAccounts")
    @FormUrlEncoded
    Observable<ResponseBean<WithdrawalModel>> fetchBankAccounts(@FieldMap Map<String,Object> map);

    @POST("user/walletAmout")
    @FormUrlEncoded
    Observable<ResponseBean<WithdrawalModel>> fetchWalletAmount(@FieldMap Map<String,Object> map);

    @POST("platformSet/platformSetupInfo")
    @FormUrlEncoded
    Observable<ResponseBean<WithdrawalModel>> fetchPlatformSetup(@FieldMap Map<String,Object> map);

}
