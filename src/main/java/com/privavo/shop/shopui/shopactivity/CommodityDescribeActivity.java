/*
 * Edits a product description and returns it to the caller as an activity result. onCreate ties a
 * live character counter to the text field and then builds the title bar. The save action puts the
 * trimmed text under "productDesc" with TradeIssueActivity.RESULT_COMMODITY_DESCRIBE and finishes.
 * Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.vo.ProductDetailVo;

import java.util.ArrayList;

public class CommodityDescribeActivity extends BaseActivity {
     private String content;
	  private EditText et_product_spec;
	  private TextView tv_product_spec_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_describe);
		tv_product_spec_num = (TextView) findViewById(R.id.tv_product_spec_num);
		et_product_spec=(EditText) findViewById(R.id.et_product_spec);
		et_product_spec.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 70, e.g. 12 characters display "12/70"; in this
				// code the counter only reports the length and does not limit input.
				tv_product_spec_num.setText(s.length() + "/70");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		initHeader();
	}
	 private void initHeader() {
	        ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
	        actionbar.setBackgroundResource(R.color.title_bg);

	        // 标题
	        TextViewAction title = new TextViewAction(this);
	        title.setActionText(getString(R.string.trade_issue_desc));
	        title.setActionTextSize(20);
	        title.setActionTextColor(getResources().getColor(
	                R.color.title_text_color));
	        // The cast truncates the dimension to whole pixels; the side actions use it in full
	        // horizontally and halved vertically.
	        int margin = (int) getResources().getDimension(
	                R.dimen.header_view_padding);
	        actionbar.addActionForMiddle(title);

	        // 取消
	        TextViewAction titleL = new TextViewAction(this);
	        titleL.setActionText(getString(R.string.cancel));
	        titleL.setActionTextColor(getResources().getColor(
	                R.color.title_text_color));

	        titleL.setPerformAction(new Action.PerformAction() {
	            @Override
	            public void performAction(View view) {
	                finish();
	            }
	        });
	        // Integer division drops the half, so a margin of 15 gives 15, 7, 15, 7.
	        titleL.setMargin(margin, margin / 2, margin, margin / 2);
	        actionbar.addActionForLeft(titleL);
	        
	    	// 保存
	        TextViewAction titleR = new TextViewAction(this);
	        titleR.setActionText(getString(R.string.save));
	        titleR.setActionTextColor(getResources().getColor(
	                R.color.title_text_color));
	        titleR.setPerformAction(new Action.PerformAction() {
	            @Override
	            public void performAction(View view) {
	            	   ArrayList<ProductDetailVo> pruductDetailVos =new ArrayList<ProductDetailVo>();
	            	   ProductDetailVo pruductDetailVo;
	            	   // trim() returns a String and never null, so this branch runs on every
	            	   // save, and empty text comes back as an empty string.
	            	   if(et_product_spec.getText().toString().trim()!=null){
	            		   pruductDetailVo=new ProductDetailVo();
	            		   pruductDetailVos.clear();
	            		   pruductDetailVo.setProductContent(et_product_spec.getText().toString().trim());
	            		   pruductDetailVos.add(pruductDetailVo);
	            		   Intent intent = new Intent();
	            		   // Only the trimmed string travels back; the ProductDetailVo list built
	            		   // above stays local to this method.
	            		   intent.putExtra("productDesc",et_product_spec.getText().toString().trim());
	            		   // The result code is TradeIssueActivity's own constant, so the receiver
	            		   // must compare against that constant to find the "productDesc" extra.
	            		   setResult(TradeIssueActivity.RESULT_COMMODITY_DESCRIBE, intent);
	            	   }
	            	finish();
	                 
	            }
	        });
	        titleR.setMargin(margin, margin / 2, margin, margin / 2);
	        actionbar.addActionForRight(titleR);
	    }

}
