/*
 * Feeds an alphabetic country-code list into an AdapterView: each row map carries a CountryEntity
 * under the key "CountryEntity", and getView shows that entity's name and area code. A letter
 * header is shown only on the first row of each sort-letter group, found by pairing
 * getSectionForPosition with getPositionForSection, so rows must be grouped by first letter to get
 * one header per group. Row views are reused through a CountryHolder stored in the view's tag.
 */
package com.gartelio.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gartelio.merchant.R;
import com.gartelio.merchant.activity.CountryEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 国家地区代码适配器
 */
public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	@SuppressWarnings("rawtypes")
	private ArrayList<Map<String, Object>> data;

	public CountryCodeAdapter(Context context, @SuppressWarnings("rawtypes") ArrayList<Map<String, Object>> list) {
		this.context = context;
		this.data = list;
	}

	/**
	 * Swaps in the new list reference, without copying it, and redraws.
	 */
	public void updateList(@SuppressWarnings("rawtypes") ArrayList<Map<String, Object>> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int location) {
		return getEntity(location);
	}

	public CountryEntity getEntity(int location) {
		return (CountryEntity) data.get(location).get("CountryEntity");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder holder;
		CountryEntity entity = (CountryEntity) data.get(position).get("CountryEntity");
		if (convertView == null) {
			holder = new CountryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.country_code_item, null);
			holder.address = convertView.findViewById(R.id.tv_address);
			holder.caps = convertView.findViewById(R.id.tv_caps);
			holder.areaCode = convertView.findViewById(R.id.tv_areaCode);
			holder.capsLayout = convertView.findViewById(R.id.linear_caps);
			holder.divider = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (CountryHolder) convertView.getTag();
		}

		// Header rule worked through: for sort letters A, A, B, position 0 gives section 65, whose
		// first matching row is 0, so the header shows; position 1 also maps to row 0, so it
		// hides; position 2 gives 66, first matched at row 2, so it shows.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			holder.capsLayout.setVisibility(View.VISIBLE);
			holder.caps.setText(entity.getSortLetters());
		} else {
			holder.capsLayout.setVisibility(View.GONE);
		}

		// The top row has no divider above it.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		holder.address.setText(entity.getAddressName());
		holder.areaCode.setText(entity.getAreaCode());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan comparing each row's upper-cased first letter with the section code; returns
		// -1 when no row matches. An empty sort-letters string makes charAt throw.
		for (int i = 0; i < getCount(); i++) {
			CountryEntity entity = (CountryEntity) data.get(i).get("CountryEntity");
			String sortStr = entity.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		CountryEntity entity = (CountryEntity) data.get(position).get("CountryEntity");
		return entity.getSortLetters().charAt(0);
	}

	/**
	 * 取字符串首字符的大写形式，不是英文字母时返回#
	 * 
	 * @param sortKeyString
	 *            字符串
	 * @return 大写首字母或#
	 */
	@SuppressWarnings("unused")
	private String getSortKey(String sortKeyString) {
		String key = sortKeyString.trim().substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}

	final static class CountryHolder {
		TextView address;
		TextView caps;
		TextView areaCode;
		LinearLayout capsLayout;
		View divider;
	}
}
