/*
 * Lists BankAccount entries in an adapter view, with each row showing the bank icon loaded from
 * bankPicUrl, the bank name and the account number. Rows are recycled: the holder is stored as the
 * view's tag, so view lookups run only when a row is first inflated. getItem returns null and
 * getItemId returns 0 for every position, so callers must index bankAccounts themselves.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.withdrawals.model.BankAccount;
import com.gartelio.merchant.util.ImageLoader;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BankAccount> bankAccounts;
    private Context context;

    public BankCardAdapter(Context context, List<BankAccount> bankAccounts) {
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every new
        // row.
        inflater = LayoutInflater.from(context);
        this.bankAccounts = bankAccounts;
    }

    @Override
    public int getCount() {
        return bankAccounts == null ? 0 : bankAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns null for every position, so a click handler has to read the account from
        // its own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder holder = null;
        if (convertView == null) {
            holder = new BankCardViewHolder();
            convertView = inflater.inflate(R.layout.layout_bankcard_item, null);
            holder.bankIcon = convertView.findViewById(R.id.bankIcon);
            holder.bankNameView = convertView.findViewById(R.id.bank_name);
            holder.bankNoView = convertView.findViewById(R.id.bank_no);
            convertView.setTag(holder);
        } else {
            holder = (BankCardViewHolder) convertView.getTag();
        }

        // All three fields are rewritten on each call, including for reused rows, so no earlier
        // account's icon, name or number stays visible.
        ImageLoader.loadImage(context, bankAccounts.get(position).bankPicUrl, holder.bankIcon);
        holder.bankNameView.setText(bankAccounts.get(position).getBankName());
        holder.bankNoView.setText(bankAccounts.get(position).getNo());
        return convertView;
    }

    public final class BankCardViewHolder {
        public ImageView bankIcon;
        /**
         * Holds the looked-up views of one row so that a recycled row can be rebound without
         * searching its views again.
         */
        public TextView bankNameView, bankNoView;
    }
}
