/*
 * Shows each string of the list passed in, one per row in a single TextView. The adapter keeps the
 * caller's list by reference, not a copy.
 */
package com.privavo.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;

import java.util.ArrayList;

public class PopWindowAdapter extends android.widget.BaseAdapter{
	ArrayList<String> province = new ArrayList<String>();
	public PopWindowAdapter(ArrayList<String> province) {
		this.province = province;
	}
	@Override
	public int getCount() {
		return province.size();
	}

	@Override
	public Object getItem(int position) {
		return province.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopWindowHolder holder;
		// Only a new row inflates a layout and gets a tagged holder. Recycled rows reuse the
		// holder, so rebinding just sets the text.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popwindow_item, null);
			holder = new PopWindowHolder();
			holder.add_branch_spinner_item = (TextView) convertView.findViewById(R.id.add_branch_spinner_item);
			convertView.setTag(holder);
		}else{
			holder = (PopWindowHolder) convertView.getTag();
		}
		holder.add_branch_spinner_item.setText(province.get(position));
		return convertView;
	}
	private class PopWindowHolder{
		TextView add_branch_spinner_item;
	}

}
