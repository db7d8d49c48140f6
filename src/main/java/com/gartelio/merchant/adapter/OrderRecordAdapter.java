/*
 * Binds a list of Order objects to ListView rows showing the payer avatar, a shortened serial
 * number, the credited amount and the update time. Each row's views are found once and kept in a
 * RecordHolder placed in the row's tag, so recycled rows skip findViewById.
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
import com.gartelio.merchant.activity.main.model.Order;
import com.gartelio.merchant.util.ImageLoader;
import com.gartelio.merchant.util.MoneyUtil;

import java.util.List;

@SuppressWarnings("unused")
public class OrderRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Order> orders;

	public OrderRecordAdapter(Context context, List<Order> detailList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		orders = detailList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		if (convertView == null) {
			holder = new RecordHolder();
			convertView = inflater.inflate(R.layout.layout_record_item, null);
			holder.avatar = convertView.findViewById(R.id.avatar);
			holder.recordId = convertView.findViewById(R.id.record_id);
			holder.income = convertView.findViewById(R.id.income);
			holder.date = convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		ImageLoader.loadCircleWithPlaceholder(context, orders.get(position).getFromAvatar(), holder.avatar);

		StringBuffer sb = new StringBuffer();
		String serialNumber = orders.get(position).getSerialNumber();
		// Keeps characters 8 to 11 and the last four of the serial, joined by the star string; for
		// a 16-character serial that is indexes 8-11 plus 12-15. Serials shorter than 12
		// characters make substring throw.
		sb.append(serialNumber.substring(8, 12))
				.append(context.getString(R.string.star))
				.append(serialNumber.substring(serialNumber.length() - 4));

		holder.recordId.setText(sb);
		// Income text is the positive sign, currency symbol and a space, then the amount as
		// formatted by MoneyUtil.
		holder.income.setText(
				context.getString(R.string.positive)
						+ context.getString(R.string.rmb)
						+ context.getString(R.string.space)
						+ MoneyUtil.formatAmount(orders.get(position).getAmount())
		);
		holder.date.setText(orders.get(position).getUpdateTime());
		return convertView;
	}

	public final class RecordHolder {
		public ImageView avatar;
		public TextView recordId;
		public TextView income;
		public TextView date;
	}
}
