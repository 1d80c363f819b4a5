/*
 * Lets a seller create a new product or edit an existing one, then uploads the product's photos
 * one at a time. All network replies arrive as messages on one Handler, which dismisses the
 * loading dialog and then dispatches on the message code. In edit mode (the "from" extra equals
 * "EDIT"), onCreate fetches the product detail, which fills the form and the photo grid. Photos
 * chosen in SendCommodPhotoActivity come back through onActivityResult and pass through the same
 * Handler. Submitting validates the form and sends an update or an add request, and on success the
 * upload loop runs through updatePhotoData or addPic, advancing updatePosition on each photo reply
 * until the last photo.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.BaseRecyclerAdapter;
import com.privavo.shop.adapter.SendCommdPhotoAdapter;
import com.privavo.shop.mode.MarketModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.recyclerView.ABaseGridLayoutManager;
import com.privavo.shop.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.UpdateDialog;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.ProductDetailVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class SendCommodityActivity extends BaseActivity implements View.OnClickListener{
   
   /**
    * SELECT_PHOTO is the request code for SendCommodPhotoActivity; SELECT_PHOTO_SHOW is the
    * Handler code that carries the chosen photo list back to the UI.
    */
   private static final int SELECT_PHOTO = 0x02, SELECT_PHOTO_SHOW = 0x03,
			SELECT_VIDEO = 0x04, SELECT_VIDEO_SHOW = 0x05;
   private SendCommdPhotoAdapter adapter;
   private RecyclerView recycler_view_grid;
   private ABaseGridLayoutManager layoutManager;
   private RelativeLayout grid_layout,send_commondity_add_photo;
   private LinearLayout send_comm_photo_layout;
   private EditText  send_commondity_name,send_comm_original_price,send_comm_buying_price,
         send_comm_purchase_num,send_comm_sku,et_feight,et_deliver_address;
   private TextView send_comm_buying_time,tv_product_spec_content;
   private Button send_commondity;
   private String from,productContent;
   private ProductDetailVo productDetailVo;
   /**
    * Message codes read by the Handler switch. They share that switch with SELECT_PHOTO_SHOW, so
    * all the values must stay distinct or the switch will not compile.
    */
   public static final int ADD_PRODUCT_SUCCESS=0;
   public static final int ADD_PRODUCT_FAIELD=1;
   public static final int SEND_COMMODITY_PIC=6;
   public static final int SEND_COMMODITY_PIC_FAILED=9;
   public static final int GET_DETAIL_SUCCESS=7;
   public static final int GET_DETAIL_FAIELD=8;
   public static final int UPDATE_DETAIL_SUCCESS=10;
   public static final int UPDATE_DETAIL_FAIELD=11;
   private UpdateDialog updateDialog;
   /**
    * Photos the user removed in the picker; they are deleted on the server only after a successful
    * edit.
    */
   private ArrayList<AdvertSendPhotoVo> deletePhoto;
   /**
    * Index into adapter.photoList of the photo being uploaded. It starts at 0 and only ever
    * increases, by one step per photo reply.
    */
   private int updatePosition = 0;
   private Handler handler = new Handler(){
   		@Override
   		public void handleMessage(Message msg) {
   			super.handleMessage(msg);
   			// Every reply ends a request, so the loading dialog is dismissed before any code is
   			// handled.
   			ProgressDialogUtil.dismiss(SendCommodityActivity.this);
   			switch (msg.what) {
	   			case SELECT_PHOTO_SHOW:
					ArrayList<AdvertSendPhotoVo> temp = (ArrayList<AdvertSendPhotoVo>) msg.obj;
					updatePhotoLayout(temp);
					break;
   				case ADD_PRODUCT_SUCCESS:
   					// In add mode the new product's id comes from the add reply and replaces the
   					// intent's id, so the photo uploads attach to the new product.
   					productId = (String)msg.obj;
   					addPic();
   					break;
   				case ADD_PRODUCT_FAIELD:
   					VolleyError error = (VolleyError)msg.obj;
   					checkError(error);
   					break;
   				case GET_DETAIL_SUCCESS:
   					productDetailVo=(ProductDetailVo)msg.obj;
					initData();
					updatePhotoLayout(productDetailVo.getAdvertSendPhotoVos());
   					break;
   				case GET_DETAIL_FAIELD:
   					VolleyError err = (VolleyError)msg.obj;
   					checkError(err);
   					break;
   				case UPDATE_DETAIL_SUCCESS:
   					if (!adapter.photoList.isEmpty()) {
   						updateDialog = new UpdateDialog(
   								SendCommodityActivity.this,handler);
   						updateDialog.start();
   					}
   					
   					// Removed photos are deleted with no reply handler, so these deletions never
   					// advance the upload sequence; only the uploads from updatePhotoData do.
   					if(deletePhoto!=null&&!deletePhoto.isEmpty()){
   						for(AdvertSendPhotoVo sendPhotoVo:deletePhoto){
   							MarketModule.getInstance().deleteProductPic(null, sendPhotoVo.getId());
   						}
   					}
   					updatePhotoData();
   					// RESULT_OK tells the caller the product changed, and it is set before the
   					// photo uploads finish.
   					setResult(RESULT_OK);
   					break;
   				case UPDATE_DETAIL_FAIELD:
   					VolleyError err1 = (VolleyError)msg.obj;
   					checkError(err1);
   					break;
   				// A photo's success and failure are treated alike, and either one moves the loop
   				// to the next photo. With three photos, the replies at positions 0 and 1 advance
   				// to 1 and 2, and the reply at 2 ends the loop.
   				case SEND_COMMODITY_PIC:
   				case SEND_COMMODITY_PIC_FAILED:
   					if (updatePosition<adapter.photoList.size()-1) {
						updatePosition ++;
						updatePhotoData();
					}else{
						// In edit mode the activity closes once all photos are done. In add mode
						// it stays open and only the upload dialog is closed.
						if ("EDIT".equals(from)) {
							updateDialog.dismiss();
							PrivaVo.sendToastMessage("商品修改完成");
							SendCommodityActivity.this.finish();
						} else {
							if (updateDialog != null) {
								updateDialog.finish();
							}
							PrivaVo.sendToastMessage("图片上传完成");
						}
					}
   					break;
   			}
   		}
   };
   /**
    * Backing list for the photo grid adapter. updatePhotoLayout refills it in place so the adapter
    * sees the new contents.
    */
   private ArrayList<AdvertSendPhotoVo> photolist = new ArrayList<AdvertSendPhotoVo>(); 
   private ArrayList<String> time = new ArrayList<String>();
   private String productId = "";
   @Override
   protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   	setContentView(R.layout.send_commondity_layout);
   	initHeader();
   	initContext();
   	// "from" selects edit mode. productId names the product to load and, in edit mode, the product
   	// that photos are attached to.
   	from  = getIntent().getStringExtra("from");
   	productId = getIntent().getStringExtra("productId");
   	if ("EDIT".equals(from)) {
		ProgressDialogUtil.showLoading(this);
		MarketModule.getInstance().getProductDetail(handler, productId);
	}
	
	}
   
   private void initContext(){
	  recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
	  grid_layout = (RelativeLayout) findViewById(R.id.grid_layout);
	  grid_layout.setOnClickListener(this);
	  send_comm_photo_layout = (LinearLayout) findViewById(R.id.send_comm_photo_layout);
	  send_comm_buying_time = (TextView) findViewById(R.id.send_comm_buying_time);
	  send_commondity_name = (EditText) findViewById(R.id.send_commondity_name);
	  send_comm_original_price = (EditText) findViewById(R.id.send_comm_original_price);
	  send_comm_buying_price = (EditText) findViewById(R.id.send_comm_buying_price);
	  send_comm_purchase_num = (EditText) findViewById(R.id.send_comm_purchase_num);
	  send_comm_sku = (EditText) findViewById(R.id.send_comm_sku);
	  send_commondity = (Button) findViewById(R.id.send_commondity);
	  tv_product_spec_content = (TextView) findViewById(R.id.tv_product_spec_content);
	  et_feight=(EditText) findViewById(R.id.et_freight);
	  et_deliver_address=(EditText) findViewById(R.id.et_deliver_address);
	  tv_product_spec_content.setText(productContent);
	  recycler_view_grid.setHasFixedSize(true);
	  // Three-column vertical grid, which matches the three-per-row height math in
	  // updatePhotoLayout.
	  layoutManager = new ABaseGridLayoutManager(this, 3);
	  layoutManager.setOrientation(ABaseGridLayoutManager.VERTICAL);  
	  layoutManager.setOnRecyclerViewScrollListener(recycler_view_grid,
			new OnRecyclerViewScrollLocationListener() {
				@Override
				public void onBottomWhenScrollIdle(
						RecyclerView recyclerView) {
				}

				@Override
				public void onTopWhenScrollIdle(RecyclerView recyclerView) {
				}
			});
	  recycler_view_grid.setLayoutManager(layoutManager);
	  adapter = new SendCommdPhotoAdapter(photolist);
	  adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
				
			@Override
			public void onItemClick(int position) {
				// Any tile opens the picker with the whole current list, and the tapped position
				// is not passed. The result arrives in onActivityResult under SELECT_PHOTO.
				Intent intent = new Intent(SendCommodityActivity.this, SendCommodPhotoActivity.class);
				intent.putExtra("SELECT_PHOTO", photolist);
				startActivityForResult(intent, SELECT_PHOTO);
			}
				
			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
			});
	  recycler_view_grid.setAdapter(adapter);
	  send_commondity_add_photo = (RelativeLayout) findViewById(R.id.send_commondity_add_photo);
	  send_commondity_add_photo.setOnClickListener(this);
	  send_commondity.setOnClickListener(this);
   }
   
   private void initData(){
	   send_commondity_name.setText(productDetailVo.getTitle());
	   send_comm_original_price.setText(productDetailVo.getPrice()+"");
	   send_comm_buying_price.setText(productDetailVo.getPref_price()+"");
	   send_comm_purchase_num.setText(productDetailVo.getNum()+"");
	   send_comm_sku.setText(productDetailVo.getSpec()+"");
	   // Rush time is shown as hours with a leading zero, and submit parses the hour part back.
	   // For example, 8 becomes "08:00:00" and is read back as 8, and 12 becomes "012:00:00" and
	   // is read back as 12.
	   send_comm_buying_time.setText("0"+productDetailVo.getRush_time()+":00:00");
	   tv_product_spec_content.setText(productDetailVo.getProductContent());
   }
   
   private void initHeader() {
		ActionBarView actionbar =  (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.send_commondity));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		actionbar.addActionForMiddle(title);
		int margin = (int)getResources().getDimension(R.dimen.header_view_padding);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction(){
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		titleL.setMargin(margin, margin/2, margin, margin/2);
		actionbar.addActionForLeft(titleL);
	}

   @Override
   public void onClick(View view) {
   switch (view.getId()) {
   case R.id.grid_layout:
	   // Opens the picker pre-filled with the current photos; the add button below opens it empty.
	   Intent intent1 = new Intent(this, SendCommodPhotoActivity.class);
	   intent1.putExtra("SELECT_PHOTO", photolist);
	   startActivityForResult(intent1, SELECT_PHOTO);
	   break;
   case R.id.send_commondity_add_photo:
	   Intent intent = new Intent(this, SendCommodPhotoActivity.class);
	   startActivityForResult(intent, SELECT_PHOTO);
	   break;
   case R.id.send_commondity:
	    String name = send_commondity_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			PrivaVo.sendToastMessage(getString(R.string.send_commondity_name_hint));
			break;
		}
		// unparsable input is treated as NaN so the hint is shown
		double original_price;
		try {
			original_price =  Double.valueOf(send_comm_original_price.getText().toString());
		} catch (NumberFormatException e) {
			original_price = Double.NaN;
		}
		if (Double.isNaN(original_price)) {
			PrivaVo.sendToastMessage(getString(R.string.send_comm_original_price_hint));
			break;
		}
		double buying_price;
		try {
			buying_price = Double.valueOf(send_comm_buying_price.getText().toString());
		} catch (NumberFormatException e) {
			buying_price = Double.NaN;
		}
		if (Double.isNaN(buying_price)) {
			PrivaVo.sendToastMessage(getString(R.string.send_comm_buying_price_hint));
			break;
		}
		// At least one photo is required before any request is sent.
		if (photolist.isEmpty()) {
			PrivaVo.sendToastMessage("请添加商品图片");
			break;
		}
		String num = send_comm_purchase_num.getText().toString();
		String send_comm_sku_str = send_comm_sku.getText().toString();
		// Takes the part before the first colon, and Integer.valueOf drops leading zeros, so
		// "08:00:00" gives "8".
		String time = "" + Integer.valueOf(send_comm_buying_time.getText()
				.toString().split(":")[0]);
		String freight = et_feight.getText().toString().trim();
		String deliverAddress = et_deliver_address.getText().toString().trim();
		ProgressDialogUtil.showLoading(this);
		// Edit sends the loaded product's id with no freight or address. Add sends the spec text,
		// freight and address, and the ADD_PRODUCT_SUCCESS reply then starts addPic.
		if("EDIT".equals(from)){
			MarketModule.getInstance().updateProductDetail(
					handler,
					productDetailVo.getId(),
					name,
					TimeUtil.getBigDecimal(original_price),
					TimeUtil.getBigDecimal(buying_price), "" + num,
					send_comm_sku_str, time);
		}else{
			MarketModule.getInstance().AddProduct1(handler, name, tv_product_spec_content.getText().toString(),
					num, TimeUtil.getBigDecimal(original_price), TimeUtil.getBigDecimal(buying_price) , "",
						"",freight,deliverAddress);
		}
	   break;
   }
   }
	
   private void updatePhotoLayout(
			ArrayList<AdvertSendPhotoVo> temp) {
		// A null list hides the photo section and leaves the current list untouched.
		if(temp!=null){
			photolist.clear();
			photolist.addAll(temp);
			adapter.notifyDataSetChanged();
			recycler_view_grid.setAdapter(adapter);
			// Rows of three, rounded up. For example, 4 photos give (4-1)/3+1 = 2 rows, and 3
			// photos give 1 row. An empty list still gives 1 row because (0-1)/3 truncates to 0.
			int i = (photolist.size()-1)/3 + 1;
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) recycler_view_grid.getLayoutParams();
			int divider = (int) (10 * PrivaVo.dip);
			// Each row is one tile of (screen width minus 106 dp)/3 plus a 10 dp gap, with one
			// more gap at the end. On a 1080 px screen at 3 px per dp, this is
			// ((1080-318)/3+30)*rows+30 = 284*rows+30 px.
			layout.height = (int) ((PrivaVo.windowWidth - 106 * PrivaVo.dip)/3+divider)*i+divider;
			recycler_view_grid.setLayoutParams(layout);
			send_comm_photo_layout.setVisibility(View.VISIBLE);
		}else{
			send_comm_photo_layout.setVisibility(View.GONE);
		}
	}
   
   @SuppressWarnings("unchecked")
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker returns no data and is ignored. Otherwise the new list and the removed
    // photos are read, and the list goes through the Handler, so the grid updates on the same path
    // as a detail load.
    if(requestCode == SELECT_PHOTO&&data!=null){
 	   Message msg = new Message();
 	   msg.what = SELECT_PHOTO_SHOW;
 	   msg.obj= (ArrayList<AdvertSendPhotoVo>) data.getSerializableExtra("SELECT_PHOTO");
 	   deletePhoto=(ArrayList<AdvertSendPhotoVo>) data.getSerializableExtra("DELETE_PHOTO");
 	   handler.sendMessage(msg);
    }
   }
   
   private void addPic() {
		// Starts the add-mode upload with the photo at updatePosition; each later photo is sent
		// from the Handler's photo-reply case.
		if (adapter.photoList != null && !adapter.photoList.isEmpty()) {
			updateDialog = new UpdateDialog(SendCommodityActivity.this,handler);
			updateDialog.start();
			MarketModule.getInstance().addCommPic(handler, productId, adapter.photoList.get(updatePosition).getPhoto(), adapter.photoList.get(updatePosition).getDesc(),"");				
		}
	}
	
	private void updatePhotoData() {
		AdvertSendPhotoVo advertSendPhotoVo = adapter.photoList
				.get(updatePosition);
		String url = advertSendPhotoVo.getPhoto();
		// An empty URL returns without sending anything, so no reply arrives and the sequence
		// stops at this photo.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A photo already on the server is deleted and then added again under productId; only the
		// add replies, so the photo advances the sequence once.
		if (advertSendPhotoVo.isNet()
				&& url.startsWith(NetworkConstants.PATH)) {
			MarketModule.getInstance().deleteProductPic(
					null, advertSendPhotoVo.getId());
			MarketModule.getInstance().addCommPic(handler, productId,
					advertSendPhotoVo.getPhoto(),
					advertSendPhotoVo.getDesc(), "");
		} else if (!advertSendPhotoVo.isNet()
				&& url.startsWith(NetworkConstants.PATH)) {
			MarketModule.getInstance().addCommPic(handler, productId,
					advertSendPhotoVo.getPhoto(),
					advertSendPhotoVo.getDesc(), "");
		} else {
			handler.sendEmptyMessage(SEND_COMMODITY_PIC);
		}
	}
}
