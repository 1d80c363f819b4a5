/*
 * Shows a preview of an advert that arrives as the serializable Intent extra "advert". It fills
 * the store header, text fields, a promotion row and a link row, adds one row per advertising
 * picture and plays the advert's background music on a loop. onCreate must run initHeader and
 * initView before initData, because initData writes into the views that initView looks up. The
 * isMusic flag is shared by the action-bar toggle, the player's prepared callback and the
 * onRestart/onPause hooks, so the user's choice to pause holds across loading and leaving the
 * screen.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.ImageLoaderUtils;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewAdvertActivity extends BaseActivity implements View.OnClickListener {

	public final static int SUCCESS = 0;
	public final static int FAILED = 1;
	private ImageView branch_ic,iv_sales_promotion,iv_more;
	private TextView branch_name,tv_range,tv_tels,tv_address,tv_sales_promotion,tv_more;
	private RelativeLayout rl_more,rl_sales_promotion;
	private TextView tv_look_content;
	private LinearLayout Goden_egg_image_layout;
	private TextView Goden_egg_infor;
	ArrayList<AdvertSendPhotoVo> photolist = new ArrayList<AdvertSendPhotoVo>();
	private ScrollView Goden_egg_myscroll;
	private LayoutInflater inflater;
	private AudioManager mAudioManager;
	private AdvertBean advertBean;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts true so the music plays as soon as it is prepared; the pause/start code elsewhere
	 * reads it before acting.
	 */
	private boolean isMusic = true;
	/**
	 * Copied from the advert's link and passed to MoreActivity when the link row is tapped.
	 */
	private String moreUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_advert);
		// Cached before initData, because the picture rows are inflated from it.
		inflater = getLayoutInflater();
		initHeader();
		// This must come before initData, which would otherwise hit null views. setOnClickListener
		// marks a view clickable, so initData's setClickable(false) only sticks because it runs
		// later.
		initView();
		
		// Without this extra, the screen keeps the layout's default content and no MediaPlayer is
		// ever created.
		if (getIntent().hasExtra("advert")) {
			AdvertBean bean = (AdvertBean) getIntent().getSerializableExtra("advert");
			advertBean = bean;
			moreUrl = advertBean.getLink();
			initData(bean);
		}
	}

	
	private void initData(AdvertBean bean) {
		if (null != bean) {
			// setImage prefixes the server base path unless the path is local storage.
			setImage(bean.getStorePic(), branch_ic);
			//设置音乐
			initMusic(bean.getBgmusic());
			//设置图片
			SetAdvertImage(bean.getAdvertisingPics());
			
			Goden_egg_infor.setText(bean.getContent());
			branch_name.setText(bean.getTitle());
			tv_tels.setText(bean.getTel());
			tv_address.setText(bean.getAddress());
			tv_range.setText(bean.getRegion());
			if (bean.isHasCoupon()) {
				tv_sales_promotion.setText(bean.getCouponContent());
				iv_sales_promotion.setVisibility(View.VISIBLE);
				rl_sales_promotion.setClickable(true);
			}else{
				tv_sales_promotion.setText("未设置促销活动");
				iv_sales_promotion.setVisibility(View.GONE);
				rl_sales_promotion.setClickable(false);
			}
			// The arrow iv_more is hidden only in the empty-link branch and is never shown again
			// here.
			if (!TextUtils.isEmpty(bean.getLink())) {
				rl_more.setVisibility(View.VISIBLE);
				tv_more.setText(bean.getLink());
				rl_more.setClickable(true);
			}else{
				rl_more.setVisibility(View.GONE);
				tv_more.setText("未设置网址");
				iv_more.setVisibility(View.GONE);
				rl_more.setClickable(false);
			}
		}
	}
	
	/**
	 * Alternative picture loader that fetches each picture with Volley and scales it to the screen
	 * width minus a 20dp margin, keeping the aspect ratio.
	 */
	private void initPicsView(List<AdvertBean.AdvertisingPicsEntity> picsUrl) {
		if (null == picsUrl || picsUrl.isEmpty()) {
			return;
		}
		final int width = PrivaVo.windowWidth - CommonUtils.dp2px(
				PrivaVo.getInstance().getApplicationContext(), 20);
		for (int i = 0; i < picsUrl.size(); i++) {
			View view = inflater.inflate(R.layout.redinforitem, null);
			AdvertBean.AdvertisingPicsEntity picsBean = picsUrl.get(i);
			final ImageView imgs = (ImageView) view.findViewById(R.id.icon);
			final TextView des = (TextView) view.findViewById(R.id.des);
			des.setText(picsBean.getContent());
			if (TextUtils.isEmpty(picsBean.getContent())) {
				des.setVisibility(View.GONE);
			}
			// Volley decodes within the bounds width by 600 in RGB_565, and onResponse scales the
			// result again.
			ImageRequest imageRequest = new ImageRequest(NetworkConstants.HTTP_PATH + picsUrl.get(i).getPic(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							float bw = response.getWidth();
							float bh = response.getHeight();
							// Height follows the width ratio. For example, with a 1020px target
							// and an 800x600 bitmap, scale is 1.275 and the view becomes 1020x765.
							float scale = (float) width / bw;
							float vH = scale * bh;
							ViewGroup.LayoutParams lp = imgs.getLayoutParams();
							lp.width = width;
							lp.height = (int) vH;
							imgs.setLayoutParams(lp);
							imgs.setScaleType(ImageView.ScaleType.FIT_XY);
							// comp may return null on failure, and then the view keeps whatever it
							// showed before.
							Bitmap bitmap = comp(response, width, (int) vH);
							if (bitmap != null) {
								imgs.setImageBitmap(bitmap);
							}
						}
					}, width, 600, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a failed download, the default image is shown centred and
							// unscaled.
							imgs.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imgs.setImageResource(R.drawable.default_img);
						}
					});
			PrivaVo.getInstance().getRequestQueue().add(imageRequest);
			// Each row is added at once, before its image arrives, so rows stay in list order
			// whatever order the downloads finish in.
			Goden_egg_image_layout.addView(view);
		}
	}
	
	

	/**
	 * 质量压缩
	 * 将bitmap压缩到指定大小
	 */
	public Bitmap comp(Bitmap image, int width, int height) {

		ByteArrayOutputStream baos = null;
		ByteArrayInputStream isBm = null;
		try {
			// The bitmap is encoded to JPEG at quality 100. If that comes to more than 1024 KB
			// (integer kilobytes), it is re-encoded at quality 50, and those bytes are then
			// decoded again with subsampling.
			baos = new ByteArrayOutputStream();

			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			if (baos.toByteArray().length / 1024 > 1024) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			}
			isBm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth
			// and outHeight.
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float hh = height;
			float ww = width;
			int be = 1;
			// The sample factor comes from the longer side divided by its target, truncated. For
			// example, 3000x1500 against a width of 1020 gives 2, while 2000x1000 gives 1. A
			// square image meets neither branch and keeps 1.
			if (w > h && w > ww) {
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {
				be = (int) (newOpts.outHeight / hh);
			}
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// The first decode consumed the stream, so a new one is opened over the same bytes.
			isBm = new ByteArrayInputStream(baos.toByteArray());
			bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				isBm.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initMusic(String musicUrl) {
		try {
			// 初始化一个MediaPlayer
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setVolume(0.4f, 0.4f);// 设定音量
			mediaPlayer.reset();
			// 设定数据源
			mediaPlayer.setDataSource(musicUrl);
			// 设定循环播放
			mediaPlayer.setLooping(true);
			// 开始播放 once loaded, unless the user has paused the music meanwhile
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Checking isMusic here means a pause tapped while the track was still loading
					// is honoured once it is ready.
					if (isMusic) {
						mp.start();
					}
				}
			});
			// 异步: a remote address is fetched off the main thread
			mediaPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initHeader() {
		final ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		// The action bar gets a centred title, a back button on the left that finishes the
		// activity, and a music toggle on the right.
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText("广告详情");
		title.setActionTextSize(20.0f);
		title.setActionTextColor(getResources().getColor(R.color.title_text_color));
		// The dimension is truncated to whole pixels, and the side actions use it horizontally and
		// half of it vertically.
		int padding = (int) getResources().getDimension(R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);

		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableLeft(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		titleL.setMargin(padding, padding / 2, padding, padding / 2);
		actionbar.addActionForLeft(titleL);

		final TextViewAction titleR = new TextViewAction(this);
		titleR.setDrawableRight(R.drawable.music_start);
		titleR.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				// The flag and icon flip even when the player is missing or not yet prepared. A
				// start or pause in a wrong player state throws IllegalStateException, which is
				// caught, and onPrepared later follows the flag.
				if (isMusic) {
					titleR.setDrawableRight(R.drawable.music_pause);
					isMusic = false;
					if (mediaPlayer != null) {
						try {
							mediaPlayer.pause();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				} else {
					titleR.setDrawableRight(R.drawable.music_start);
					isMusic = true;
					if (mediaPlayer != null) {
						try {
							mediaPlayer.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		titleR.setMargin(padding, padding / 2, padding, padding / 2);
		actionbar.addActionForRight(titleR);
	}

	private void initView() {
		Goden_egg_infor = (TextView) findViewById(R.id.Goden_egg_infor);
		Goden_egg_myscroll = (ScrollView) findViewById(R.id.Goden_egg_myscroll);
		tv_look_content = (TextView) findViewById(R.id.tv_look_content);
		tv_look_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allText();
			}
		});
		Goden_egg_image_layout = (LinearLayout) findViewById(R.id.Goden_egg_image_layout);
		
		iv_sales_promotion = (ImageView) findViewById(R.id.iv_sales_promotion);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		
		rl_sales_promotion = (RelativeLayout) findViewById(R.id.rl_sales_promotion);
		rl_sales_promotion.setOnClickListener(this);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setOnClickListener(this);
		
		tv_tels = (TextView) findViewById(R.id.tv_tels);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_range = (TextView) findViewById(R.id.tv_range);
		tv_sales_promotion = (TextView) findViewById(R.id.tv_sales_promotion);
		tv_more = (TextView) findViewById(R.id.tv_more);
		
		branch_ic = (ImageView) findViewById(R.id.branch_ic);
		branch_name = (TextView) findViewById(R.id.branch_name);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Playback resumes on return only if the user had not paused it; onPause leaves isMusic
		// unchanged so this check still sees the user's choice.
		if(mediaPlayer != null && isMusic && !mediaPlayer.isPlaying()){
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here does not touch isMusic, so it only stops the sound while the screen is not
		// in front.
		if(mediaPlayer != null && isMusic && mediaPlayer.isPlaying()){
			try {
				mediaPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is nulled after release, so the null checks elsewhere skip it instead of
		// calling a released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 全文与收起
	 */
	private void allText() {
		// The toggle's own label holds the state. When it shows the collapse text, the content
		// goes back to 3 lines; otherwise it expands fully and the scroll view jumps to the top.
		if ("收起".equals(tv_look_content.getText())) {
			Goden_egg_infor.setMaxLines(3);
			Goden_egg_infor.requestLayout();
			tv_look_content.setText("全文");
		} else {
			Goden_egg_infor.setMaxLines(Integer.MAX_VALUE);
			Goden_egg_infor.requestLayout();
			tv_look_content.setText("收起");
			Goden_egg_myscroll.scrollTo(0, 0);
		}
	}

	private void SetAdvertImage(final List<AdvertBean.AdvertisingPicsEntity> photolist) {
		DisplayMetrics metric_1 = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric_1); 
		final int widthPixels = metric_1.widthPixels; 
		for (int i = 0; i < photolist.size(); i++) {
		
			// Entries with neither text nor picture add no row. An entry with text only still gets
			// a row, and setImage is called with its picture path.
			if (TextUtils.isEmpty(photolist.get(i).getContent())&&TextUtils.isEmpty(photolist.get(i).getPic())) {
				continue;
			}
			
			View view = inflater.inflate(R.layout.redinforitem, null);
			final ImageView imgs = (ImageView) view.findViewById(R.id.icon);
			final TextView des = (TextView) view.findViewById(R.id.des);
			
			des.setText(photolist.get(i).getContent());
			// The caption row is hidden when it has no text, so only the image takes space.
			if (TextUtils.isEmpty(photolist.get(i).getContent())) {
				des.setVisibility(View.GONE);
			}
			setImage(photolist.get(i).getPic(), imgs);
			Goden_egg_image_layout.addView(view);
		}
	}

	/**
	 * 图片加载方法
	 * 
	 * @param path
	 * @param imgs
	 */
	private void setImage(String path, ImageView imgs) {
		if (path == null) {
			path = "drawable://" + path;
		} else {
			if (path.startsWith("/storage")) {
				path = "file://" + path;
			} else {
				path = NetworkConstants.HTTP_PATH + path;
			}
		}
		ImageLoader.getInstance().displayImage(path, imgs, ImageLoaderUtils.createAdapterOpinions(R.drawable.img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//促销活动
		case R.id.rl_sales_promotion:
			// The whole advert bean is forwarded under "advertBean". The row is only clickable
			// when the advert has a coupon.
			Intent intent = new Intent();
			intent.setClass(PreviewAdvertActivity.this, PreviewActivity.class);
			intent.putExtra("advertBean", advertBean);
			startActivity(intent);
			break;
		//访问更多网址
		case R.id.rl_more:
			// The link row is clickable only when initData found a non-empty link, so moreUrl has
			// text whenever this runs from a tap.
			Intent intent2 = new Intent(PreviewAdvertActivity.this,MoreActivity.class);
			intent2.putExtra("url", moreUrl);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
