package com.privavo.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.SelectMusicAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.MusicVo;
import com.privavo.shop.vo.SelectMusicVo;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.List;

/**** 背景音乐 **/
public class SelectMusicActivity extends BaseActivity {
	private MediaPlayer mediaPlayer;
	private RecyclerView recycler_music;
	private SelectMusicAdapter adapter;
	public final static int GET_MUSIC_SUCCESS = 1;
	public final static int GET_MUSIC_FAILED = 2;
	/**
	 * A single request for page 1 of up to 100 songs. No further pages are loaded.
	 */
	private int pageSize = 100;
	private int pageNumber = 1;
	private String musicUrl = "";
	private final static int PREPARE = 10;
	private final static int PREPARE_FAILED = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_music);
		mediaPlayer = new MediaPlayer();
		initHeader();
		initContext();
		initData();
	}

	private void initData() {
		HomeModule.getInstance().getBgMusic(handler, pageSize + "", pageNumber + "");
	}

	private void initContext() {
		recycler_music = (RecyclerView) findViewById(R.id.recycler_music);
		recycler_music.setHasFixedSize(true);
		recycler_music
				.setLayoutManager(new LinearLayoutManager(SelectMusicActivity.this));
		adapter = new SelectMusicAdapter(SelectMusicActivity.this);
		recycler_music.setAdapter(adapter);
	}

	private void initHeader() {
		getIndex();
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.bg_music));
		title.setActionTextSize(20);
		title.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		int margin = (int) getResources().getDimension(
				R.dimen.header_view_padding);
		actionbar.addActionForMiddle(title);
		TextViewAction titleL = new TextViewAction(this);
		titleL.setDrawableRight(R.drawable.back);
		titleL.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				// Back returns the song at the saved index from the "MUSIC" preferences, not the
				// row now checked. A value of -1 means nothing was saved, and then no result is
				// set; nor is one set before the list has arrived.
				MusicVo musicVo = null;
				if(tempIndex != -1 && tempIndex < adapter.getDataList().size()){
					musicVo = adapter.getDataList().get(tempIndex);
				}
				if(musicVo != null){
					Intent intent = new Intent();
					SelectMusicVo music = new SelectMusicVo(musicVo.getId(), musicVo.getSong_path(),musicVo.getSong_name(), musicVo.getTime(), musicVo.getSinger());
					intent.putExtra("bgMusic", music);
					// Callers must match the result code 1286 and read the "bgMusic" extra.
					setResult(1286, intent);
				}
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
		
		TextViewAction titleR = new TextViewAction(this);
		titleR.setActionText("完成");
		titleR.setPerformAction(new Action.PerformAction() {
			@Override
			public void performAction(View view) {
				MusicVo musicVo = null;
				// Done returns the first row flagged as selected and stays open when none is.
				for(int i=0; i<adapter.getDataList().size(); i++){
					if(adapter.getDataList().get(i).isSelect()){
						musicVo = adapter.getDataList().get(i);
						break;
					}
				}
				if(musicVo == null){
					PrivaVo.sendToastMessage("请选择音乐");
				}else{
					Intent intent = new Intent();
					SelectMusicVo music = new SelectMusicVo(musicVo.getId(), musicVo.getSong_path(),musicVo.getSong_name(), musicVo.getTime(), musicVo.getSinger());
					intent.putExtra("bgMusic", music);
					setResult(1286, intent);
					finish();
				}
			}
		});
		titleR.setActionTextColor(getResources().getColor(
				R.color.title_text_color));
		actionbar.addActionForRight(titleR);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MUSIC_SUCCESS:
				ProgressDialogUtil.dismiss(SelectMusicActivity.this);
				List<MusicVo> temps = (List<MusicVo>) msg.obj;
				// The saved index marks its row as selected before the list reaches the adapter,
				// when it falls inside the returned list.
				int index = PrivaVo.getInstance().getSharedPreferences("MUSIC", Context.MODE_PRIVATE).getInt("index", -1);
				if(index != -1 && index < temps.size()){
					temps.get(index).setIsSelect(true);
				}
				adapter.setDataList(temps);
				break;
				
			case GET_MUSIC_FAILED:
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			case PREPARE:
				ProgressDialogUtil.showLoading(SelectMusicActivity.this);
				break;
			case PREPARE_FAILED:
				ProgressDialogUtil.dismiss(SelectMusicActivity.this);
				break;
			default:
				break;
			}
		};
	};
	
	private int tempIndex = -1;
	private void getIndex(){
		tempIndex = PrivaVo.getInstance().getSharedPreferences("MUSIC", Context.MODE_PRIVATE).getInt("index", -1);
	}
	
	/**** 播放音乐 ***/
	public void musicState(final MusicVo musicVo) {
		// Playback runs off the main thread because prepare() blocks while the song is fetched
		// from its path. The loading dialog is requested by posting PREPARE to the handler instead
		// of showing it from here. One thread at a time uses the player, none after onDestroy.
		new Thread() {
			@Override
			public void run() {
				synchronized (SelectMusicActivity.this) {
					if (mediaPlayer == null) {
						return;
					}
					if (musicVo.isPlay()) {
						initMusic(musicVo);
					} else {
						pauseMusic();
					}
				}
			}
		}.start();
	}

	private void pauseMusic() {
		try {
			mediaPlayer.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void initMusic(final MusicVo musicVo) {
		try {
			// Tapping the song that was last loaded resumes it without reloading. A different path
			// resets the player first, because setDataSource is only accepted in the idle state.
			if (musicUrl.equals(musicVo.getSong_path())) {
				mediaPlayer.start();
			} else {
				Message ms = new Message();
				ms.what = PREPARE;
				handler.sendMessage(ms);
				musicUrl = musicVo.getSong_path();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(musicVo.getSong_path());
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								ProgressDialogUtil.dismiss(SelectMusicActivity.this);
							}
						});
				mediaPlayer.prepare();
				mediaPlayer.start();
			}

			// Set again on every play so the listener updates the row that is playing now.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Pausing and clearing the play flag makes the row show as stopped.
							// The next tap on the same song calls start(), which plays it from the
							// beginning after completion.
							mp.pause();
							musicVo.setIsPlay(false);
							adapter.notifyDataSetChanged();
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			loadFailed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			loadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			loadFailed();
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed();
		}
	}

	/** A song that did not load closes the loading dialog and is loaded afresh on the next tap. */
	private void loadFailed() {
		musicUrl = "";
		handler.sendEmptyMessage(PREPARE_FAILED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees the native player. The field is set to null afterwards. It waits for a
		// song still loading, on a thread of its own so the screen closes at once.
		new Thread() {
			@Override
			public void run() {
				synchronized (SelectMusicActivity.this) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}
		}.start();
		System.gc();
	}
}
