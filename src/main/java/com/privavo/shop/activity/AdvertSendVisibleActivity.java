package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.AdvertSendAddressAdapter;
import com.privavo.shop.adapter.PopWindowAdapter;
import com.privavo.shop.adapter.SendAddressAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.vo.AddressVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * "谁可以看": the advert's audience, either areas (rows of province / city / district, subType "1",
 * handed back as "addressList") or one point with a radius picked in DistrictChoiceActivity
 * (subType "2", handed back as "location"). Opened with the current audience in "addressList" and
 * optionally its "subType".
 */
public class AdvertSendVisibleActivity extends BaseActivity implements View.OnClickListener {
	private static final int SELECT_LOCATION = 1;

	private TextView send_by_area;
	private TextView send_by_location;
	private RecyclerView send_address_list;
	private ListView send_location_list;
	private TextView send_add_area;
	private TextViewAction titleR;

	private AdvertSendAddressAdapter adapter;
	private ArrayList<AddressVo> location = new ArrayList<AddressVo>();
	private SendAddressAdapter locationAdapter;
	private String subType;

	private PopupWindow popupWindow;
	private PopWindowAdapter popAdapter;
	private ArrayList<String> popList = new ArrayList<String>();
	private ArrayList<AddressVo> popAddress = new ArrayList<AddressVo>();
	/** The row and the level (1 province, 2 city, 3 district) the open choice list is for. */
	private int currPosition;
	private int currGrade;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A level of a row was tapped: ask for the children of the level above it.
				Bundle bundle = msg.getData();
				AddressVo vo = (AddressVo) bundle.getSerializable("AddressVo");
				currGrade = bundle.getInt("grade");
				String parent = "0";
				if (currGrade == 2) {
					parent = vo.getRegion_id();
				} else if (currGrade == 3) {
					parent = vo.getCity();
				}
				HomeModule.getInstance().getAddress(handler, parent, bundle.getInt("position"));
				break;
			case HomeModule.GET_ADDR_SUCCESS:
				currPosition = msg.arg1;
				popAddress.clear();
				popAddress.addAll((ArrayList<AddressVo>) msg.obj);
				popList.clear();
				popList.add(getString(R.string.all));
				for (AddressVo address : popAddress) {
					popList.add(address.getRegion_name());
				}
				popAdapter.notifyDataSetChanged();
				View row = send_address_list.getLayoutManager().findViewByPosition(currPosition);
				popupWindow.showAsDropDown(row != null ? row : send_address_list);
				break;
			case HomeModule.GET_ADDR_FAIELD:
				checkError((VolleyError) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_send_visible);
		initHeader();
		initContext();
		initPopuWindow();

		ArrayList<AddressVo> addressList = (ArrayList<AddressVo>) getIntent().getSerializableExtra("addressList");
		subType = getIntent().getStringExtra("subType");
		if (addressList == null) {
			addressList = new ArrayList<AddressVo>();
		}
		// Without a subType, a list holding a point is a location.
		if (TextUtils.isEmpty(subType)) {
			subType = !addressList.isEmpty() && addressList.get(0).getLatitude() != 0 ? "2" : "1";
		}
		if ("1".equals(subType)) {
			adapter.addressVos.addAll(addressList);
			if (adapter.addressVos.isEmpty()) {
				adapter.addressVos.add(newAddress());
			}
		} else {
			location.addAll(addressList);
		}
		adapter.notifyDataSetChanged();
		showType();
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("谁可以看");
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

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

		// Switches the area rows between choosing and deleting.
		titleR = new TextViewAction(this);
		titleR.setActionText("删除");
		titleR.setActionTextColor(getResources().getColor(R.color.title_text_color));
		titleR.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				adapter.isDelete = !adapter.isDelete;
				titleR.setActionText(adapter.isDelete ? "完成" : "删除");
				adapter.changeAll();
			}
		});
		titleR.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForRight(titleR);
	}

	private void initContext() {
		send_by_area = (TextView) findViewById(R.id.send_by_area);
		send_by_location = (TextView) findViewById(R.id.send_by_location);
		send_add_area = (TextView) findViewById(R.id.send_add_area);
		send_by_area.setOnClickListener(this);
		send_by_location.setOnClickListener(this);
		send_add_area.setOnClickListener(this);
		findViewById(R.id.send_confirm).setOnClickListener(this);

		send_address_list = (RecyclerView) findViewById(R.id.send_address_list);
		send_address_list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdvertSendAddressAdapter(handler);
		send_address_list.setAdapter(adapter);

		send_location_list = (ListView) findViewById(R.id.send_location_list);
		locationAdapter = new SendAddressAdapter(location);
		send_location_list.setAdapter(locationAdapter);
		send_location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivityForResult(new Intent(AdvertSendVisibleActivity.this, DistrictChoiceActivity.class),
						SELECT_LOCATION);
			}
		});
	}

	private void initPopuWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.popwindow_layout, null);
		popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		ListView list = (ListView) v.findViewById(R.id.pop_list);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) list.getLayoutParams();
		layout.width = (int) (PrivaVo.windowWidth - 100 * PrivaVo.dip);
		list.setLayoutParams(layout);
		popAdapter = new PopWindowAdapter(popList);
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item 0 is "全部": that level and those below it are cleared.
				AddressVo chosen = position == 0 ? newAddress() : popAddress.get(position - 1);
				AddressVo vo = adapter.addressVos.get(currPosition);
				if (currGrade == 1) {
					vo.setRegion_id(chosen.getRegion_id());
					vo.setRegion_name(chosen.getRegion_name());
					vo.setCity("");
					vo.setCityName("");
					vo.setDistrict("");
					vo.setDistrictName("");
				} else if (currGrade == 2) {
					vo.setCity(chosen.getRegion_id());
					vo.setCityName(chosen.getRegion_name());
					vo.setDistrict("");
					vo.setDistrictName("");
				} else {
					vo.setDistrict(chosen.getRegion_id());
					vo.setDistrictName(chosen.getRegion_name());
				}
				adapter.change(currPosition, vo);
				popupWindow.dismiss();
			}
		});
	}

	/** A row meaning "全部" at every level. */
	private AddressVo newAddress() {
		AddressVo vo = new AddressVo();
		vo.setRegion_id("");
		vo.setRegion_name("");
		vo.setCity("");
		vo.setCityName("");
		vo.setDistrict("");
		vo.setDistrictName("");
		return vo;
	}

	/** Shows the rows of the chosen kind and marks its tab. */
	private void showType() {
		boolean area = "1".equals(subType);
		int on = getResources().getColor(R.color.title_bg);
		int off = getResources().getColor(R.color.my_text_color);
		send_by_area.setTextColor(area ? on : off);
		send_by_location.setTextColor(area ? off : on);
		send_address_list.setVisibility(area ? View.VISIBLE : View.GONE);
		send_add_area.setVisibility(area ? View.VISIBLE : View.GONE);
		send_location_list.setVisibility(area ? View.GONE : View.VISIBLE);
		locationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_by_area:
			subType = "1";
			if (adapter.addressVos.isEmpty()) {
				adapter.add(newAddress());
			}
			showType();
			break;
		case R.id.send_by_location:
			startActivityForResult(new Intent(this, DistrictChoiceActivity.class), SELECT_LOCATION);
			break;
		case R.id.send_add_area:
			adapter.add(newAddress());
			break;
		case R.id.send_confirm:
			Intent intent = new Intent();
			if ("1".equals(subType)) {
				intent.putExtra("addressList", adapter.addressVos);
			} else {
				intent.putExtra("location", location);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_LOCATION && data != null && data.hasExtra("location")) {
			location.clear();
			location.addAll((ArrayList<AddressVo>) data.getSerializableExtra("location"));
			subType = "2";
			showType();
		}
	}
}
