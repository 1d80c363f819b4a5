/*
 * Collects four price fields for a product and returns them to the caller as one ProductDetailVo.
 * Two save paths do the same work: the title-bar save action and the layout's save view, which
 * reaches onClick. Each copies the trimmed original, buying and group price and group count texts
 * into a new ProductDetailVo. It then sets that object under "productPrice" with
 * TradeIssueActivity.RESULT_COMMODITY_PRICE and finishes. initHeader runs before initContext, but
 * the fields are read only when a save fires, after both have run.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.vo.ProductDetailVo;

import java.util.ArrayList;

public class CommodityPriceActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Bound in initContext; each is read as trimmed text, and none is parsed or checked as a
	 * number here.
	 */
	private EditText send_comm_original_price, send_comm_buying_price, send_comm_group_price, send_comm_group_num;

	private View send_commondity_price_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_price);
		initHeader();
		initContext();

	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		// 标题
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.trade_issue_price));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		// Truncated to whole pixels and reused for the action margins, e.g. 15 gives 15, 7, 15, 7
		// after integer division.
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		// 取消
		TextViewAction titleL = new TextViewAction(this);
		titleL.setActionText(getString(R.string.cancel));
		titleL.setActionTextColor(getResources().getColor(R.color.title_text_color));

		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);

		// 保存
		TextViewAction titleR = new TextViewAction(this);
		titleR.setActionText(getString(R.string.save));
		titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
		titleR.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				ProductDetailVo pruductDetailVo;
				ArrayList<ProductDetailVo> pruductDetailVos = new ArrayList<ProductDetailVo>();
				// trim() never returns null, so this test holds for any input and a result is set
				// even when every field is empty.
				if (send_comm_original_price.getText().toString().trim() != null) {
					pruductDetailVo = new ProductDetailVo();
					pruductDetailVos.clear();
					pruductDetailVo.setPrice(send_comm_original_price.getText().toString().trim());
					pruductDetailVo.setPref_price(send_comm_buying_price.getText().toString().trim());
					pruductDetailVo.setGroupPrice(send_comm_group_price.getText().toString().trim());
					pruductDetailVo.setGroupNum(send_comm_group_num.getText().toString().trim());
					pruductDetailVos.add(pruductDetailVo);
					Intent intent = new Intent();
					// The value object itself is the extra, so ProductDetailVo has to be a type
					// Intent extras accept; the receiver reads it back by this key.
					intent.putExtra("productPrice", pruductDetailVo);
					setResult(TradeIssueActivity.RESULT_COMMODITY_PRICE, intent);
				}
				finish();

			}
		});
		titleR.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForRight(titleR);
	}

	private void initContext() {
		send_comm_original_price = (EditText) findViewById(R.id.send_comm_original_price);
		send_comm_buying_price = (EditText) findViewById(R.id.send_comm_buying_price);
		send_comm_group_price = (EditText) findViewById(R.id.send_comm_group_price);
		send_comm_group_num = (EditText) findViewById(R.id.send_comm_group_num);
		send_commondity_price_save = findViewById(R.id.send_commondity_price_save);
		// Clicks here go to onClick, which repeats the title-bar save, so any change to one save
		// path needs the same change in the other.
		send_commondity_price_save.setOnClickListener(this);

	}

	/**
	 * The layout's save view hands the prices back as the title-bar save does.
	 */
	@Override
	public void onClick(View v) {
		// Builds the Intent inline but uses the same four trimmed texts, key and result code as
		// the title-bar action.
		ProductDetailVo pruductDetailVo;
		ArrayList<ProductDetailVo> pruductDetailVos = new ArrayList<ProductDetailVo>();
		if (send_comm_original_price.getText().toString().trim() != null) {
			pruductDetailVo = new ProductDetailVo();
			pruductDetailVos.clear();
			pruductDetailVo.setPrice(send_comm_original_price.getText().toString().trim());
			pruductDetailVo.setPref_price(send_comm_buying_price.getText().toString().trim());
			pruductDetailVo.setGroupPrice(send_comm_group_price.getText().toString().trim());
			pruductDetailVo.setGroupNum(send_comm_group_num.getText().toString().trim());
			pruductDetailVos.add(pruductDetailVo);
			setResult(TradeIssueActivity.RESULT_COMMODITY_PRICE, new Intent().putExtra("productPrice", pruductDetailVo));
		}
		// Finishes whether or not a result was set.
		finish();

	}

}
