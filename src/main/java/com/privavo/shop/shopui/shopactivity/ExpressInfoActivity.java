/*
 * Shows tracking details for a shipment. onCreate builds the header and views, then initData reads
 * the company number and tracking number from the Intent and asks MarketModule.getExpressInfo for
 * the record. On SUCCESS the handler fills the state, number and company name from the returned
 * ExpressInfoVo and passes its entries to the list adapter. On FAILED it hands the VolleyError to
 * checkError.
 */
package com.privavo.shop.shopui.shopactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.activity.BaseActivity;
import com.privavo.shop.adapter.ExpressInfoAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.vo.ExpressInfoVo;
import com.android.volley.VolleyError;

/**
* @ClassName: ExpressInfoActivity
* @Description: 物流信息页面
 *
*/
public class ExpressInfoActivity extends BaseActivity {
	//快递公司编号
	public static final String EXPRESS_COMPANY_NO = "EXPRESS_COMPANY_NO";
	//快递单号
	public static final String EXPRESS_NO = "EXPRESS_NO";

    //物流详情
    public static final int SUCCESS = 0;
    /**
     * These what values differ from ExpressActivity's; each handler reads only its own class's
     * constants.
     */
    public static final int FAILED = 1;
    private ListView listView;
    private ExpressInfoAdapter adapter;

	private TextView express_no;
	private TextView express_name;
	private TextView express_state;

	//快递状态
    private String getExpressInfoState(int state){
        // Maps a status code to its label: 0 in transit, 1 shipped, 2 problem parcel, 3 signed
        // for, 4 returned; any other value, e.g. 5 or -1, keeps the empty string and the state
        // view shows blank.
        String str = "";
        switch (state){
		    case 0:
		    	str = "在途中";
		    	break;
		    case 1:
		    	str = "已发货";
		    	break;
		    case 2:
		    	str = "疑难件";
		    	break;
		    case 3:
		    	str = "已签收";
		    	break;
		    case 4:
		    	str = "已退货";
		    	break;
		    default:
		    	break;
        }
        return str;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_info);
		initHeader();
		initView();
        initData();
	}

    private void initData() {
        // getStringExtra yields null for an absent extra, and that null is passed on unchanged.
        String company = getIntent().getStringExtra(EXPRESS_COMPANY_NO);
        String no = getIntent().getStringExtra(EXPRESS_NO);
        // The tracking number is passed before the company number, the reverse of the order they
        // are read above.
        MarketModule.getInstance().getExpressInfo(handler, no, company);
    }

	private void initView() {
		express_name = (TextView) findViewById(R.id.express_name);
		express_state = (TextView) findViewById(R.id.express_state);
		express_no = (TextView) findViewById(R.id.express_no);
        listView = (ListView) findViewById(R.id.listView);

        // Attached empty; rows appear only after a SUCCESS message supplies data.
        adapter = new ExpressInfoAdapter();
        listView.setAdapter(adapter);
    }

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		// 标题
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.express_info));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		// 返回按钮
		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    ExpressInfoVo temp = (ExpressInfoVo) msg.obj;
                    // A SUCCESS message with no object leaves every view as it was.
                    if (temp != null){
						// getStatus() goes through getExpressInfoState, so an unmapped code shows
						// an empty state.
						express_state.setText(getExpressInfoState(temp.getStatus()));
						express_no.setText(temp.getOrder());
	                    express_name.setText(temp.getName());
	                    // Without entries the adapter keeps what it already shows, while the
	                    // header texts above are still updated.
	                    if (temp.getData() != null){
	                        adapter.setDatas(temp.getData());
	                    }
                    }
                    break;
                case FAILED:
                    VolleyError r_err = (VolleyError) msg.obj;
                    checkError(r_err);
                    break;
            }
        }
    };
}
