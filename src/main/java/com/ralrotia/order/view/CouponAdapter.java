/*
 * Binds coupons to list rows, showing each one's whole-number amount, minimum order amount and
 * days to expiry, plus a radio button checked from its select flag. Row views are reused through a
 * ViewHolder stored as the view's tag. A tap only forwards the row position to the SelectListener
 * and changes no selection state here.
 */
package com.ralrotia.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvazo.common.util.SqResUtils;
import com.ralrotia.order.bean.Coupon;

import java.util.List;

/**
 * Describe: 优惠券列表adapter
 */

public class CouponAdapter extends BaseAdapter {

	private List<Coupon> coupons;
	private Context context;
	private SelectListener selectListener;

	public CouponAdapter(Context context, List<Coupon> coupons, SelectListener selectListener) {
		this.context = context;
		this.coupons = coupons;
		this.selectListener = selectListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return coupons != null ? coupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			int layoutId = SqResUtils.getLayoutId(context, "sy37_coupon_item");
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.tvAmount = convertView.findViewById(SqResUtils.getId(context, "tv_money"));
			holder.tvMinAmount = convertView.findViewById(SqResUtils.getId(context, "tv_min_amount"));
			holder.tvEtime = convertView.findViewById(SqResUtils.getId(context, "tv_coupon_etime"));
			holder.rbSelect = convertView.findViewById(SqResUtils.getId(context, "rb_select"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Coupon coupon = coupons.get(position);
		holder.rbSelect.setChecked(coupon.isSelect());
		// The amount is cast to int, so 9.9 shows as 9.
		holder.tvAmount.setText(String.valueOf((int)coupon.getAmount()));
		holder.tvMinAmount.setText(new StringBuilder()
				.append("订单金额满").append(coupon.getMinAmount()).append("元使用").toString());
		final int days = daysLeft(coupon.getEtime());
		holder.tvEtime.setText(new StringBuilder()
				.append(days).append("天后过期").toString());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectListener != null) {
					selectListener.onSelect(position);
				}
			}
		});
		return convertView;
	}

	private int daysLeft(long eTime) {
		// Integer division truncates toward zero, then one is added: 36 hours left gives 1 + 1 =
		// 2, 12 hours left gives 1, and 12 hours past expiry also truncates to 0 and gives 1.
		return (int) ((eTime - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) + 1;
	}

	/**
	 * Only swaps the backing list reference.
	 */
	public void setData(List<Coupon> coupons) {
		this.coupons = coupons;
	}

	private class ViewHolder {
		private TextView tvAmount, tvMinAmount, tvEtime;
		private RadioButton rbSelect;
	}

	public interface SelectListener {
		void onSelect(int position);
	}
}
