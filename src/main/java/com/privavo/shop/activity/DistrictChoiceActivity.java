/*
 * Lets the user pick a point and a radius on a 2D AMap map and returns them to the caller as a
 * one-element list of AddressVo. onCreate builds the map, header, views and radius popup; enabling
 * the map's location layer calls activate, which starts a high-accuracy location client. Each fix
 * in onLocationChanged stores latitude and longitude, draws a marker and circle, installs a
 * map-tap listener and posts the fix's address to the handler, which stops the client and fills
 * the text field. A map tap moves the point, redraws through setUpMap and starts reverse
 * geocoding, whose result replaces the text. Picking a radius redraws the overlays, and the
 * confirm button packs the text, coordinates and radius into the result.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.LocationAdapter;
import com.privavo.shop.vo.AddressVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DistrictChoiceActivity extends BaseActivity implements
		LocationSource, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener{

	private MapView mapView;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private CircleOptions circleOptions;
	private MyLocationStyle myLocationStyle;
	/**
	 * Address text of the latest successful fix, sent to the handler.
	 */
	private String address = "";
	/**
	 * Currently chosen point, written by each fix and each map tap and read by setUpMap and the
	 * confirm button. Before the first fix both are 0, so the marker and circle drawn from
	 * onCreate sit at 0,0.
	 */
	private double latitude;
	private double longitude;


	private EditText district_poi;
	private Button district_confirm;
	private TextView location_pop;
	
	private LocationAdapter popAdapter;
	private PopupWindow popupWindow;
	
	/**
	 * Radius label in the form number, space, two-letter unit. Code that needs the number drops
	 * the last three characters: "5 km" becomes "5".
	 */
	private String crang="5 km";

	private final int LOCATION_SUCCESS = 0;

	/**
	 * Created on the activity's thread, so handleMessage runs there and may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_SUCCESS:
				// Stops further fixes after the first address, so later fixes do not overwrite
				// text the user has edited. deactivate may have released the client already.
				if (mlocationClient != null) {
					mlocationClient.stopLocation();
				}
				district_poi.setText((String) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_layout);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initMap(5);
		initHeader();
		initContext();
		initPopuWindow();
	}

	private void initContext() {
		district_poi = (EditText) findViewById(R.id.district_poi);
		location_pop = (TextView) findViewById(R.id.location_pop);
		
		district_confirm = (Button) findViewById(R.id.district_confirm);
		district_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ArrayList<AddressVo> addressVos = new ArrayList<AddressVo>();
				// Keeps the trimmed text as the start of the region name.
				if(district_poi.getText().toString().trim() != null){
					AddressVo addressVo = new AddressVo();
					addressVos.clear();
					// The radius label is appended straight to the text, so "Main St" with "5 km"
					// becomes "Main St5 km".
					addressVo.setRegion_name(district_poi.getText().toString().trim() + location_pop.getText().toString());
					addressVo.setLatitude(latitude);
					addressVo.setLongitude(longitude);
					String radius = location_pop.getText().toString();
					// Drops the two-letter unit and trims the space: "5 km" gives "5 ", then "5".
					addressVo.setRadius(radius.substring(0, radius.length()-2).trim());
					addressVos.add(addressVo);
					intent.putExtra("location",addressVos);
				}
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		location_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the radius list anchored below the tapped label.
				popupWindow.showAsDropDown(v);
			}
		});
	}
	
	private void initPopuWindow(){
		View v = LayoutInflater.from(this).inflate(R.layout.popwindow_layout, null);
		// The popup is focusable, and the background drawable is set so that touches outside it
		// can dismiss it.
		popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ,true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		// A tap on the popup's root view, outside the list, also closes it.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		ListView list = (ListView)v.findViewById(R.id.pop_list);
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) list.getLayoutParams();
		// The list is fixed at 100 x 150, multiplied by PrivaVo.dip.
		layout.width = (int)(100 * PrivaVo.dip);
		layout.height = (int)(150 * PrivaVo.dip);
		list.setLayoutParams(layout);
		
		popAdapter = new LocationAdapter();
		list.setAdapter(popAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The chosen item's text becomes the radius label; for example, "10 km" is cut to
				// "10", which setUpMap draws as a 250 m circle.
				crang = popAdapter.getItem(position).toString();
				location_pop.setText(crang);
				// Removes the old marker and circle first; otherwise every pick would leave its
				// overlays on the map.
				aMap.clear();
				setUpMap(Integer.valueOf(crang.substring(0, crang.length()-3)));
				popupWindow.dismiss();
			}
		});
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.advert_send));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		// Header padding, reused as the back button's horizontal margin and halved for its
		// vertical margin.
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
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

	/**
	 * 初始化AMap对象
	 */
	private void initMap(int range) {
		// Runs only once; aMap stays set for the activity's life, so later calls do nothing.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			geocoderSearch = new GeocodeSearch(this);
			// Reverse geocoding results come back to onRegeocodeSearched on this activity.
			geocoderSearch.setOnGeocodeSearchListener(this);

			//设置地图信息
			setUpMap(range);
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap(int range) {
		// Draws at the current latitude and longitude fields, so callers set those before calling.
		LatLng latLng = new LatLng(latitude, longitude);
		// 在地图上添加marker
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		markerOptions.position(latLng);
		aMap.addMarker(markerOptions);

		// The built-in location icon is empty and its accuracy ring is fully transparent, so only
		// this marker and circle are visible.
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.empty));
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

		circleOptions = new CircleOptions();
		circleOptions.center(latLng);
		// The radius is in metres, at 25 per unit of range: 5 gives 125 m and 10 gives 250 m.
		circleOptions.radius(range * 25);
		circleOptions.strokeColor(Color.argb(100, 0, 0, 180));
		circleOptions.fillColor(Color.argb(100, 0, 0, 180));
		circleOptions.strokeWidth(1);
		aMap.addCircle(circleOptions);

		aMap.setMyLocationStyle(myLocationStyle);
		// With this activity as the location source, enabling the layer below calls activate.
		// activate starts a client only when none is held, so a redraw after a tap does not
		// restart fixes while the stopped client is still held.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Releases the location client whenever the screen leaves the foreground.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// mListener is null after deactivate, so fixes that arrive after it are ignored.
		if (mListener != null && aMapLocation != null) {
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

				// Feeds the fix to the map's location layer, which uses the invisible style set in
				// setUpMap.
				mListener.onLocationChanged(aMapLocation);
				int locationType = aMapLocation.getLocationType();
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				float accuracy = aMapLocation.getAccuracy();

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定位时间
				Date date = new Date(aMapLocation.getTime());
				df.format(date);

				LatLng ll = new LatLng(latitude, longitude);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker));
				markerOptions.position(ll);
				aMap.addMarker(markerOptions);

				circleOptions = new CircleOptions();
				circleOptions.center(ll);
				// 125 m is the circle setUpMap draws for range 5.
				circleOptions.radius(125);
				circleOptions.strokeColor(Color.argb(100, 0, 0, 180));
				circleOptions.fillColor(Color.argb(100, 0, 0, 180));
				circleOptions.strokeWidth(1);
				aMap.addCircle(circleOptions);
				
				// Set again on every successful fix, replacing the previous listener.
				aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng latlng) {
						latitude = latlng.latitude;
						longitude = latlng.longitude;
						// Resets the label to the last chosen radius before the redraw.
						location_pop.setText(crang);
						aMap.clear();
						LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
						// The query radius is in metres, so "5 km" asks for 5 * 1000 = 5000.
						RegeocodeQuery query = new RegeocodeQuery(latLonPoint, Integer.valueOf(crang.substring(0, crang.length()-3))*1000, GeocodeSearch.AMAP);
						geocoderSearch.getFromLocationAsyn(query);
						// Redraws at the tapped point; the reverse geocode result arrives later
						// and overwrites the text field.
						setUpMap(Integer.valueOf(crang.substring(0, crang.length()-3)));
					}
				});

				address = aMapLocation.getAddress();

				String country = aMapLocation.getCountry();// 国家信息
				String province = aMapLocation.getProvince();// 省信息
				String city = aMapLocation.getCity();// 城市信息
				String district = aMapLocation.getDistrict();// 城区信息
				String cityCode = aMapLocation.getCityCode();// 城区编码
				String adCode = aMapLocation.getAdCode();// 地区编码

				// Hands the address to the handler as msg.obj, which expects a String for
				// LOCATION_SUCCESS.
				Message msg = Message.obtain();
				msg.what = LOCATION_SUCCESS;
				msg.obj = address;
				handler.sendMessage(msg);
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
						+ aMapLocation.getErrorInfo();
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is stored even when a client already exists, so fixes reach the map again
		// after re-activation.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();

			mlocationClient.setLocationListener(this);

			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			// Releases the client's resources; the field is then nulled so the next activate
			// builds a fresh client.
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// The formatted address of the tapped point replaces whatever is in the text field. A failed
		// search (any code but 1000) leaves the field as it is.
		if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
			String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
			district_poi.setText(address);
		}
		
		
	}

	/**
	 * Only reverse geocoding is requested here, so forward results need no handling.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
	}
}
