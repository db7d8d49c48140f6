/*
 * RecyclerView adapter that shows withdrawal records, one BaseViewHolder per row, with all view
 * types sharing the same layout. onCreateViewHolder delegates to createHolder and onBindViewHolder
 * to bindItem, whose cast holds because createHolder only builds BaseViewHolder instances.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.model.WithdrawalRecordModel;
import com.gartelio.merchant.util.MoneyUtil;

import java.util.ArrayList;

public class WithdrawalRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<WithdrawalRecordModel.ListBean> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WithdrawalRecordAdapter(Context context, ArrayList<WithdrawalRecordModel.ListBean> records) {
        this.context = context;
        this.records = records;
    }
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.create(context, parent, R.layout.adapter_withdrawsla_rd);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // Lookups go through findView's cache, so rebinding a recycled holder does not search the
        // layout again.
        TextView tvAccountName = holder.findView(R.id.tv_account_name);
        TextView tvTime = holder.findView(R.id.tv_time);
        TextView tvMoney = holder.findView(R.id.tv_money);
        TextView tvStatue = holder.findView(R.id.tv_statue);
        WithdrawalRecordModel.ListBean recordItem = records.get(position);
        // Account line reads bankName(bankNo).
        tvAccountName.setText(recordItem.bankName + "(" + recordItem.bankNo + ")");
        tvTime.setText(recordItem.createTime + "");
        // Shown amount is amount minus cost, both parsed from strings; for amount "100.00" and
        // cost "2.50" MoneyUtil formats 97.5. A null or non-numeric string makes parseDouble
        // throw.
        tvMoney.setText(MoneyUtil.formatAmount(Double.parseDouble(recordItem.amount)-Double.parseDouble(recordItem.getCost())));
        tvStatue.setText(recordItem.statusName);
    }

    @Override
    public int getItemCount() {
        // records must be non-null here.
        return records.size();
    }
}
