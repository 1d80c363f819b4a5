/*
 * Shows a RecyclerView of coupons from the list handed to the constructor, with type, name,
 * description, validity period and a pair of status texts. Each bind fills one CouponHolder. It
 * picks the expired or valid status texts by comparing the coupon's end time with the current
 * clock. The row position and the adapter's listener are handed to the holder through BaseHolder.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.CouponVo;

import java.util.ArrayList;
import java.util.Date;

public class CouponAdapter extends BaseRecyclerAdapter{
	private Handler handler;
	private ArrayList<CouponVo> couponVos = new ArrayList<CouponVo>();

	public CouponAdapter(Handler handler,
			ArrayList<CouponVo> couponVos) {
		this.handler = handler;
		// Keeps the caller's list reference, so changes the caller makes appear once the adapter
		// is notified; the empty list from the field initialiser is replaced.
		this.couponVos = couponVos;
	}

	private class CouponHolder extends BaseHolder {
		private TextView coupon_type;
		private TextView coupon_name;
		private TextView coupon_desc;
		private TextView coupon_time;
		private TextView coupon_status;
		private TextView coupon_status2;

		public CouponHolder(View view) {
			super(view);
			coupon_type = (TextView) view.findViewById(R.id.coupon_type);
			coupon_name = (TextView) view.findViewById(R.id.coupon_name);
			coupon_desc = (TextView) view.findViewById(R.id.coupon_desc);
			coupon_time = (TextView) view.findViewById(R.id.coupon_time);
			coupon_status = (TextView) view.findViewById(R.id.coupon_status);
			coupon_status2 = (TextView) view.findViewById(R.id.coupon_status2);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.coupon_manage_item, null);
		CouponHolder couponHolder = new CouponHolder(convertView);
		return couponHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CouponHolder couponHolder = (CouponHolder) holder;
		// Position and listener are reset on every bind because a holder is reused for other
		// positions.
		couponHolder.setPosition(position);
		couponHolder.setOnRecyclerViewListener(onRecyclerViewListener);
		CouponVo couponVo = couponVos.get(position);
		// Type 0 shows coupon_type; every other type value shows coupon_type2.
		if (couponVo.getType() == 0) {
			couponHolder.coupon_type.setText(PrivaVo.getInstance().getString(
					R.string.coupon_type));
		} else {
			couponHolder.coupon_type.setText(PrivaVo.getInstance().getString(
					R.string.coupon_type2));
		}
		couponHolder.coupon_name.setText(couponVo.getName());
		couponHolder.coupon_desc.setText(couponVo.getDescription());
		// The period is the formatted start and end times joined by a hyphen.
		couponHolder.coupon_time.setText(TimeUtil.getTimeForCoupon(couponVo
				.getStart_time()) + "-" + TimeUtil.getTimeForCoupon(couponVo
				.getEnd_time()));
		
		// a coupon whose end time has passed is shown as expired
		long endTime = TimeUtil.getTimeToLong(couponVo
				.getEnd_time());
		Date endDate = new Date(endTime);
		Date now = new Date(System.currentTimeMillis());
		// Example: an end time one minute before now makes before true and shows coupon_status
		// with coupon_status3; an end time equal to now is not before it, so the coupon counts as
		// valid and shows coupon_status2 in both fields.
		if (endDate.before(now)) {
			couponHolder.coupon_status.setText(PrivaVo.getInstance().getString(
					R.string.coupon_status));
			couponHolder.coupon_status2.setText(PrivaVo.getInstance().getString(
					R.string.coupon_status3));
		}else{
			couponHolder.coupon_status.setText(PrivaVo.getInstance().getString(
					R.string.coupon_status2));
			couponHolder.coupon_status2.setText(PrivaVo.getInstance().getString(
					R.string.coupon_status2));
		}
	}

	@Override
	public int getItemCount() {
		return couponVos.size();
	}
}
