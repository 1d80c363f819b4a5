/*
 * Adds a new branch store, or edits an existing one, by collecting its name, phone, address, link,
 * shop image, QR-code image, account and password, checking them, and sending them through
 * HomeModule.addBranch. Network replies, picked photo paths and a location message all go to one
 * Handler, which fills fields, shows images, reports errors or closes the screen. Province and
 * city lists arrive as HomeModule.getAddress replies, and one shared popup lists whichever of the
 * two the user tapped, chosen by flag. In edit mode the store comes from the intent extra "store",
 * and its fields, images and region are filled in. Each tap of the locate button asks AMap for a
 * single fix, and the fix's street address fills the address field.
 */
package com.privavo.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.PopWindowAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.util.AppManager;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AddressVo;
import com.privavo.shop.vo.BranchManageVo;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles clicks for every view that initContext registers, and receives AMap location fixes
 * through onLocationChanged.
 */
public class AddBranchActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	private TextViewAction title;
	private TextView add_branch_province, add_branch_city;
	private ImageView add_branch_image, add_branch_image_delete, add_advert_location, add_advert_qrcode_image;
	private Button add_branch_confim;
	private EditText add_advert_addr, add_branch_phone,add_branch_name,add_advert_http,add_branch_account,add_branch_password,
	add_branch_password_again;

	private DisplayImageOptions options;
	// 弹出框
	private PopupWindow popupWindow;
	/** 图片加载器 */
	private ImageLoader imageLoader;
	private PopWindowAdapter popAdapter;
	/**
	 * Province choices, filled from level-1 replies to HomeModule.getAddress (msg.arg1 == 1).
	 */
	ArrayList<AddressVo> province = new ArrayList<AddressVo>();
	/**
	 * City choices for the current province, replaced by each reply that is not level 1.
	 */
	ArrayList<AddressVo> city = new ArrayList<AddressVo>();
	/**
	 * Flat region list that setAddress searches by region id to find the store's city and its
	 * parent province.
	 */
	ArrayList<AddressVo> alladdress = new ArrayList<AddressVo>();
	/**
	 * Labels shown in the popup. They are rebuilt from province or city on each tap, so a list
	 * position maps straight back to that source list.
	 */
	ArrayList<String> popList = new ArrayList<String>();
	/**
	 * Region id of the selected city. While it is empty, the next city reply picks its first entry
	 * as the default.
	 */
	private String currAddress = "";
	// 添加成功
	public static final int ADD_BRANCH_SUCCESS = 3;
	// 添加失败
	public static final int ADD_BRANCH_FAIELD = 4;
	// 图片路径
	private static final int GET_PHOTO = 2;
	/** 获取门店详细信息成功 */
	public static final int GETBRANCH_DETAIL_SUCCESS = 5;
	/** 获取门店详细信息失败 */
	public static final int GETBRANCH_DETAIL_FAILED = 6;
	/** 获取图片路径 */
	private static final int GET_PHOTO_QRCODE = 7;

	private String storeId;
	/**
	 * Set from the "from" extra. It stays null when the extra is missing, and EDIT.equals(from)
	 * still returns false for null.
	 */
	private String from = "";
	/**
	 * Local path of the chosen shop image. An empty string means no image is chosen, and it is
	 * sent as is on submit.
	 */
	private String filePath = "";
	/**
	 * Local path of the chosen QR-code image. It is kept even when the handler declines to preview
	 * it.
	 */
	private String filepath_qrcode = "";


	/** 从他处传值的 */
	public static final String EDIT = "edit";
	private boolean isEdit = false;

	// 标志位 省市区
	private int flag = 0;
	/**
	 * Street address from the last successful fix. Case 1024 copies it into the address field.
	 */
	private String address = "";
	/** 是否有http*/
	private TextView tv_https_in,tv_https_no;
	private TextView tv_https_in1,tv_https_no1;
	/**
	 * Shown together when tv_https_no is tapped and hidden together when tv_https_no1 is tapped.
	 */
	private LinearLayout root_ll_https ,ll_https_doc;

	/** 门店实体对象 */
	private BranchManageVo branchManageVo;

	private LinearLayout root_layout;
	
	/**
	 * Created in onCreate through initLoaction and released in onDestroy.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	
	/**
	 * Created on the main thread, so every case runs there and may touch views. Each message first
	 * dismisses the progress dialog, so any reply clears the loading shown on submit, including
	 * photo and address replies.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.dismiss(AddBranchActivity.this);
			switch (msg.what) {
			
			case 1024:
				PrivaVo.sendToastMessage("定位成功");
				add_advert_addr.setText(address);
				break;
			case HomeModule.GET_ADDR_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<AddressVo> addlist = (ArrayList<AddressVo>) msg.obj;
				if (null != addlist) {
					// arg1 == 1 marks a province reply; any other value is treated as a city list.
					// In add mode the first province becomes the default and its cities are
					// requested at level 2, so the defaults cascade. In edit mode setAddress
					// chooses the province instead.
					if (msg.arg1 == 1) {
						province.clear();
						province.addAll(addlist);
						if (branchManageVo==null  &&addlist.size() > 0) {
							add_branch_province.setText(addlist.get(0)
									.getRegion_name());
							HomeModule.getInstance().getAddress(handler,
									addlist.get(0).getRegion_id(),
									2);
						}
					} else {
						city.clear();
						city.addAll(addlist);
						// A city default is applied only while no city is chosen. For example,
						// setAddress sets currAddress and then requests the province's cities;
						// when they arrive, the list refreshes but the store's city label stays.
						if (addlist.size() > 0
								&& TextUtils.isEmpty(currAddress)) {
							add_branch_city.setText(addlist.get(0)
									.getRegion_name());
							currAddress = addlist.get(0).getRegion_id();
						}
					}
				}
				break;
			case GET_PHOTO:
				filePath = (String) msg.obj;
				imageLoader.displayImage("file://" + filePath, add_branch_image, options);
				break;
			case GET_PHOTO_QRCODE:
				filepath_qrcode = (String) msg.obj;
				// The preview is shown only for paths under NetworkConstants.PATH, but
				// filepath_qrcode is stored either way and is submitted later.
				if(filepath_qrcode.startsWith(NetworkConstants.PATH)){
					imageLoader.displayImage("file://" + filepath_qrcode, add_advert_qrcode_image);
				}
				break;
			case HomeModule.GET_ADDR_FAIELD:
				VolleyError r_err = (VolleyError) msg.obj;
				checkError(r_err);
				break;
				
			case ADD_BRANCH_SUCCESS:
				if (EDIT.equals(from)) {
					PrivaVo.sendToastMessage("修改成功");
				} else {
					PrivaVo.sendToastMessage(getString(R.string.add_branch_success));
				}
				// Also closes SelectBranchActivity through AppManager, then returns RESULT_OK with
				// an empty intent so the caller can refresh.
				AppManager.getAppManager().finishActivity(SelectBranchActivity.class);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				AddBranchActivity.this.finish();
				break;
				
			case ADD_BRANCH_FAIELD:
				VolleyError add_err= (VolleyError) msg.obj;
				checkError(add_err);
				break;
			case HomeModule.GET_ALL_ADDR_SUCCESS:
				// The reply replaces the flat list, then the store's city and province are looked
				// up in it.
				alladdress = (ArrayList<AddressVo>) msg.obj;
				setAddress();
				break;
				
			case GETBRANCH_DETAIL_SUCCESS:
				// Replaces the store passed in the intent and fills the form again from the
				// fetched copy.
				branchManageVo = (BranchManageVo) msg.obj;
				setFromEditData();
				break;
			case GETBRANCH_DETAIL_FAILED:
				VolleyError detail_err= (VolleyError) msg.obj;
				checkError(detail_err);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_branch_layout);
		// The order matters: initHeader must create title before initData sets the edit title, and
		// imageLoader and options must exist before setFromEditData displays images.
		initContext();
		initHeader();
		initLoaction();
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.createOptions(R.drawable.default_img);
		initData();
		initPopuWindow();
	}

	private void initData() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// May be null. setFromEditData then leaves the form empty.
		branchManageVo = (BranchManageVo) intent.getSerializableExtra("store");

		if (EDIT.equals(from)) {
			setFromEditData();
			title.setActionText(getString(R.string.edit_branch));
		}
	}

	/**
	 * Server images are shown by prefixing NetworkConstants.HTTP_PATH to the stored relative path.
	 * The password goes into both password fields, so an unchanged edit passes the match check on
	 * submit.
	 */
	private void setFromEditData() {
		if (branchManageVo != null) {
			add_branch_name.setText(branchManageVo.getTitle());
			add_advert_addr.setText(branchManageVo.getAddress());
			add_branch_phone.setText(branchManageVo.getTel());
			if(!TextUtils.isEmpty(branchManageVo.getPic())){
				imageLoader.displayImage(NetworkConstants.HTTP_PATH+branchManageVo.getPic(), add_branch_image, options);
			}
			if(!TextUtils.isEmpty(branchManageVo.getCodePic())){
				imageLoader.displayImage(NetworkConstants.HTTP_PATH+branchManageVo.getCodePic(), add_advert_qrcode_image, options);
			}
			if(!TextUtils.isEmpty(branchManageVo.getLink())){
				String link = branchManageVo.getLink();
				// 去掉前缀 "http://"
				if(link.startsWith("http://")){
					link = link.substring("http://".length());
				}
				add_advert_http.setText(link);
			}
			add_branch_account.setText(branchManageVo.getAccount());
			add_branch_password.setText(branchManageVo.getPasswd());
			add_branch_password_again.setText(branchManageVo.getPasswd());
		
		}
	}
		

	/**
	 * Does nothing until both the store and the flat list are present. It finds the store's city,
	 * then the city's parent province.
	 */
	private void setAddress() {
		if (branchManageVo != null) {
			if (alladdress.size() > 0) {
				AddressVo search = new AddressVo();
				search.setRegion_id(branchManageVo.getRegion_id());
				// The probe object has only region_id set, so indexOf finds a match only if
				// AddressVo.equals compares region ids.
				int index = alladdress.indexOf(search);
				if (index != -1) {
					AddressVo search1 = alladdress.get(index);

					AddressVo searchProvinceAddr = new AddressVo();
					searchProvinceAddr.setRegion_id(search1.getParent_id());
					int pindex = alladdress.indexOf(searchProvinceAddr);

					if (pindex != -1) {
						AddressVo provinceAddr = alladdress.get(pindex);
						add_branch_province.setText(provinceAddr
								.getRegion_name());
						// Requests the province's cities at level 2 so the city popup matches. The
						// city label set just below keeps the reply from choosing a default.
						HomeModule.getInstance().getAddress(handler,
								provinceAddr.getRegion_id(),
								2);
					}

					// The city is set even when the parent province is not found in the list.
					add_branch_city.setText(search1.getRegion_name());
					currAddress = search1.getRegion_id();
				}
			}

		}
	}

	/**
	 * Binds every form view and routes their clicks to onClick.
	 */
	private void initContext() {
		add_branch_province = (TextView) findViewById(R.id.add_branch_province);
		add_branch_city = (TextView) findViewById(R.id.add_branch_city);

		add_branch_image = (ImageView) findViewById(R.id.add_branch_image);
		add_branch_image_delete = (ImageView) findViewById(R.id.add_branch_image_delete);

		add_branch_confim = (Button) findViewById(R.id.add_branch_confim);
		add_advert_location = (ImageView) findViewById(R.id.add_advert_location);
		add_advert_addr = (EditText) findViewById(R.id.add_advert_addr);
		add_branch_phone = (EditText) findViewById(R.id.add_branch_phone);
		add_advert_http = (EditText) findViewById(R.id.add_advert_http);
		add_branch_name =(EditText) findViewById(R.id.add_branch_name);
		add_branch_account =(EditText) findViewById(R.id.add_branch_account);
		add_branch_password =(EditText) findViewById(R.id.add_branch_password);
		add_branch_password_again =(EditText) findViewById(R.id.add_branch_password_again);
		add_advert_qrcode_image =(ImageView) findViewById(R.id.add_advert_qrcode_image);
		tv_https_in = (TextView) findViewById(R.id.tv_https_in);
		tv_https_no = (TextView) findViewById(R.id.tv_https_no);
		tv_https_in1 = (TextView) findViewById(R.id.tv_https_in1);
		tv_https_no1 = (TextView) findViewById(R.id.tv_https_no1);
		root_ll_https = (LinearLayout) findViewById(R.id.root_ll_https);
		ll_https_doc = (LinearLayout) findViewById(R.id.ll_https_doc);
		// 初始化上下文数据结束
		add_branch_confim.setOnClickListener(this);
		add_branch_image.setOnClickListener(this);
		add_branch_image_delete.setOnClickListener(this);
		add_branch_province.setOnClickListener(this);
		add_branch_city.setOnClickListener(this);
		add_advert_location.setOnClickListener(this);
		add_advert_qrcode_image.setOnClickListener(this);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		try {
		root_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// Hides the keyboard for the focused view when a tap lands on the background. It
				// returns true only when the keyboard was actually hidden, so other touches pass
				// through.
				return (imm != null && AddBranchActivity.this
						.getCurrentFocus() != null
						&& AddBranchActivity.this.getCurrentFocus().getWindowToken() != null) ? imm
						.hideSoftInputFromWindow(AddBranchActivity.this
								.getCurrentFocus().getWindowToken(), 0)
						: false;
			}
		});
		} catch (Exception e) {
		}
		tv_https_in.setOnClickListener(this);
		tv_https_in1.setOnClickListener(this);
		tv_https_no.setOnClickListener(this);
		tv_https_no1.setOnClickListener(this);
	}

	private void initPopuWindow() {
		View v = LayoutInflater.from(this)
				.inflate(R.layout.popwindow_layout, null);
		// The popup is focusable, as wide as its content and as tall as its parent.
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.transparent));
		// Tapping the popup's root, outside the list, closes it without a choice.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ListView list = (ListView) v.findViewById(R.id.pop_list);
		LayoutParams layout = list.getLayoutParams();
		// The cast requires the list's parent in popwindow_layout to be a LinearLayout.
		LinearLayout.LayoutParams layout_p = (LinearLayout.LayoutParams) layout;
		// List width is the window width less 100 scaled by PrivaVo.dip, e.g. 1080 - 100 * 3.0 =
		// 780.
		layout_p.width = (int) (PrivaVo.windowWidth - 100 * PrivaVo.dip);

		layout_p.gravity = Gravity.CENTER_HORIZONTAL;
		list.setLayoutParams(layout_p);

		// The adapter is given popList itself, so clearing and refilling popList followed by
		// notifyDataSetChanged updates the shown rows.
		popAdapter = new PopWindowAdapter(popList);
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// flag is set by the province (0) or city (1) click that opened the popup, and
				// popList was rebuilt from that same list, so position indexes it directly.
				switch (flag) {
				case 0:
					add_branch_province.setText(province.get(position)
							.getRegion_name());
					// Picking a province requests its cities at level 2. The reply refills city
					// under case HomeModule.GET_ADDR_SUCCESS.
					HomeModule.getInstance().getAddress(handler,
							province.get(position).getRegion_id(),
							2);
					break;
				case 1:
					currAddress = city.get(position).getRegion_id();
					add_branch_city.setText(city.get(position).getRegion_name());
					break;
				default:
					break;
				}
				// Any tap, on a province or on a city, closes the popup.
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * 初始化标题头
	 */
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);

		title = new TextViewAction(this);

		title.setActionText(getString(R.string.add_branch));
		title.setActionTextSize(20);
		title.setActionTextColor(this.getResources().getColor(
				R.color.title_text_color));

		// Used as the full left and right margin and half the top and bottom margin of the back
		// action.
		int margin = (int) (this.getResources().getDimension(
				R.dimen.header_view_padding));
		actionbar.addActionForMiddle(title);

		// 监听左边按钮

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {

			@Override
			public void performAction(View view) {
				// The back action only finishes the screen and returns no result.
				AddBranchActivity.this.finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_branch_image:// 选择图片
			startActivityForResult(new Intent(this, SelectPhotoActivity.class),
					GET_PHOTO);
			break;

		case R.id.add_branch_image_delete:// 删除图片
			// Clearing filePath means submit sends an empty image path. The default drawable
			// replaces the preview.
			add_branch_image_delete.setVisibility(View.GONE);
			filePath = "";
			imageLoader.displayImage("drawable://" + R.drawable.send_photo_default,
					add_branch_image);
			break;
		case R.id.add_branch_province:
			// Set before the popup opens, because the item click reads flag to choose between
			// province and city.
			flag = 0;
			popList.clear();
			for (AddressVo vo : province) {
				popList.add(vo.getRegion_name());
			}
			popAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.add_branch_city:
			flag = 1;
			popList.clear();
			for (AddressVo vo : city) {
				popList.add(vo.getRegion_name());
			}
			popAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(v);
			break;
		case R.id.add_advert_location:
			// With single-shot mode set in initLoaction, each tap yields one fix through
			// onLocationChanged.
			if (null != mLocationClient) {
				PrivaVo.sendToastMessage("开始定位…");
				mLocationClient.startLocation();
			}
			break;

		case R.id.tv_https_no:// 没有
		{
			// Switches to the "has https" state and shows root_ll_https and ll_https_doc.
			// tv_https_no1 below switches back.
			tv_https_in.setVisibility(View.VISIBLE);
			tv_https_no1.setVisibility(View.VISIBLE);

			tv_https_in1.setVisibility(View.GONE);
			tv_https_no.setVisibility(View.GONE);

			root_ll_https .setVisibility(View.VISIBLE);
			ll_https_doc.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.tv_https_no1:
		{
			tv_https_in1.setVisibility(View.VISIBLE);
			tv_https_no.setVisibility(View.VISIBLE);

			tv_https_in.setVisibility(View.GONE);
			tv_https_no1.setVisibility(View.GONE);
			root_ll_https .setVisibility(View.GONE);
			ll_https_doc.setVisibility(View.GONE);
		}
			break;

		case R.id.add_advert_qrcode_image//二维码图片
				:
			startActivityForResult(new Intent(this, SelectPhotoActivity.class),
					GET_PHOTO_QRCODE);
			break;
		// The checks run in order, and the first failure shows a toast and returns before any
		// request or loading dialog.
		case R.id.add_branch_confim:// 确认
			String name = add_branch_name.getText().toString().trim();
			String tel = add_branch_phone.getText().toString().trim();
			String address = add_advert_addr.getText().toString().trim();
			String link = add_advert_http.getText().toString().trim();
			String password = add_branch_password.getText().toString().trim();
			String account = add_branch_account.getText().toString().trim();
			String repassword = add_branch_password_again.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				PrivaVo.sendToastMessage(getString(R.string.add_branch_name_hint));
				return;
			}
			if(TextUtils.isEmpty(tel)){
				PrivaVo.sendToastMessage(getString(R.string.add_branch_phone_hint));
				return;
			}
			if(TextUtils.isEmpty(address)){
				PrivaVo.sendToastMessage(getString(R.string.add_branch_detail_addr_hint));
				return;
			}
			
			if(TextUtils.isEmpty(account)){
				PrivaVo.sendToastMessage(getString(R.string.add_branch_account_hint));
				return;
			}
			// Lengths are counted after trim. An account of 2 characters is rejected, 3 to 18 is
			// accepted, and a password must be 6 to 16 characters.
			if(account.length()<3 || account.length()>18){
				PrivaVo.sendToastMessage("商家账号长度为3-18位");
				return;
			}
			if(TextUtils.isEmpty(password)){
				PrivaVo.sendToastMessage(getString(R.string.add_branch_password_hint));
				return;
			}
			if(password.length()<6 ||password.length()>16){
				PrivaVo.sendToastMessage("登录密码长度为6-16位");
				return;
			}
			if(!password.equals(repassword)){
				PrivaVo.sendToastMessage("两次输入的密码不一致");
				return;
			}
			
			ProgressDialogUtil.showLoading(this);
			if(!tv_https_in1.isShown()){
				link ="http://"+link;
			}
			if (EDIT.equals(from)) {
				// Editing sends the store's id and region id. Adding sends empty strings for both.
				HomeModule.getInstance().addBranch(handler, name,branchManageVo.getId(),
						branchManageVo.getRegion_id(), address, tel, "0",
						filePath, filepath_qrcode, link,account,password);
			} else {
				HomeModule.getInstance().addBranch(handler, name,"","", address,
						tel, "0", filePath,filepath_qrcode, link,account,password);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; only a non-null data intent forwards the
		// "key_photo_path" extra to the handler.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GET_PHOTO && data != null) {
			Message msg = new Message();
			msg.what = GET_PHOTO;
			msg.obj = data.getStringExtra("key_photo_path");
			handler.sendMessage(msg);
		}
		if (requestCode == GET_PHOTO_QRCODE && data != null) {
			Message msg = new Message();
			msg.what = GET_PHOTO_QRCODE;
			msg.obj = data.getStringExtra("key_photo_path");
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 初始化定位
	 *
	 */
	private void initLoaction(){
		// The client is bound to the application context, and this activity receives its fixes.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位监听
		mLocationClient.setLocationListener(this);
		//设置定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 返回地址信息
		mLocationOption.setNeedAddress(true);
		// 单次定位：每按一次定位按钮定位一次
		mLocationOption.setOnceLocation(true);
		// 强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		
		// An error code of 0 means the fix succeeded. Other fixes are ignored. Most getters below
		// discard their results; only the address is used.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				amapLocation.getLocationType();
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
				address = amapLocation.getAddress();
				// Each fix, one per tap of the locate button, fills the address field.
				add_advert_addr.setText(address);
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码
			}
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
	    //销毁定位客户端，同时销毁本地定位服务。
			mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	    super.onDestroy();
	}
	
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
