package com.gartelio.merchant.activity.withdrawals.contract;

/**
 * The bank card screen's presenter: requestBankAccounts lists the cards, cancelRequests reads the certification,
 * requestRecords(bankName, bankDeposit, bankCity, no) adds a card.
 */
public interface BankAccountContract extends WithdrawalPresenter {
}
