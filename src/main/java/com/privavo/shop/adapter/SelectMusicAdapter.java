/*
 * Lists songs with name, duration and singer, each row with a play toggle and a select toggle.
 * Play and select state live on each MusicVo. lastPlay and lastSelect remember the last tapped
 * row, so tapping another row switches the previous one off, and only the changed rows are
 * refreshed through notifyItemChanged. A select tap also stores the tapped index in the MUSIC
 * preferences, which the constructor reads back into tempIndex. A play tap casts the Context to
 * SelectMusicActivity, so the adapter must be built with one.
 */
package com.privavo.shop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.activity.SelectMusicActivity;
import com.privavo.shop.vo.MusicVo;

public class SelectMusicAdapter extends BaseAdapter<MusicVo> {
    public int lastPlay = -1; // 记录上个播放状态的标记
    public int lastSelect = -1; // 记录上个选中状态的标记
    /**
     * Index saved in preferences when the adapter was built, or -1 if none was saved. It is read
     * once and never refreshed by later taps.
     */
    private int tempIndex = -1;
    private Context context;

    public SelectMusicAdapter(Context context) {
        // getIndex reads only the application's preferences, so it does not need context to be
        // assigned first.
        getIndex();
        this.context = context;
    }

    @Override
    public int setItemLayout() {
        return R.layout.select_music_list_item;
    }

    @Override
    public BaseHolder setItemHolder(View view) {
        return new SelectMusicHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        final SelectMusicHolder selectMusicHolder = (SelectMusicHolder) holder;
        final MusicVo musicVo = getDataList().get(position);
        selectMusicHolder.tv_name.setText(musicVo.getSong_name());
        selectMusicHolder.tv_time.setText(musicVo.getTime());
        // A null or empty singer shows a fixed placeholder label.
        if (musicVo.getSinger() == null || "".equals(musicVo.getSinger())) {
            selectMusicHolder.tv_auther.setText("未知");
        } else {
            selectMusicHolder.tv_auther.setText(musicVo.getSinger());
        }
        // Both icon pairs are set on every bind because rows are recycled and would otherwise keep
        // their old icons.
        if (musicVo.isPlay()) {
            selectMusicHolder.iv_play.setImageResource(R.drawable.play_start);// 播放
        } else {
            selectMusicHolder.iv_play.setImageResource(R.drawable.play_stop);// 停止播放
        }

        if (musicVo.isSelect()) {
            selectMusicHolder.iv_select.setImageResource(R.drawable.login_remember);// 选中
        } else {
            selectMusicHolder.iv_select.setImageResource(R.drawable.login_no_remember);//没有选中
        }

        selectMusicHolder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 3 is playing and row 5 is tapped. Row 3 is switched off and
                // refreshed, row 5 toggles on, and lastPlay becomes 5. Tapping row 5 again skips
                // this block and only toggles it off.
                if (lastPlay != -1) {
                    if (lastPlay != position) {
                        if (getDataList().get(lastPlay).isPlay()) {
                            getDataList().get(lastPlay).setIsPlay(!getDataList().get(lastPlay).isPlay());// 改变播放状态
                            notifyItemChanged(lastPlay);
                        }
                    }
                }
                getDataList().get(position).setIsPlay(getDataList().get(position).isPlay() ? false : true);// 改变播放状态
                notifyItemChanged(position);
                lastPlay = position;  //记录当前状态为上个的状态
                ((SelectMusicActivity) context).musicState(musicVo);
            }
        });

        selectMusicHolder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: lastSelect is 2 and row 4 is tapped. Row 2 is cleared if it was still
                // selected, index 4 is saved, row 4 toggles, and lastSelect becomes 4.
                if (lastSelect != -1) {
                    if (lastSelect != position) {
                        if (getDataList().get(lastSelect).isSelect()) {
                            getDataList().get(lastSelect).setIsSelect(!getDataList().get(lastSelect).isSelect());// 改变选中状态
                            notifyItemChanged(lastSelect);
                        }
                    }
                }
                // The index is saved before the toggle, so it is stored even when this tap
                // deselects the row.
                save(position);
                getDataList().get(position).setIsSelect(getDataList().get(position).isSelect() ? false : true);// 改变选中状态
                notifyItemChanged(position);

                // Clears the row that was saved when the adapter was built. Because tempIndex
                // stays fixed, this runs on every tap of any other row.
                if (tempIndex != -1 && tempIndex != position) {
                    getDataList().get(tempIndex).setIsSelect(false);
                    notifyItemChanged(tempIndex);
                }
                if (lastSelect != position) {
                    lastSelect = position;
                }
            }
        });

    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not checked.
     */
    private void save(int index) {
        SharedPreferences sharedPreferences = PrivaVo.getInstance().getSharedPreferences("MUSIC", SelectMusicActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("index", index);
        editor.commit();
    }

    private void getIndex() {
        SharedPreferences sharedPreferences = PrivaVo.getInstance().getSharedPreferences("MUSIC", SelectMusicActivity.MODE_PRIVATE);
        tempIndex = sharedPreferences.getInt("index", -1);
    }

    class SelectMusicHolder extends BaseHolder {
        TextView tv_name, tv_time, tv_auther;
        ImageView iv_play, iv_select;

        public SelectMusicHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_auther = (TextView) view.findViewById(R.id.tv_auther);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
