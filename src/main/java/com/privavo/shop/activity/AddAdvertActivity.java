/*
 * Lets the user compose a new advert or edit an existing one: a brand chosen from a popup, text, a
 * photo grid of up to 16 entries, who may see it (an address list or a district), and an optional
 * event with up to 5 photos held by AvertEventDialog. HomeModule replies, picker and viewer
 * results (converted in onActivityResult) and location fixes all arrive as messages on one
 * Handler, whose switch updates shared fields and views. onCreate requests branches, the address
 * tree and, in EDIT mode, the advert details; since replies may come in any order, setData and the
 * reply cases each re-apply what the other needs. Submitting goes to addAdvert or editAdvert
 * depending on whether details were loaded.
 */
package com.privavo.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.AddAdvertPhotoAdapter;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.PopWindowAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.recyclerView.ABaseGridLayoutManager;
import com.privavo.shop.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.shop.ui.AvertEventDialog;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.UpdateDialog;
import com.privavo.shop.vo.AddressVo;
import com.privavo.shop.vo.AdvertDetailsVo;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.AdvertVo;
import com.privavo.shop.vo.BranchManageVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class AddAdvertActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener
{
	/**
	 * The int codes below serve both as startActivityForResult request codes and as Message.what
	 * values for the one handler. Every value used in its switch must therefore differ from every
	 * other case label there, HomeModule's included; Java rejects duplicate constant case labels
	 * at compile time.
	 */
	private static final int Add_BRANCH = 0x1d;
	private static final int GET_PHOTO = 0x2;
	private static final int GET_PHOTO_SUCCESS = 0x1b;
	private static final int UPDATE_PHOTO_SUCCESS = 0x1c;
	private static final int SELECT_VISIBLE = 0xa;
	private static final int UPDATE_SELECT_PHOTO = 0xb;
	private static final int SELECT_ADDRESS_VISIBLE = 0x18;
	private static final int SELECT_DISTRICT_VISIBLE = 0x19;
	public static final int GET_PHOTO_DIALOG = 0x1f;
	public static final int BIG_PHOTO_DIALOG = 0x20;
	private static final int UPDATE_PHOTO_DIALOG = 0x21;
	private static final int GET_PHOTO_DIALOG_SUCCESS = 0x1e;
	public static final int SELECT_PHOTO = 0x5;
	private TextView add_advert_branch;
	private EditText add_advert_context;
	private TextView add_advert_addr_context;
	private Button add_advert_send;
	private RecyclerView recycler_view_grid;
	private AddAdvertPhotoAdapter adapter;
	private RelativeLayout advert_send_photo_visible;
	private LinearLayout root_layout;
	private PopupWindow popupWindow;
	private PopWindowAdapter popAdapter;
	public ArrayList<AdvertVo> advert = new ArrayList<AdvertVo>();
	public ArrayList<BranchManageVo> branchList = new ArrayList<BranchManageVo>();
	private ABaseGridLayoutManager layoutManager;
	/**
	 * The chained codes build on their predecessor: GETBRANCH_FAILED is 0 + 1 = 1,
	 * ADD_ADVERT_SUCCESS is 1 + 7 = 8, ADD_ADVERT_FAIELD 9, TOHOME 9 + 3 = 12, and so on up to
	 * TOORDER_PAY at 26, so changing one shifts every later value.
	 */
	public static final int GETBRANCH_SUCCESS = 0x0;
	public static final int GETBRANCH_FAILED = GETBRANCH_SUCCESS + 0x1;
	public static final int ADD_ADVERT_SUCCESS = GETBRANCH_FAILED + 0x7;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list of the main photo grid. The adapter holds this same list, and the grid's click
	 * listener and updatePhotoLayout read the field, so whenever one is replaced the other must be
	 * pointed at the same object.
	 */
	private ArrayList<AdvertSendPhotoVo> photolist = new ArrayList<AdvertSendPhotoVo>();
	/**
	 * Region tree loaded by getAddressAll; entries are only appended, never cleared, and
	 * recursiveAddress looks parents up in it.
	 */
	private ArrayList<AddressVo> allAddress = new ArrayList<AddressVo>();
	public static final int ADD_ADVERT_FAIELD = ADD_ADVERT_SUCCESS + 0x1;
	public static final int TOHOME = ADD_ADVERT_FAIELD + 0x3;
	public static final int ADD_ADVERT_PIC_SUCCESS = TOHOME + 0x1;
	public static final int ADD_ADVERT_PIC_FAIELD = ADD_ADVERT_PIC_SUCCESS + 0x1;
	public static final int GETADVERT_DETAIL_SUCCESS = ADD_ADVERT_PIC_FAIELD + 0x4;
	public static final int GETADVERT_DETAIL_FAIELD = GETADVERT_DETAIL_SUCCESS + 0x1;
	public static final int UPDATE_ADVERT_SUCCESS = GETADVERT_DETAIL_FAIELD + 0x1;
	public static final int UPDATE_ADVERT_FAIELD = UPDATE_ADVERT_SUCCESS + 0x1;
	public static final int ADD_VIDEO_SUCCESS = UPDATE_ADVERT_FAIELD + 0x1;
	public static final int ADD_VIDEO_FAIELD = ADD_VIDEO_SUCCESS + 0x1;
	public static final int TOORDER_PAY = ADD_VIDEO_FAIELD + 0x3;
	public static final int GET_SEND_TIME = 0x3;
	public String filePath;
	private String end_time;
	private int progress;
	/**
	 * Created in a field initializer of the activity, so it binds to the main looper; every
	 * network reply, picker result and location fix reaches the views through this switch.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			// Opens the full-screen viewer on a copy of the event dialog's photo list at the
			// tapped index carried in msg.obj; the viewer's result comes back under
			// UPDATE_PHOTO_DIALOG.
			case BIG_PHOTO_DIALOG:
				int position = (int) msg.obj;
				ArrayList<AdvertSendPhotoVo> temp = new ArrayList<AdvertSendPhotoVo>(
						advertEventDialog.getAdapter().photoList);
				Intent intent = new Intent(AddAdvertActivity.this,
						BigPhotoActivity.class);
				intent.putExtra("photo", temp);
				intent.putExtra("index", position);
				startActivityForResult(intent, UPDATE_PHOTO_DIALOG);
				break;
			// Replaces the event photos with the viewer's list, then re-adds the trailing picker
			// entry while fewer than five entries remain, so the dialog grid keeps at most five
			// cells.
			case UPDATE_PHOTO_DIALOG:
				ArrayList<AdvertSendPhotoVo> tempAdvert = (ArrayList<AdvertSendPhotoVo>) msg.obj;
				advertEventDialog.getAdapter().photoList.clear();
				advertEventDialog.getAdapter().photoList.addAll(tempAdvert);
				advertEventDialog.getAdapter().notifyDataSetChanged();
				if (advertEventDialog.getAdapter().photoList.size() < 5) {
					advertEventDialog.getAdapter().addPhoto();
				}
				break;
			// Asks the picker for as many photos as there are free event slots: with 3 entries (2
			// photos plus the trailing slot) num is 5 - 2 = 3; with 5 entries num is 1 only when
			// the fifth is still empty, otherwise 0.
			case GET_PHOTO_DIALOG:
				Intent photoIntent = new Intent(AddAdvertActivity.this,
						SelectPhotoActivity.class);
				int num = 0;
				if (advertEventDialog.getAdapter().photoList.size() < 5) {
					num = 5
							- (advertEventDialog.getAdapter().photoList.size() - 1);
					num = Math.max(num, 0);
				} else if (advertEventDialog.getAdapter().photoList.size() == 5) {
					AdvertSendPhotoVo vo = advertEventDialog.getAdapter().photoList
							.get(4);
					String photo = vo.getPhoto();
					if (TextUtils.isEmpty(photo)) {
						num = 1;
					}

				}
				photoIntent.putExtra("num", num);
				photoIntent.putExtra("type", "key_photo_path_list");
				startActivityForResult(photoIntent,
						GET_PHOTO_DIALOG_SUCCESS);
				break;
			// The first picked path overwrites the trailing empty entry and the rest are appended:
			// [A, slot] plus picks [B, C] becomes [A, B, C], then a new slot is added because 3 <
			// 5. remove(0) changes the list carried by the message.
			case GET_PHOTO_DIALOG_SUCCESS:
				ArrayList<String> urlEvent = (ArrayList<String>) msg.obj;
				if (urlEvent == null || urlEvent.isEmpty()) {
					return;
				}

				advertEventDialog
						.getAdapter()
						.editPoto(
								advertEventDialog.getAdapter().photoList.size() - 1,
								urlEvent.get(0));

				urlEvent.remove(0);
				for (String str : urlEvent) {
					advertEventDialog.getAdapter().addPhoto(str);
				}

				if (advertEventDialog.getAdapter().photoList.size() < 5) {
					advertEventDialog.getAdapter().addPhoto();
				}
				updatePhotoLayout();

				break;
			// Same fill-in as the event case but for the main grid, with a 16-entry cap, followed
			// by a height recalculation for the new row count.
			case GET_PHOTO_SUCCESS:
				ArrayList<String> url = (ArrayList<String>) msg.obj;
				if (url == null || url.isEmpty()) {
					return;
				}

				adapter.editPoto(adapter.photoList.size() - 1, url.get(0));

				url.remove(0);
				for (String str : url) {
					adapter.addPhoto(str);
				}

				if (adapter.photoList.size() < 16) {
					adapter.addPhoto();
				}
				updatePhotoLayout();

				break;
			// Adopts the list returned by the big-photo viewer; the field and the adapter are set
			// to the same new list because the click listener and updatePhotoLayout read the
			// field.
			case UPDATE_PHOTO_SUCCESS:
				photolist = (ArrayList<AdvertSendPhotoVo>) msg.obj;
				adapter.photoList = photolist;
				adapter.notifyDataSetChanged();

				if (adapter.photoList.size() < 16) {
					adapter.addPhoto();
				}

				break;
			// Rebuilds branchList from the reply; a null list leaves it empty. In edit mode with
			// details present, the advert's store is found by indexOf on a probe carrying only its
			// id, so matching depends on BranchManageVo.equals; otherwise the first branch becomes
			// the selection. If details arrive later, setData changes only the label, not
			// branchManageVo.
			case GETBRANCH_SUCCESS:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				branchList.clear();
				ArrayList<BranchManageVo> tempBranch = (ArrayList<BranchManageVo>) msg.obj;
				if (tempBranch != null) {
					branchList.addAll(tempBranch);
				}
				if ("EDIT".equals(from)
						&& advertDetailsVo != null) {
					BranchManageVo tempBranchMa = new BranchManageVo();
					tempBranchMa.setId(advertDetailsVo.getStoreId());
					int index = branchList.indexOf(tempBranchMa);
					if (index != -1) {
						tempBranchMa = branchList.get(index);
						if (tempBranchMa != null) {
							add_advert_branch.setText(tempBranchMa.getTitle());
							branchManageVo = tempBranchMa;
						}
					}
				} else {
					if (branchList.size() > 0) {
						add_advert_branch.setText(branchList.get(0).getTitle());
						branchManageVo = branchList.get(0);
					}
				}

				break;
			case GETBRANCH_FAILED:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				VolleyError r_err = (VolleyError) msg.obj;
				checkError(r_err);
				break;
			// msg.obj is the new advert id. Order confirmation opens first; then only event photos
			// whose path starts with NetworkConstants.PATH are collected, keyed pics plus their
			// list index, and sent only while the event section is on (tag 2).
			case ADD_ADVERT_SUCCESS:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				aid = (String) msg.obj;

				Intent intentOrder = new Intent(AddAdvertActivity.this,
						ConfirmOrdersActivity.class);
				intentOrder.putExtra("aid", aid);
				startActivity(intentOrder);
				HashMap<String,String> fileMap = new HashMap<String, String>();
				for (int i = 0; i < advertEventDialog.getAdapter().photoList
						.size(); i++) {
					if (!TextUtils.isEmpty(advertEventDialog.getAdapter().photoList
							.get(i).getPhoto())) {// 不为空
						if (advertEventDialog.getAdapter().photoList.get(i)
								.getPhoto().startsWith(NetworkConstants.PATH)) {

							fileMap.put(    "pics"+i,
									advertEventDialog.getAdapter().photoList.get(i)
											.getPhoto());
						}
					}

				}

				if(tag == 2)
				{
				// Inside the anonymous Handler, this is the Handler itself, and that is what
				// AddCoupon receives as its first argument.
				HomeModule.getInstance().AddCoupon(this, aid,
						advertEventDialog.getEventContext(),fileMap);
				}
				finish();
				break;
			case ADD_ADVERT_FAIELD:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);

				break;
			case TOHOME:
				Intent intent1 = new Intent(AddAdvertActivity.this,
						MainActiviy.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				break;
			// Upload chain: each result advances updatePosition and processes the next grid entry
			// until the last index. With 3 entries, the result for index 2 fails 2 < 2 and ends
			// the chain; edit mode then closes the screen, otherwise the upload dialog is finished
			// and the screen stays.
			case ADD_ADVERT_PIC_SUCCESS:
			case ADD_ADVERT_PIC_FAIELD:
				if (updatePosition < adapter.photoList.size() - 1) {
					updatePosition++;
					updatePhotoData();
				} else {
					if ("EDIT".equals(from)) {
						updateDialog.dismiss();
						PrivaVo.sendToastMessage("广告修改完成");
						finish();
					} else {
						if (updateDialog != null) {
							updateDialog.finish();
						}
						PrivaVo.sendToastMessage("图片上传完成");
					}

				}

				break;
			// setData fills the form; it relies on branchList and allAddress, which arrive on
			// their own messages and are re-applied in those cases if they come later.
			case GETADVERT_DETAIL_SUCCESS:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				advertDetailsVo = (AdvertDetailsVo) msg.obj;
				setData();
				break;
			case GETADVERT_DETAIL_FAIELD:
				VolleyError error1 = (VolleyError) msg.obj;
				checkError(error1);
				break;
			// After an edit is saved, the visibility fields are recomputed from subType, the event
			// photos are sent when the event is on (every non-empty path, without the PATH filter
			// used for new adverts), and the advert is sent again; that reply returns as
			// SEND_ADVERT_SUCCESS or SEND_ADVERT_FAIELD.
			case UPDATE_ADVERT_SUCCESS:

				if ("1".equals(subType)) {
					upLoadAddress();
				} else {
					upLoadDistrict();
				}
				
				HashMap<String,String> editFileMap = new HashMap<String, String>();
				for (int i = 0; i < advertEventDialog.getAdapter().photoList
						.size(); i++) {
					if (!TextUtils.isEmpty(advertEventDialog.getAdapter().photoList
							.get(i).getPhoto())) {// 不为空
						editFileMap.put(    "pics"+i,
								advertEventDialog.getAdapter().photoList.get(i)
										.getPhoto());
					}

				}

				if(tag == 2)
				{
				HomeModule.getInstance().AddCoupon(this, aid,
						advertEventDialog.getEventContext(),editFileMap);
				}

				HomeModule.getInstance().sendAvdert(handler, aid);

				break;
			case UPDATE_ADVERT_FAIELD:
			// A failed send shares the failure handling of a failed update.
			case HomeModule.SEND_ADVERT_FAIELD:
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				VolleyError error2 = (VolleyError) msg.obj;
				checkError(error2);

				break;
			// subType records which visibility result is current, 1 for an address list and 2 for
			// a district; upLoadAddress or upLoadDistrict is chosen from it later.
			case SELECT_ADDRESS_VISIBLE:
				ArrayList<AddressVo> tempAddress = (ArrayList<AddressVo>) msg.obj;
				if (tempAddress != null) {
					addresslist.clear();
					subType = "1";
					updateAddressLayout(tempAddress);
				}

				break;
			case SELECT_DISTRICT_VISIBLE: // 商区
				ArrayList<AddressVo> tempAddress1 = (ArrayList<AddressVo>) msg.obj;
				if (tempAddress1 != null) {
					addresslist.clear();
					subType = "2";
					updateAddressLayout(tempAddress1);
				}

				break;
			// If the details are already here and target addresses, checkAddress resolves their
			// parent chains now; setData also calls checkAddress, which covers the opposite
			// arrival order.
			case HomeModule.GET_ALL_ADDR_SUCCESS:

				ArrayList<AddressVo> templist = (ArrayList<AddressVo>) msg.obj;
				if (templist != null) {
					allAddress.addAll(templist);
				}
				if (advertDetailsVo != null) {
					if ("1".equals(advertDetailsVo.getSubType())) {// 地址
						if (!advertDetailsVo.getAddressVos().isEmpty()) {
							checkAddress();
						}

					}
				}

				break;
			// msg.obj is the id returned by the resend. status comes from the launching intent (-1
			// when absent): only 0 closes the screen, any other value opens order confirmation for
			// that id.
			case HomeModule.SEND_ADVERT_SUCCESS:// 再次发布
				ProgressDialogUtil.dismiss(AddAdvertActivity.this);
				String raid = (String) msg.obj;
				PrivaVo.sendToastMessage("再次发布成功");
				if (status == 0) {
					finish();
				} else {

					Intent intentPub = new Intent(AddAdvertActivity.this,
							ConfirmOrdersActivity.class);
					intentPub.putExtra("aid", raid);
					startActivity(intentPub);
				}

				break;
			// The first fix with an address stops further updates, so myLocation keeps that fix;
			// onRestart resumes updates only while it is still null.
			case 1024: // 定位成功
				AMapLocation location = (AMapLocation) msg.obj;
				PrivaVo.sendToastMessage("定位成功");
				mLocationClient.stopLocation();
				myLocation = location;
				break;
			}
		};
	};

	private AvertEventDialog advertEventDialog;
	private Button add_advert_send8;
	private LinearLayout select1;
	private LinearLayout advert_send_event_context;
	private TextView advert_send_event_context1;
	private RelativeLayout advert_send_event;
	private ImageView advert_send_event_ic;
	private ImageView advert_send_event_ic2;

	/**
	 * from must be read before initHeader, which titles the screen from it, and initContext must
	 * run before any request whose reply touches views. In edit mode the details and address tree
	 * are requested; the tree is then requested again unconditionally, and each reply appends to
	 * allAddress. The event content views start non-clickable to match tag 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_advert_layout);
		status = getIntent().getIntExtra("status", -1);
		from = getIntent().getStringExtra("from");
		aid = getIntent().getStringExtra("aid");
		initHeader();
		initContext();
		if ("EDIT".equals(from)) {
			ProgressDialogUtil.showLoading(this);
			HomeModule.getInstance().getAdavertDetail(handler, aid);
			HomeModule.getInstance().getAddressAll(handler);
		}
		HomeModule.getInstance().getAddressAll(handler);
		initPopuWindow();
		initLoaction();
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().getBranchList(handler);
		if (mLocationClient != null) {
			PrivaVo.sendToastMessage("开始定位…");
			mLocationClient.startLocation();
		}
		advert_send_event_context1.setClickable(false);
		advert_send_event_context1.setFocusable(false);
		advert_send_event_context.setClickable(false);
		advert_send_event_context.setFocusable(false);

	}

	/**
	 * Turns picker and viewer results into handler messages keyed by the request code. A
	 * visibility result may carry addressList, location or both, each posted separately.
	 * UPDATE_SELECT_PHOTO closes the screen on any result other than RESULT_OK, and Add_BRANCH
	 * reloads branches whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_PHOTO) {
			if (data == null) {
				return;
			}
			Message msg = new Message();
			msg.what = AddAdvertActivity.GET_PHOTO;
			msg.obj = data.getStringExtra("key_photo_path");
			handler.sendMessage(msg);
		} else if (requestCode == SELECT_VISIBLE) {
			if (data == null) {
				return;
			}
			if (data.hasExtra("addressList")) {
				Message msg = new Message();
				msg.what = SELECT_ADDRESS_VISIBLE;
				ArrayList<AddressVo> addressVos = (ArrayList<AddressVo>) data
						.getSerializableExtra("addressList");
				msg.obj = addressVos;
				handler.sendMessage(msg);
			}
			if (data.hasExtra("location")) {
				Message msg = new Message();
				msg.what = SELECT_DISTRICT_VISIBLE;
				ArrayList<AddressVo> addressVos = (ArrayList<AddressVo>) data
						.getSerializableExtra("location");
				msg.obj = addressVos;
				handler.sendMessage(msg);
			}

		}
		if (requestCode == UPDATE_SELECT_PHOTO) {// 修改图片
			if (resultCode != RESULT_OK) {// 返回键
				finish();
			}

		} else if (requestCode == GET_PHOTO_SUCCESS) {
			if (resultCode == RESULT_OK) {

				if (data != null) {

					// A multi-select returns a path list and a single pick returns one path, which
					// is wrapped here so GET_PHOTO_SUCCESS always receives a list.
					if (data.hasExtra("key_photo_path_list")) {// 多张图片
						Message msg = new Message();
						msg.what = GET_PHOTO_SUCCESS;
						msg.obj = data
								.getSerializableExtra("key_photo_path_list");
						handler.sendMessage(msg);
					} else {
						if (data.hasExtra("key_photo_path")) {
							ArrayList<String> strings = new ArrayList<String>();
							strings.add(data
									.getStringExtra("key_photo_path"));
							Message msg = new Message();
							msg.what = GET_PHOTO_SUCCESS;
							msg.obj = strings;
							handler.sendMessage(msg);
						}

					}

				}

			}
		} else if (requestCode == UPDATE_PHOTO_SUCCESS) {// 大图
			if (data != null) {
				Message msg = new Message();
				msg.what = UPDATE_PHOTO_SUCCESS;
				msg.obj = data.getSerializableExtra("SELECT_PHOTO");
				handler.sendMessage(msg);
			}

		} else if (requestCode == Add_BRANCH) {
			ProgressDialogUtil.showLoading(this);
			HomeModule.getInstance().getBranchList(handler);
		} else if (requestCode == GET_PHOTO_DIALOG_SUCCESS) {
			if (data == null) {
				return;
			}
			Message msg = new Message();
			msg.what = GET_PHOTO_DIALOG_SUCCESS;
			msg.obj = data
					.getSerializableExtra("key_photo_path_list");
			handler.sendMessage(msg);
		}else if (requestCode == UPDATE_PHOTO_DIALOG) {
			if (data != null) {
				Message msg = new Message();
				msg.what = UPDATE_PHOTO_DIALOG;
				msg.obj = data.getSerializableExtra("SELECT_PHOTO");
				handler.sendMessage(msg);
			}

		}

	};

	/**
	 * The list is sized to screen width minus 100dp, and a tap outside it dismisses the popup.
	 * Item positions index branchList directly, which holds because onClick rebuilds popList from
	 * branchList in the same order before each show.
	 */
	private void initPopuWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.popwindow_layout,
				null);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ListView list = (ListView) v.findViewById(R.id.pop_list);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) list
				.getLayoutParams();
		layout.width = (int) (PrivaVo.windowWidth - 100 * PrivaVo.dip);
		layout.gravity = Gravity.CENTER_HORIZONTAL;
		list.setLayoutParams(layout);
		popAdapter = new PopWindowAdapter(popList);
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				add_advert_branch.setText(branchList.get(position).getTitle());
				branchManageVo = branchList.get(position);
				popupWindow.dismiss();

			}
		});

	}

	private String from;
	private boolean isEdit = false;
	private AdvertDetailsVo advertDetailsVo;
	private BranchManageVo branchManageVo;

	/**
	 * Wires the form views, a four-column photo grid backed by photolist, and the event dialog.
	 */
	private void initContext() {
		add_advert_branch = (TextView) findViewById(R.id.add_advert_branch);
		add_advert_context = (EditText) findViewById(R.id.add_advert_context);
		add_advert_addr_context = (TextView) findViewById(R.id.add_advert_addr_context);
		add_advert_send = (Button) findViewById(R.id.add_advert_send);
		recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
		recycler_view_grid.setHasFixedSize(true);
		add_advert_addr_context.setOnClickListener(this);

		layoutManager = new ABaseGridLayoutManager(this, 4);
		layoutManager.setOrientation(ABaseGridLayoutManager.VERTICAL);
		layoutManager.setOnRecyclerViewScrollListener(recycler_view_grid,
				new OnRecyclerViewScrollLocationListener() {

					@Override
					public void onTopWhenScrollIdle(RecyclerView recyclerView) {

					}

					@Override
					public void onBottomWhenScrollIdle(
							RecyclerView recyclerView) {

					}
				});
		recycler_view_grid.setLayoutManager(layoutManager);

		adapter = new AddAdvertPhotoAdapter(photolist);

		recycler_view_grid.setAdapter(adapter);
		adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

			// An empty entry is the picker slot and opens the picker allowing 16 - (size - 1)
			// photos, e.g. 16 - 4 = 12 with four photos plus the slot, or 1 when all 16 entries
			// exist and the last is empty. A filled entry opens the viewer at that index, whose
			// result returns as UPDATE_PHOTO_SUCCESS.
			@Override
			public void onItemClick(int position) {

				if (TextUtils.isEmpty(photolist.get(position).getPhoto())) {
					Intent intent = new Intent(AddAdvertActivity.this,
							SelectPhotoActivity.class);
					int num = 0;
					if (photolist.size() < 16) {
						num = 16
								- (photolist.size() - 1);
						num = Math.max(num, 0);
					} else if (photolist.size() == 16) {
						AdvertSendPhotoVo vo = photolist.get(15);
						String photo = vo.getPhoto();
						if (TextUtils.isEmpty(photo)) {
							num = 1;
						}
						
					}
					
					intent.putExtra("num", num);
					intent.putExtra("type", "key_photo_path_list");
					startActivityForResult(intent, GET_PHOTO_SUCCESS);
				} else {
					Intent intent = new Intent(AddAdvertActivity.this,
							BigPhotoActivity.class);
					intent.putExtra("photo", photolist);
					intent.putExtra("index", position);
					startActivityForResult(intent, UPDATE_PHOTO_SUCCESS);
				}

			}

			@Override
			public boolean onItemLongClick(final int position) {
				return false;
			}
		});
		// Starts the grid with the trailing entry that the first picked path overwrites in
		// GET_PHOTO_SUCCESS.
		adapter.addPhoto();
		updatePhotoLayout();

		advert_send_photo_visible = (RelativeLayout) findViewById(R.id.advert_send_photo_visible);

		advert_send_event = (RelativeLayout) findViewById(R.id.advert_send_event);
		advert_send_event_ic = (ImageView) findViewById(R.id.advert_send_event_ic);
		advert_send_event_ic2 = (ImageView) findViewById(R.id.advert_send_event_ic2);

		add_advert_send8 = (Button) findViewById(R.id.add_advert_send8);

		add_advert_send8.setOnClickListener(this);

		select1 = (LinearLayout) findViewById(R.id.select1);
		select1.setOnClickListener(this);

		advert_send_event_context = (LinearLayout) findViewById(R.id.advert_send_event_context);
		advert_send_event_context.setOnClickListener(this);

		advert_send_event_context1 = (TextView) findViewById(R.id.advert_send_event_context1);

		advert_send_event_context1.setOnClickListener(this);

		advert_send_event_ic.setOnClickListener(this);
		advert_send_event_ic2.setOnClickListener(this);

		advert_send_photo_visible.setOnClickListener(this);
		add_advert_branch.setOnClickListener(this);
		add_advert_send.setOnClickListener(this);

		root_layout = (LinearLayout) findViewById(R.id.root_layout);

		// Touching the background hides the soft keyboard of the focused view; the touch is
		// consumed only when the hide request took effect.
		root_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			}
		});

		// The dialog receives the same handler; GET_PHOTO_DIALOG and BIG_PHOTO_DIALOG are public
		// and nothing in this class posts them.
		advertEventDialog = new AvertEventDialog(this, handler);

	}

	/**
	 * The title text depends on from, which is why onCreate reads the extras first; the left
	 * action closes the screen.
	 */
	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionTextSize(20);
		if ("EDIT".equals(from)) {
			title.setActionText(getString(R.string.edit_advert_send));
		} else {
			title.setActionText(getString(R.string.add_advert_send));
		}
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources()
				.getDimension(R.dimen.header_view_padding);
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
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// With no branches the add-branch screen opens and its result reloads the list; otherwise
		// popList is rebuilt from branchList so popup positions match branch indexes.
		case R.id.add_advert_branch:// 选择品牌
			if (branchList.isEmpty()) {
				Intent intent = new Intent(this, AddBranchActivity.class);
				startActivityForResult(intent, Add_BRANCH);
			} else {
				popList.clear();
				for (BranchManageVo vo : branchList) {
					popList.add(vo.getTitle());
				}
				popAdapter.notifyDataSetChanged();
				popupWindow.showAsDropDown(view);

			}
			break;
		// Passes the current selection and, in edit mode, the advert's subType; the result returns
		// with addressList or location.
		case R.id.advert_send_photo_visible:// 谁可以看
			Intent intent = new Intent(this, AdvertSendVisibleActivity.class);
			if (advertDetailsVo != null) {
				intent.putExtra("subType", advertDetailsVo.getSubType());
			}

			intent.putExtra("addressList", addresslist);
			startActivityForResult(intent, SELECT_VISIBLE);
			break;
		case R.id.advert_send_event:
			advertEventDialog.show();

			break;
		// tag 1 means the event section is hidden, 2 shown, and each tap flips it. Hiding also
		// makes the event views non-clickable; event photos are sent only at tag 2.
		case R.id.select1:

			if (tag == 1) {
				select1.setClickable(true);
				select1.setFocusable(true);
				advert_send_event_ic2.setVisibility(advert_send_event_ic2
						.VISIBLE);
				advert_send_event_ic.setVisibility(advert_send_event_ic.GONE);

				advert_send_event_context
						.setVisibility(advert_send_event_context.VISIBLE);
				advert_send_event_context1
						.setVisibility(advert_send_event_context1.VISIBLE);
				advert_send_event_context.setOnClickListener(this);
				advert_send_event_context1.setOnClickListener(this);
				tag = 2;
			} else if (tag == 2) {
				select1.setClickable(true);
				select1.setFocusable(true);
				advert_send_event_ic2.setVisibility(advert_send_event_ic2
						.GONE);
				advert_send_event_ic.setVisibility(advert_send_event_ic
						.VISIBLE);
				advert_send_event_context
						.setVisibility(advert_send_event_context.GONE);
				advert_send_event_context1
						.setVisibility(advert_send_event_context1.GONE);
				advert_send_event_context.setClickable(false);
				advert_send_event_context.setFocusable(false);
				advert_send_event_context1.setClickable(false);
				advert_send_event_context1.setFocusable(false);
				advert_send_event.setClickable(false);
				advert_send_event.setFocusable(false);

				tag = 1;
			}

			break;
		case R.id.advert_send_event_context:
			advertEventDialog.show();
			break;
		case R.id.advert_send_event_context1:
			advertEventDialog.show();
			break;

		// Preview needs text and a non-empty grid list; a trailing entry with a null photo is
		// dropped from the copy before it is passed on.
		case R.id.add_advert_send8: {// 预览
			String context = add_advert_context.getText().toString();
			if (TextUtils.isEmpty(context) || adapter.photoList.isEmpty()) {
				PrivaVo.sendToastMessage("预览广告图片不能为空");
				return;
			}

			Intent intent8 = new Intent(this, PreviewActivity.class);
			ArrayList<AdvertSendPhotoVo> temp = new ArrayList<AdvertSendPhotoVo>(
					adapter.photoList);
			if (temp != null && !temp.isEmpty()) {
				if (temp.get(temp.size() - 1).getPhoto() == null) {
					temp.remove(temp.size() - 1);
				}
			}
			intent8.putExtra("photo", temp);
			intent8.putExtra("title", add_advert_context.getText().toString()
					.trim());
			startActivity(intent8);
			break;

		}
		// advertDetailsVo is set only by GETADVERT_DETAIL_SUCCESS, so submitting creates a new
		// advert until the edit details have loaded.
		case R.id.add_advert_send:// 立即提交
			if (advertDetailsVo == null) {
				addAdvert();
			} else {// 修改
				editAdvert();
			}

			break;
		case R.id.add_advert_qrcode_image:// 获取图片
			Intent photoIntent = new Intent(this, SelectPhotoActivity.class);
			startActivityForResult(photoIntent, GET_PHOTO);

			break;
		}
	}

	private String aid;
	private String subType;
	private String regionid;
	private double latitude;
	private double longitude;
	private String radius;
	private String name;
	/**
	 * Taken from the status extra, -1 when absent; decides what a successful resend does.
	 */
	private int status;
	private ArrayList<String> popList = new ArrayList<String>();

	/**
	 * Validates branch, visibility and content in that order, stopping with a toast at the first
	 * missing one, then fills the visibility fields and posts the advert. Only grid photos whose
	 * path starts with NetworkConstants.PATH are sent, keyed pics plus grid index, so the
	 * numbering can have gaps such as pics0 and pics2.
	 */
	private void addAdvert() {
		if (branchManageVo == null) {
			PrivaVo.sendToastMessage("请添加品牌");
			return;
		}
		String storeId = branchManageVo.getId();
		String content = add_advert_context.getText().toString();

		HashMap<String,String> fileMap = new HashMap<String, String>();
		for (int i = 0; i < adapter.photoList.size(); i++) {
			if (!TextUtils.isEmpty(adapter.photoList.get(i).getPhoto())) {// 不为空
				if (adapter.photoList.get(i).getPhoto()
						.startsWith(NetworkConstants.PATH)) {

					fileMap.put(    "pics"+i,
							adapter.photoList.get(i).getPhoto());
				}
			}

		}

		if (addresslist.isEmpty()) {
			PrivaVo.sendToastMessage("请选择谁可以看");
			return;
		}

		if (TextUtils.isEmpty(content)) {
			PrivaVo.sendToastMessage("请输入广告内容");
			return;
		}

		// The visibility fields must be set before addAdvert2 reads them; a null subType takes the
		// district branch.
		if ("1".equals(subType)) {
			upLoadAddress();
		} else {
			upLoadDistrict();
		}

		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().addAdvert2(handler, subType, content, storeId, regionid,
				name, radius, longitude, latitude, fileMap);

	}

	/**
	 * Takes position, name and radius from the first selected entry only and clears regionid;
	 * callers must ensure addresslist is not empty.
	 */
	private void upLoadDistrict() {
		regionid = "";

		latitude = addresslist.get(0).getLatitude();
		longitude = addresslist.get(0).getLongitude();
		name = addresslist.get(0).getRegion_name();
		radius = addresslist.get(0).getRadius();
	}

	/**
	 * For each entry the most specific non-empty id wins (district over city over region id) and
	 * the ids are joined with commas, so [{region 1, city 2}, {region 5}] gives 2,5. If the first
	 * entry yields nothing, or any later one does, regionid becomes the fixed value 3418 instead.
	 */
	private void upLoadAddress() {
		regionid = "";
		if (!addresslist.isEmpty()) {
			if (!TextUtils.isEmpty(addresslist.get(0).getRegion_id())) {
				regionid = addresslist.get(0).getRegion_id();
			}

			if (!TextUtils.isEmpty(addresslist.get(0).getCity())) {
				regionid = addresslist.get(0).getCity();
			}

			if (!TextUtils.isEmpty(addresslist.get(0).getDistrict())) {
				regionid = addresslist.get(0).getDistrict();
			}
		}

		if (!TextUtils.isEmpty(regionid)) {

			for (int i = 1; i < addresslist.size(); i++) {
				String tempaddress = "";
				if (!TextUtils.isEmpty(addresslist.get(i).getRegion_id())) {
					tempaddress = addresslist.get(i).getRegion_id();
				}

				if (!TextUtils.isEmpty(addresslist.get(i).getCity())) {
					tempaddress = addresslist.get(i).getCity();
				}

				if (!TextUtils.isEmpty(addresslist.get(i).getDistrict())) {
					tempaddress = addresslist.get(i).getDistrict();
				}
				if (TextUtils.isEmpty(tempaddress)) {
					regionid = "3418";
					break;
				}
				regionid += "," + tempaddress;
			}
		} else {
			regionid = "3418";
		}

		// myLocation is set only by the 1024 message; before the first fix the position stays unset.
		if (myLocation != null) {
			longitude = myLocation.getLongitude();
			latitude = myLocation.getLatitude();
			name = myLocation.getAddress();
		}
		radius = "";
	}

	/**
	 * recursiveAddress collects an entry and then its ancestors, nearest first, so a district D
	 * under city C under province P gives [D, C, P]: index 2 fills region, 1 city, 0 district.
	 * Shorter chains fill only the levels they have, and only the first three of a longer chain
	 * are used. The advert's own AddressVo objects are modified in place.
	 */
	public void checkAddress() {
		for (AddressVo vo : advertDetailsVo.getAddressVos()) {

			ArrayList<AddressVo> tempAddressVo = new ArrayList<AddressVo>();
			recursiveAddress(vo, tempAddressVo);

			// 按照路线设置
			if (tempAddressVo.size() >= 3) {
				vo.setRegion_id(tempAddressVo.get(2).getRegion_id());
				vo.setRegion_name(tempAddressVo.get(2).getRegion_name());

				vo.setCity(tempAddressVo.get(1).getRegion_id());
				vo.setCityName(tempAddressVo.get(1).getRegion_name());

				vo.setDistrict(tempAddressVo.get(0).getRegion_id());
				vo.setDistrictName(tempAddressVo.get(0).getRegion_name());

			} else if (tempAddressVo.size() == 2) {// 城市
				vo.setRegion_id(tempAddressVo.get(1).getRegion_id());
				vo.setRegion_name(tempAddressVo.get(1).getRegion_name());

				vo.setCity(tempAddressVo.get(0).getRegion_id());
				vo.setCityName(tempAddressVo.get(0).getRegion_name());
			} else if (tempAddressVo.size() == 1) {// 省份
				vo.setRegion_id(tempAddressVo.get(0).getRegion_id());
				vo.setRegion_name(tempAddressVo.get(0).getRegion_name());
			}

		}
		updateAddressLayout(advertDetailsVo.getAddressVos());
	}

	private ArrayList<AddressVo> addresslist = new ArrayList<AddressVo>();

	/**
	 * Copies the entries into addresslist and shows each as region, city and district names
	 * separated by spaces, entries joined by commas. When entries exist but every name is blank,
	 * the fixed label 全国 is shown; a null argument changes nothing.
	 */
	private void updateAddressLayout(ArrayList<AddressVo> tempAddress) {
		if (tempAddress == null) {
			return;
		}

		addresslist.clear();
		addresslist.addAll(tempAddress);

		StringBuilder stur = new StringBuilder();
		for (int i = 0; i < tempAddress.size(); i++) {
			stur.append(tempAddress.get(i).getRegion_name()).append(" ");
			if (!TextUtils.isEmpty(tempAddress.get(i).getCityName())) {
				stur.append(tempAddress.get(i).getCityName());
			}

			stur.append(" ");

			if (!TextUtils.isEmpty(tempAddress.get(i).getDistrictName())) {
				stur.append(tempAddress.get(i).getDistrictName());
			}
			if (i != tempAddress.size() - 1) {
				stur.append(",");
			}
		}

		if (!tempAddress.isEmpty()) {
			if (TextUtils.isEmpty(stur.toString().trim())) {
				stur.append("全国");
			}

		}
		add_advert_addr_context.setText(stur.toString());

	}

	/**
	 * Fills the form from advertDetailsVo. The branch lookup sets only the label, falling back to
	 * the first branch; branchManageVo is set in GETBRANCH_SUCCESS. Grid and event lists get a
	 * trailing empty entry while under 16 and 5 entries, and the advert's event object must be
	 * non-null here.
	 */
	private void setData() {

		BranchManageVo tempBranch = new BranchManageVo();
		tempBranch.setId(advertDetailsVo.getStoreId());
		int i = branchList.indexOf(tempBranch);
		if (i != -1) {
			tempBranch = branchList.get(i);
		} else {
			if (!branchList.isEmpty()) {
				tempBranch = branchList.get(0);
			}

		}
		add_advert_branch.setText(tempBranch.getTitle());

		add_advert_context.setText(advertDetailsVo.getContent());

		if (!advertDetailsVo.getAdvertSendPhotoVos().isEmpty()) {

			adapter.photoList.clear();
			adapter.photoList.addAll(advertDetailsVo.getAdvertSendPhotoVos());
			if (adapter.photoList.size() < 16) {
				adapter.photoList.add(new AdvertSendPhotoVo());
			}

			updatePhotoLayout();

		}

		if ("1".equals(advertDetailsVo.getSubType())) {// 地址
			if (!advertDetailsVo.getAddressVos().isEmpty()) {

				checkAddress();
			}

		} else {
			// For a district advert the stored region name becomes a single display entry.
			ArrayList<AddressVo> addressVos = new ArrayList<AddressVo>();
			AddressVo addressVo = new AddressVo();
			addressVo.setRegion_name(advertDetailsVo.getRegionName());
			addressVos.add(addressVo);

			updateAddressLayout(addressVos);
		}

		advertEventDialog.setEventContext(advertDetailsVo.getAdvertEventVo()
				.getContent());

		advertEventDialog.getAdapter().photoList.clear();
		advertEventDialog.getAdapter().photoList.addAll(advertDetailsVo
				.getAdvertEventVo().getPics());
		

		if (advertDetailsVo.getAdvertEventVo().getPics().size() < 5) {
			advertEventDialog.getAdapter().photoList.add(new AdvertSendPhotoVo());
		}

		advertEventDialog.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Finds vo in allAddress by equals, appends the match and recurses with a probe holding only
	 * the match's parent id; it stops at the first id not in allAddress, so an empty allAddress
	 * yields an empty list.
	 */
	public void recursiveAddress(AddressVo vo, ArrayList<AddressVo> temp) {
		int index = allAddress.indexOf(vo);
		if (index != -1) {
			temp.add(allAddress.get(index));
			AddressVo vo2 = new AddressVo();
			vo2.setRegion_id(allAddress.get(index).getParent_id());
			recursiveAddress(vo2, temp);
		}
	}

	private void updatePhotoLayout() {
		adapter.notifyDataSetChanged();
		recycler_view_grid.setAdapter(adapter);
		// Rows are (size - 1) / 4 + 1: 4 entries give 1 row, 5 give 2.
		int i = (photolist.size() - 1) / 4 + 1;
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) recycler_view_grid
				.getLayoutParams();
		int divider = (int) (10 * PrivaVo.dip); // 图片间距
		// With a 1080px width and dip 3, a cell plus divider is (1080 - 150) / 4 + 30 = 262 after
		// the int cast, so 2 rows give 262 * 2 + 30 = 554px.
		layout.height = (int) ((PrivaVo.windowWidth - 50 * PrivaVo.dip) / 4 + divider)
				* i + divider; // 行数 * 图片 + 间隙数 * 间隙 + 10dp的底部间距
		recycler_view_grid.setLayoutParams(layout);

	}

	/**
	 * Index of the grid entry the upload chain is handling; advanced by ADD_ADVERT_PIC results.
	 */
	private int updatePosition = 0;
	private UpdateDialog updateDialog;

	/**
	 * Handles the entry at updatePosition: a network photo whose path starts with
	 * NetworkConstants.PATH is deleted on the server, its reply continuing the chain; other
	 * network photos and paths outside PATH are skipped by posting ADD_ADVERT_PIC_SUCCESS at once.
	 * An empty path, or a non-network path under PATH, posts nothing.
	 */
	private void updatePhotoData() {
		AdvertSendPhotoVo advertSendPhotoVo = adapter.photoList
				.get(updatePosition);
		String url = advertSendPhotoVo.getPhoto();
		if (!TextUtils.isEmpty(url)) {
			if (advertSendPhotoVo.isNet()
					&& url.startsWith(NetworkConstants.PATH)) {// 网络
				HomeModule.getInstance().deleteAdPic(handler, advertSendPhotoVo.getId(),
						advertSendPhotoVo.getAid());
			} else {
				if (advertSendPhotoVo.isNet() ||
						!url.startsWith(NetworkConstants.PATH)) {
					handler.sendEmptyMessage(ADD_ADVERT_PIC_SUCCESS);
				}
			}
		}

	}

	/**
	 * Checks branch, then visibility. subType falls back to the advert's own so that
	 * UPDATE_ADVERT_SUCCESS picks the right visibility method when the picker was never reopened.
	 * Unlike addAdvert, every non-empty grid path is collected.
	 */
	public void editAdvert() {

		String advertId = advertDetailsVo.getId();

		if (branchManageVo == null) {
			PrivaVo.sendToastMessage("请添加品牌");
			return;
		}
		String storeId = branchManageVo.getId();

		if (addresslist.isEmpty()) {
			PrivaVo.sendToastMessage("请选择谁可以看");
			return;
		}

		if (TextUtils.isEmpty(subType)) {
			subType = advertDetailsVo.getSubType();
		}

		String content = add_advert_context.getText().toString();
		
		HashMap<String,String> fileMap = new HashMap<String, String>();
		for (int i = 0; i < adapter.photoList.size(); i++) {
			if (!TextUtils.isEmpty(adapter.photoList.get(i).getPhoto())) {// 不为空
				fileMap.put(    "pics"+i,
						adapter.photoList.get(i).getPhoto());
				
			}

		}
		
		ProgressDialogUtil.showLoading(this);
	}

	/**
	 * 1 hides the event section and 2 shows it; only the select1 toggle changes it.
	 */
	private int tag = 1;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * Location updates stop when the screen is hidden; onCreate starts them, and onRestart again
	 * while no fix has arrived.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mLocationClient != null && myLocation == null) {
			mLocationClient.startLocation();
		}
	}

	/**
	 * Continuous high-accuracy updates every 2000 ms with addresses requested and this activity as
	 * listener; the handler stops them after the first fix with an address.
	 */
	private void initLoaction() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * Stays null until a usable fix; while null, upLoadAddress keeps the previous position fields.
	 */
	private AMapLocation myLocation = null;

	/**
	 * Only fixes with error code 0 and a non-null address are forwarded, as message 1024, so
	 * myLocation is always written on the handler's thread.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {

				if (amapLocation.getAddress() != null) {

					Message msg = Message.obtain();
					msg.what = 1024;
					msg.obj = amapLocation;
					handler.sendMessage(msg);

				}
			}
		}

	}

	/**
	 * Releases the location client created in initLoaction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
		}

	}

}
