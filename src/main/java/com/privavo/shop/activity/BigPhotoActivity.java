package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertSendPhotoVo;

import java.util.ArrayList;

/**
 * The pictures passed in "photo", one per page from "index"; 删除 removes the one shown. Leaving
 * hands the remaining pictures back under "SELECT_PHOTO" (the caller adds its blank add slot
 * again, so blank entries are dropped here).
 */
public class BigPhotoActivity extends BaseActivity {
	private ViewPager big_photo_pager;
	private TextView big_photo_index;
	private ArrayList<AdvertSendPhotoVo> photoList = new ArrayList<AdvertSendPhotoVo>();
	private PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		ArrayList<AdvertSendPhotoVo> temp = (ArrayList<AdvertSendPhotoVo>) getIntent().getSerializableExtra("photo");
		if (temp != null) {
			for (AdvertSendPhotoVo vo : temp) {
				if (!TextUtils.isEmpty(vo.getPhoto())) {
					photoList.add(vo);
				}
			}
		}
		initHeader();
		big_photo_index = (TextView) findViewById(R.id.big_photo_index);
		big_photo_pager = (ViewPager) findViewById(R.id.big_photo_pager);
		big_photo_pager.setAdapter(pagerAdapter);
		big_photo_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		big_photo_pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
		showIndex();

		findViewById(R.id.big_photo_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoList.isEmpty()) {
					return;
				}
				photoList.remove(big_photo_pager.getCurrentItem());
				pagerAdapter.notifyDataSetChanged();
				if (photoList.isEmpty()) {
					back();
				} else {
					showIndex();
				}
			}
		});
	}

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("图片");
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		int margin = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}

	private void showIndex() {
		big_photo_index.setText(photoList.isEmpty() ? "" : (big_photo_pager.getCurrentItem() + 1) + "/" + photoList.size());
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("SELECT_PHOTO", photoList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(BigPhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String photo = photoList.get(position).getPhoto();
			// Local pictures are files; the others are paths on the picture server.
			String uri = photo.startsWith(NetworkConstants.PATH) ? "file://" + photo : NetworkConstants.HTTP_PATH + photo;
			ImageLoader.getInstance().displayImage(uri, image, ImageLoaderUtils.createOptions(R.drawable.send_photo_default));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Pages are rebuilt after a removal.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
