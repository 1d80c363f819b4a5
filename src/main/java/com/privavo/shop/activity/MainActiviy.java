package com.privavo.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.shop.R;

import java.util.ArrayList;

/**
 * 主页: bottom-tab host of the merchant app (home, notices, mine). Each tab shows a support fragment
 * of com.privavo.shop.fragment in R.id.realtabcontent, loaded by its simple class name.
 */
public class MainActiviy extends BaseFragmentActivity {

    private TabHost mTabHost;

    private ArrayList<String> tabFragmentTag = new ArrayList<String>();

    private int[] tabName = new int[] {
            R.string.home, R.string.notice, R.string.my
    };

    private int[] tabDrawable = new int[] {
            R.drawable.home, R.drawable.notice, R.drawable.my
    };

    private int[] tabDrawablep = new int[] {
            R.drawable.press_home, R.drawable.press_notice, R.drawable.press_my
    };

    // 上次选择Tab Index
    private int mCheckedId = -1;

    private String currentFragment = "HomeFragment";

    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        tabFragmentTag.add("HomeFragment");
        tabFragmentTag.add("NoticeFragment");
        tabFragmentTag.add("MyFragment");

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                check(tabFragmentTag.indexOf(tabId));
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment cfragment = fm.findFragmentByTag(currentFragment);
                currentFragment = tabId;
                Fragment fragment = fm.findFragmentByTag(tabId);
                if (cfragment != null && fragment != cfragment) {
                    ft.detach(cfragment);
                }
                if (fragment == null) {
                    Fragment obj = null;
                    try {
                        obj = (Fragment) Class.forName("com.privavo.shop.fragment." + tabId).newInstance();
                    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ft.replace(R.id.realtabcontent, obj, tabId);
                } else {
                    ft.attach(fragment);
                }
                ft.commitAllowingStateLoss();
            }
        });

        for (int i = 0; i < tabDrawable.length; i++) {
            TabHost.TabSpec spec = mTabHost.newTabSpec(tabFragmentTag.get(i));
            spec.setIndicator(getIndicatorView(tabDrawable[i], tabName[i]));
            spec.setContent(new DummyTabContent(getBaseContext()));
            mTabHost.addTab(spec);
        }
        mTabHost.setCurrentTabByTag(tabFragmentTag.get(0));
    }

    private void check(int id) {
        if (id != mCheckedId && mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        mCheckedId = id;
    }

    private void setCheckedStateForView(int tabIndex, boolean checked) {
        View view = mTabHost.getTabWidget().getChildAt(tabIndex);
        ImageView imageview = (ImageView) view.findViewById(R.id.tab_image);
        TextView text = (TextView) view.findViewById(R.id.tab_text);
        imageview.setBackgroundResource(checked ? tabDrawablep[tabIndex] : tabDrawable[tabIndex]);
        text.setSelected(checked);
    }

    private class DummyTabContent implements TabHost.TabContentFactory {

        private Context mContext;

        public DummyTabContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(mContext);
        }
    }

    private View getIndicatorView(int drawableRes, int textRes) {
        View view = getLayoutInflater().inflate(R.layout.tab_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.tab_image);
        image.setBackgroundResource(drawableRes);
        TextView text = (TextView) view.findViewById(R.id.tab_text);
        text.setText(getResources().getString(textRes));
        return view;
    }

    /**
     * 连续点两次退出系统
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.press_exit),
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
