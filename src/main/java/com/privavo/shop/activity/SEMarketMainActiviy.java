/*
 * Hosts a three-tab main screen in which each tab shows a fragment in R.id.realtabcontent, and
 * turns the back key into a press-twice-to-exit action. The tab-change listener keeps only the
 * chosen tab's fragment attached: it detaches the previous one, found by the tag held in
 * currentFragment, and either re-attaches the fragment already known under the new tag or creates
 * it by reflection from that tag. check and setCheckedStateForView swap each indicator between its
 * plain and pressed drawable and set the label's selected state, with mCheckedId holding the
 * highlighted index. The listener is registered before initTabHost adds the tabs, and the first
 * tab is then selected.
 */
package com.privavo.shop.activity;

import android.content.ActivityNotFoundException;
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

public class SEMarketMainActiviy extends BaseFragmentActivity {

    private TabHost mTabHost;

    /**
     * Tab tags in tab order. Each tag is also the simple class name loaded from
     * com.privavo.shop.fragment, so renaming one needs a matching class.
     */
    public ArrayList<String> tabFragmentTag = new ArrayList<String>();

    /**
     * tabName, tabDrawable, tabDrawablep and tabFragmentTag are read with the same index, so entry
     * i of each belongs to tab i and all need at least as many entries as tabDrawable.
     */
    public int[] tabName = new int[] {
            R.string.home, R.string.notice, R.string.my
    };

    public int[] tabDrawable = new int[] {
            R.drawable.home, R.drawable.notice, R.drawable.my
    };

    /**
     * Pressed-state drawables, shown by setCheckedStateForView while a tab is selected;
     * tabDrawable restores the plain look.
     */
    public int[] tabDrawablep = new int[] {
            R.drawable.press_home, R.drawable.press_notice, R.drawable.press_my
    };

    public ArrayList<Fragment> tabFragment = new ArrayList<Fragment>();

    // 上次选择Tab Index
    private int mCheckedId = -1;

    /**
     * Tag of the fragment shown now, used to find the fragment to detach on the next switch;
     * before any switch nothing is registered under it, so the first lookup returns null and
     * nothing is detached.
     */
    private String currentFragment = "SEMarketFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        tabFragmentTag.add("SEMarketFragment");
        tabFragmentTag.add("NoticeFragment");
        tabFragmentTag.add("MyMarketFragment");

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        TabHost.OnTabChangeListener ontabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTabHost.setCurrentTabByTag(tabId);

                // indexOf returns -1 for an unknown tag, and check then only clears the old
                // highlight.
                check(tabFragmentTag.indexOf(tabId));

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The old tag must be read before currentFragment is overwritten with tabId, or
                // the previous fragment could not be found and detached.
                Fragment cfragment = fm.findFragmentByTag(currentFragment);
                currentFragment = tabId;
                Fragment fragment = fm.findFragmentByTag(tabId);

                // When the chosen tab is already shown, both lookups return the same fragment, so
                // it is attached again rather than detached.
                if (cfragment != null && fragment != cfragment) {
                    ft.detach(cfragment);
                }
                if (fragment == null) {
                    Fragment obj = null;
                    try {
                        // A tab tag must be the simple name of a Fragment class in
                        // com.privavo.shop.fragment that has a public no-argument constructor;
                        // "NoticeFragment" loads com.privavo.shop.fragment.NoticeFragment.
                        obj = (Fragment) Class.forName("com.privavo.shop.fragment." + tabId)
                                .newInstance();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ft.replace(R.id.realtabcontent, obj, tabId);
                } else {
                    // A detached fragment keeps its instance in the manager, so returning to a tab
                    // reuses it instead of building a new one.
                    ft.attach(fragment);
                }
                // Commits even after the activity state has been saved, without throwing, at the
                // cost of the change possibly not being restored.
                ft.commitAllowingStateLoss();
            }
        };
        mTabHost.setOnTabChangedListener(ontabChangeListener);

        initTabHost();

        // Selects the home tab by its tag, the first entry of tabFragmentTag.
        if (mTabHost != null) {
            mTabHost.setCurrentTabByTag(tabFragmentTag.get(0));
        }
    }

    /**
     * Clears the old highlight only when a different tab was highlighted, then lights the new one;
     * moving from tab 0 to tab 2 unsets 0, sets 2 and stores 2.
     */
    public void check(int id) {
        if (id != mCheckedId && mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        mCheckedId = id;
    }

    // 设置状态
    private void setCheckedStateForView(int tabIndex, boolean checked) {
        // The child views of the tab widget follow the order in which initTabHost added the tabs,
        // so tabIndex matches the array positions.
        View view = mTabHost.getTabWidget().getChildAt(tabIndex);
        ImageView imageview = (ImageView) view.findViewById(R.id.tab_image);
        TextView text = (TextView) view.findViewById(R.id.tab_text);

        if (checked) {
            imageview.setBackgroundResource(tabDrawablep[tabIndex]);
            text.setSelected(true);
        } else {
            text.setSelected(false);
            imageview.setBackgroundResource(tabDrawable[tabIndex]);
        }
    }

    /**
     * The loop length comes from tabDrawable, so a tab is added only for a position that has a
     * drawable.
     */
    private void initTabHost() {
        for (int i = 0; i < tabDrawable.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabFragmentTag.get(i));
            tabSpec.setIndicator(getIndicatorView(tabDrawable[i], tabName[i]));
            // The tab content is an empty view; what is seen comes from the fragments placed in
            // R.id.realtabcontent.
            tabSpec.setContent(new DummyTabContent(getBaseContext()));
            mTabHost.addTab(tabSpec);
        }
    }

    /**
     * Content factory that gives each tab a blank View built with the stored context.
     */
    public class DummyTabContent implements TabHost.TabContentFactory {

        private Context mContext;

        public DummyTabContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(mContext);
            return view;
        }

    }

    /**
     * Inflates tab_item without a parent and sets its image background and label text; it gives
     * the unselected look until check highlights it.
     */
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
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The first back press, or one more than 2000 ms after the last toast, only shows
                // the toast and stamps the time; a second press within 2000 ms finishes the
                // activity.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.press_exit),
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    cleanupData();
                }
                // Consuming the key-down event keeps the default back handling from running.
                return true;
            }
        }
        // Other key events go on to the views as usual.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 关闭程序
     */
    private void cleanupData() {
        // Closing goes through finish, and the two caught exceptions are dropped without feedback.
        try {
            finish();
        } catch (ActivityNotFoundException | SecurityException e) {
            //ignore
        }
    }

}
