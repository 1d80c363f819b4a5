/*
 * Shows each address as one line of text. When latitude is nonzero it shows the region name alone.
 * Otherwise it joins region, city and district with commas, leaving out the empty parts.
 */
package com.privavo.shop.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.vo.AddressVo;

import java.util.ArrayList;

public class SendAddressAdapter extends android.widget.BaseAdapter {
	ArrayList<AddressVo> addressVos = new ArrayList<AddressVo>();
	public SendAddressAdapter(ArrayList<AddressVo> addressVos) {
		this.addressVos = addressVos;
	}
	@Override
	public int getCount() {
		return addressVos.size();
	}

	@Override
	public Object getItem(int position) {
		return addressVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendAddressHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_address_item, null);
			holder = new SendAddressHolder();
			convertView.setTag(holder);
		}else{
			holder = (SendAddressHolder) convertView.getTag();
		}
		// The TextView is looked up again on every bind, not only when the row is created.
		holder.send_address_text = (TextView) convertView.findViewById(R.id.send_address_text);
		AddressVo addressVo = addressVos.get(position);
		if (addressVo.getLatitude() != 0) {
			holder.send_address_text.setText(addressVo.getRegion_name());
		} else {
			// An empty region becomes the fixed label 全国, and an empty city or district is
			// skipped. For example, an empty region, city A and an empty district give 全国,A.
			String regionName = addressVo.getRegion_name();
			if (TextUtils.isEmpty(addressVo.getRegion_name())) {
				regionName = "全国";
			}
			if (!TextUtils.isEmpty(addressVo.getCityName())) {
				regionName += "," + addressVo.getCityName();
			}
			if (!TextUtils.isEmpty(addressVo.getDistrictName())) {
				regionName += "," + addressVo.getDistrictName();
			}
			holder.send_address_text.setText(regionName);
		}
		return convertView;
	}
	public class SendAddressHolder{
		public TextView send_address_text;
	}

}
