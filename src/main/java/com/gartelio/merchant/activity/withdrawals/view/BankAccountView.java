/*
 * Success callbacks that BankAccountPresenter calls; errors and server messages use methods
 * inherited through MvpView.
 */
package com.gartelio.merchant.activity.withdrawals.view;

import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.base.MvpView;
import com.gartelio.merchant.model.AuthenticationModel;
import com.gartelio.merchant.model.event.AddBankCardSuccessEvent;

import java.util.List;

public interface BankAccountView extends MvpView {

    /**
     * Receives only the accounts list taken from the response model.
     */
    void showBankAccounts(List<BankAccount> accounts);

    void showAuthentication(AuthenticationModel authenticationModel);

    /**
     * The event is built by the presenter and carries only the bank id.
     */
    void showAddBankCardSuccess(AddBankCardSuccessEvent event);
}
