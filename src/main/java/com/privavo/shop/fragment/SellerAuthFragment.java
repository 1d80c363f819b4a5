/*
 * Lets a seller fill in and submit an authentication form with company details and a licence
 * image. When the activity is created, the form views are wired up and the saved details are
 * requested from AuthModule. The reply reaches handler, which fills the fields through setData and
 * shows the image through showPhoto. Picking a new image starts SelectPhotoActivity from the host
 * activity, and a path that arrives as a message with code 0 replaces photopath. Submit requires
 * text in every field, attaches the image only when it is a local path, and sends everything
 * through AuthModule, whose reply again lands in handler.
 */
package com.privavo.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.SelectPhotoActivity;
import com.privavo.shop.mode.AuthModule;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.ui.SoftListenerView;
import com.privavo.shop.vo.AuthSellerDetailVo;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;

public class SellerAuthFragment extends BaseFragment implements View.OnClickListener {

	private Button auth_submit;
	
	private Button auth_update_buttton;
	private EditText auth_company_name_edit;
	private EditText auth_register_addres_edit;
	private EditText auth_corporation_edit;
	private EditText auth_document_type_edit;
	private EditText auth_register_num_edit;
	private EditText auth_document_update_edit;
	private EditText auth_contacts_edit;
	private EditText auth_contacts_phone_edit;
	private EditText auth_service_edit;
	
	private LinearLayout auth_update_layout;
	private ImageView auth_update_item_image;
	
	private SoftListenerView resizeLayout;
	/**
	 * Holds either a local file path or a server-relative path of the licence image and starts
	 * empty. showPhoto and submit tell the two apart by the NetworkConstants.PATH prefix.
	 */
	private String photopath="";
	/**
	 * Holds the last loaded details. Only the GETAUTH_DETAIL_SUCCESS branch sets it, and it does
	 * so just before setData reads it.
	 */
	private AuthSellerDetailVo detailVo;
	/**
	 * Codes: GETAUTH_DETAIL_SUCCESS carries loaded details, AUTH_SUCCESS reports a successful
	 * submit, AUTH_FAILED carries a VolleyError, and 0 carries a photo path. A message that
	 * arrives after the form was left (Back, or the other tab) finds no activity and is dropped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case AuthModule.GETAUTH_DETAIL_SUCCESS:
				Object temp = msg.obj;
				// A GETAUTH_DETAIL_SUCCESS message whose payload is not an AuthSellerDetailVo leaves
				// the form unchanged.
				if (temp instanceof AuthSellerDetailVo) {
					detailVo = (AuthSellerDetailVo) temp;
					setData();
				}
				break;

			case AuthModule.AUTH_SUCCESS:
				PrivaVo.sendToastMessage(getString(R.string.auth_success));
				getActivity().finish();
				break;
			case AuthModule.AUTH_FAILED:
			// Code 4 shares the failure branch, so its payload must also be a VolleyError or the
			// cast throws.
			case 4:
				VolleyError r_err = (VolleyError) msg.obj;
				checkError(r_err);
				break;

			case 0:
				// A null or empty path is ignored, so the image already shown stays.
				if (!TextUtils.isEmpty((String) msg.obj)) {
					photopath = ((String) msg.obj);
					showPhoto();
				}
				break;
			}
			// Runs after a message with any code, known or not, as long as the activity still
			// exists.
			ProgressDialogUtil.dismiss(getActivity());
		}
	};

	/**
	 * Copies the loaded details into the form. The licence entry then becomes photopath, so
	 * showPhoto loads it from HTTP_PATH unless it starts with NetworkConstants.PATH, and submit
	 * does not upload it again.
	 */
	private void setData() {
		auth_company_name_edit.setText(detailVo.getCompany());
		auth_register_addres_edit.setText(detailVo.getAddress());
		auth_corporation_edit.setText(detailVo.getLegalPersion());
		auth_document_type_edit.setText(detailVo.getCardType());
		auth_register_num_edit.setText(detailVo.getRegistrId());
		auth_contacts_edit.setText(detailVo.getContacts());
		auth_contacts_phone_edit.setText(detailVo.getTel());
		auth_service_edit.setText(detailVo.getStationPhone());
		photopath = detailVo.getLicense();
		showPhoto();
	}
	private ImageLoader imageloader = ImageLoader.getInstance();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private void showPhoto() {
		// Only the last path segment goes into the field; for example, a path ending in
		// /img/lic.jpg shows lic.jpg.
		String name = new File(photopath).getName();
		auth_document_update_edit.setText(""+name);
		if (photopath.startsWith(NetworkConstants.PATH)) {
			imageloader.displayImage("file://" + photopath,
					auth_update_item_image, options);
		} else {
			imageloader.displayImage(NetworkConstants.HTTP_PATH + photopath,
					auth_update_item_image, options);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.seller_auth_fragment, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be found before the detail request is sent, because the reply calls
		// setData, which writes into them.
		initContext();
		// The reply arrives on handler as GETAUTH_DETAIL_SUCCESS or AUTH_FAILED.
		AuthModule.getInstance().getAuthDetail(handler);

	}

	private void initContext() {
		auth_submit = (Button) getView().findViewById(R.id.auth_submit);
		auth_submit.setOnClickListener(this);

		auth_update_buttton = (Button) getView().findViewById(R.id.auth_update_buttton);
		auth_update_buttton.setOnClickListener(this);
		
		auth_company_name_edit = (EditText) getView().findViewById(
				R.id.auth_company_name_edit);

		auth_register_addres_edit = (EditText) getView().findViewById(
				R.id.auth_register_addres_edit);

		auth_corporation_edit = (EditText) getView().findViewById(
				R.id.auth_corporation_edit);

		auth_document_type_edit = (EditText) getView().findViewById(
				R.id.auth_document_type_edit);

		auth_register_num_edit = (EditText) getView().findViewById(
				R.id.auth_register_num_edit);

		auth_document_update_edit = (EditText) getView().findViewById(
				R.id.auth_document_update_edit);

		auth_contacts_edit = (EditText) getView().findViewById(
				R.id.auth_contacts_edit);

		auth_contacts_phone_edit = (EditText) getView().findViewById(
				R.id.auth_contacts_phone_edit);

		auth_service_edit = (EditText) getView().findViewById(
				R.id.auth_service_edit);
		
		
		auth_update_layout = (LinearLayout) getView().findViewById(R.id.auth_update_layout);
		auth_update_item_image = (ImageView) getView().findViewById(R.id.auth_update_item_image);
		auth_update_layout.setOnClickListener(this);
		// Fills the file-name field from photopath before any reply arrives.
		showPhoto();
		resizeLayout=(SoftListenerView) getView().findViewById(R.id.resizeLayout);
		resizeLayout.setSoftListener(new SoftListenerView.SoftListener() {
			
			@Override
			public void onSoftChange(SoftListenerView.SoftState softState, int softHeight) {
				
			}
		});

	}
	/**
	 * Decodes with an integer subsampling factor, caches in memory and on disk, and applies EXIF
	 * orientation. Instance fields are initialised at construction, so options is already set when
	 * showPhoto first runs, even though it is declared below.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.displayer(new SimpleBitmapDisplayer()).build();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_update_buttton:
		case R.id.auth_update_layout:
			Intent select_photo_intent = new Intent(getActivity(),
					SelectPhotoActivity.class);
			// The intent is started from the host activity, so its result (request code 0) goes to
			// the activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(select_photo_intent, 0);
			break;
		case R.id.auth_submit:
			String auth_company_name = auth_company_name_edit.getText()
					.toString();

			String auth_register_addres = auth_register_addres_edit.getText()
					.toString();

			String auth_corporation = auth_corporation_edit.getText()
					.toString();

			String auth_document_type = auth_document_type_edit.getText()
					.toString();

			String auth_register_num = auth_register_num_edit.getText()
					.toString();

			String auth_document_update = auth_document_update_edit.getText()
					.toString();

			String auth_contacts = auth_contacts_edit.getText().toString();

			String auth_contacts_phone = auth_contacts_phone_edit.getText()
					.toString();

			String auth_service = auth_service_edit.getText().toString();

			// Every field must be non-empty, including the file-name field that showPhoto fills.
			// Any gap shows one toast and stops the submit.
			if (TextUtils.isEmpty(auth_company_name)
					|| TextUtils.isEmpty(auth_register_addres)
					|| TextUtils.isEmpty(auth_corporation)
					|| TextUtils.isEmpty(auth_document_type)
					|| TextUtils.isEmpty(auth_register_num)
					|| TextUtils.isEmpty(auth_document_update)
					|| TextUtils.isEmpty(auth_contacts)
					|| TextUtils.isEmpty(auth_contacts_phone)
					|| TextUtils.isEmpty(auth_contacts_phone)
					|| TextUtils.isEmpty(auth_service)) {
				PrivaVo.sendToastMessage(getString(R.string.auth_perfect_message));
				return;
			}
			HashMap<String, String> fileMap=new HashMap<String, String>();
			// Only a locally picked image is uploaded. A path taken from the loaded details leaves
			// the map empty.
			if (photopath.startsWith(NetworkConstants.PATH)) {
				fileMap.put("license[0]", photopath);
			}
			// The dialog shown here is closed by handler when the reply arrives.
			ProgressDialogUtil.showLoading(getActivity());
			// The file-name field is only checked and is not sent; the image travels in fileMap.
			// The reply arrives on handler as AUTH_SUCCESS or AUTH_FAILED.
			AuthModule.getInstance().sellerAuth(handler,auth_company_name, 
					auth_register_addres, auth_corporation, auth_document_type,
					auth_register_num, auth_contacts, auth_contacts_phone,
					auth_service, fileMap);
			break;

		}
	}

}
