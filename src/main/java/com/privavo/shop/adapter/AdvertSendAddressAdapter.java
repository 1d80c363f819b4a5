/*
 * Lists address rows in a RecyclerView, each with three levels (region, city and district); a
 * level shows its name, or the "all" string when it is unset. Tapping a level posts a what 0
 * Message whose Bundle carries the row position, the level as grade 1 to 3, and the row's
 * AddressVo. The Handler's owner makes the choice and can write the result back through change. In
 * delete mode each row swaps its select view for a delete icon, which removes the row directly.
 */
package com.privavo.shop.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.vo.AddressVo;

import java.util.ArrayList;

public class AdvertSendAddressAdapter extends RecyclerView.Adapter {
	private Handler handler;

	public ArrayList<AddressVo> addressVos = new ArrayList<AddressVo>();
	/**
	 * Read only while binding, so a change shows only once rows are rebound, for example through
	 * changeAll.
	 */
	public boolean isDelete = false;

	public AdvertSendAddressAdapter(Handler handler) {
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, then given full width and content height.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_send_address_item, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		return new SendAddresHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		SendAddresHolder sendAddresHolder = (SendAddresHolder) holder;

		// Grade 1 is both tested and shown by region name; grades 2 and 3 test the city and
		// district fields but show their name fields.
		if (TextUtils.isEmpty(addressVos.get(position).getRegion_name())) {
			sendAddresHolder.select_address1.setText(PrivaVo.getInstance().getString(R.string.all));
		} else {
			sendAddresHolder.select_address1.setText(addressVos.get(position).getRegion_name());
		}
		sendAddresHolder.select_address1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("grade", 1);
				// putSerializable requires AddressVo to be Serializable. The message carries the
				// entry at the captured position as it stands at click time.
				bundle.putSerializable("AddressVo", addressVos.get(position));
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		if (TextUtils.isEmpty(addressVos.get(position).getCity())) {
			sendAddresHolder.select_address2.setText(PrivaVo.getInstance().getString(R.string.all));
		} else {
			sendAddresHolder.select_address2.setText(addressVos.get(position).getCityName());
		}

		if (TextUtils.isEmpty(addressVos.get(position).getDistrict())) {
			sendAddresHolder.select_address3.setText(PrivaVo.getInstance().getString(R.string.all));
		} else {
			sendAddresHolder.select_address3.setText(addressVos.get(position).getDistrictName());
		}

		sendAddresHolder.select_address2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("grade", 2);
				bundle.putSerializable("AddressVo", addressVos.get(position));
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		sendAddresHolder.select_address3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("grade", 3);
				bundle.putSerializable("AddressVo", addressVos.get(position));
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		sendAddresHolder.address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the entry at the position captured at bind time.
				remove(position);
			}
		});

		if (isDelete) {
			sendAddresHolder.address_delete.setVisibility(View.VISIBLE);
			sendAddresHolder.select_address.setVisibility(View.GONE);
		} else {
			sendAddresHolder.address_delete.setVisibility(View.GONE);
			sendAddresHolder.select_address.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return addressVos.size();
	}

	public void add(AddressVo addressVo) {
		int offest = addressVos.size();
		addressVos.add(addressVo);
		notifyItemInserted(offest);
		// Rebinds rows from the new index, the same way remove does.
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void change(int offest, AddressVo addressVo) {
		// Replaces the entry outright and rebinds only that row.
		addressVos.set(offest, addressVo);
		notifyItemChanged(offest);
	}

	public void changeAll() {
		// Rebinds every row, which is how an isDelete change reaches rows already on screen.
		notifyItemRangeChanged(0, addressVos.size());
	}

	public void remove(int offest) {
		addressVos.remove(offest);
		notifyItemRemoved(offest);
		// Later rows shift down by one, and rebinding them from offset refreshes the positions
		// their listeners captured. With rows 0 to 2, removing 0 rebinds the old row 2 as row 1,
		// so its clicks then carry position 1.
		notifyItemRangeChanged(offest, getItemCount());
	}

	private class SendAddresHolder extends BaseHolder {
		private TextView select_address1;
		private TextView select_address;
		private TextView select_address2;
		private TextView select_address3;
		private ImageView address_delete;

		public SendAddresHolder(View view) {
			super(view);
			select_address1 = (TextView) view.findViewById(R.id.select_address1);
			select_address = (TextView) view.findViewById(R.id.select_address);
			select_address2 = (TextView) view.findViewById(R.id.select_address2);
			select_address3 = (TextView) view.findViewById(R.id.select_address3);
			address_delete = (ImageView) view.findViewById(R.id.address_delete);
		}
	}

}
