/*
 * Hosts a three-tab bottom bar whose tabs swap fragments inside R.id.realtabcontent. Each tab tag
 * is also the simple class name of its fragment. On a tab change, the listener detaches the
 * fragment last shown (tracked in currentFragment), then reattaches the fragment that has the new
 * tag, or creates it by reflection on first use. check keeps mCheckedId and the indicator images
 * in step with the selected tab. onCreate also calls UserPrivacyModule.Load, and the back key must
 * be pressed twice within two seconds to close the screen.
 */
package com.privavo.shop.shopui.shopactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.privavo.shop.activity.BaseFragmentActivity;
import com.privavo.shop.mode.UserPrivacyModule;

import java.util.ArrayList;

public class ShopMainActivity extends BaseFragmentActivity {
	private TabHost mTabHost;
	/**
	 * Tab tags, in the same order as tabName, tabDrawable and tabDrawablep. Each tag is also the
	 * simple class name of its fragment in com.privavo.shop.shopui.shopfragment.
	 */
	public ArrayList<String> tabFragmentTag = new ArrayList<String>();
	public ArrayList<Fragment> tabFragment = new ArrayList<Fragment>();
	public int[] tabName = { R.string.home, R.string.notice,
			R.string.my};
	public int[] tabDrawable = { R.drawable.home,
			R.drawable.notice, R.drawable.my};
	public int[] tabDrawablep = { R.drawable.press_home,R.drawable.press_notice,
			R.drawable.press_my };
	
	/**
	 * Index of the highlighted tab; -1 means none is highlighted yet.
	 */
	private int mCheckedId = -1;

	/**
	 * Tag of the attached fragment; it starts at the home tag, which has no fragment before the
	 * first switch, so that switch finds nothing to detach.
	 */
	private String currentFragment = "ShopHomeFragment";


	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show it.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shop_main);
			// Handler() binds to the looper of the thread running onCreate.
			UserPrivacyModule module=new UserPrivacyModule(new Handler());
			module.Load();
			tabFragmentTag.add("ShopHomeFragment");
			tabFragmentTag.add("ShopNoticeFragment");
			tabFragmentTag.add("ShopMyFragment");
//			初始化TabHost
			mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup();

			TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// indexOf gives -1 for an unknown tag, which only clears the previous
					// highlight.
					check(tabFragmentTag.indexOf(tabId));
					mTabHost.setCurrentTabByTag(tabId);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment cfragment = fm
							.findFragmentByTag(currentFragment);
					currentFragment = tabId;
					Fragment fragment = fm.findFragmentByTag(tabId);
					// The identity check skips the detach when the same tab is chosen again,
					// because that fragment is reattached just below.
					if (cfragment != null && fragment != cfragment) {
						ft.detach(cfragment);
					}
					if (fragment == null) {
						// the tab tag is the simple class name of the fragment
						Fragment newFragment = null;
						try {
							// Needs a class named exactly as the tag in
							// com.privavo.shop.shopui.shopfragment with a public no-argument
							// constructor; reflection failures are only printed, leaving
							// newFragment null.
							newFragment = (Fragment) Class.forName(
									"com.privavo.shop.shopui.shopfragment."+tabId)
									.newInstance();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						// Added under the tab tag so later switches find it with findFragmentByTag
						// and reattach it instead of creating another.
						ft.replace(R.id.realtabcontent, newFragment, tabId);
					} else {
						ft.attach(fragment);
					}
					// Allows the commit even after the activity state has been saved; the change
					// is then lost if that saved state is restored.
					ft.commitAllowingStateLoss();
				}
			};
			// Registered before initTabHost, so the selection TabHost makes when the first tab is
			// added also goes through this listener.
			mTabHost.setOnTabChangedListener(tabChangeListener);
			
			initTabHost();
			
			if (mTabHost != null) {
				mTabHost.setCurrentTabByTag(tabFragmentTag.get(0));
				
			}
	}

	public void check(int id) {
		// Example: with tab 0 highlighted, check(2) resets tab 0 to tabDrawable[0], sets tab 2 to
		// tabDrawablep[2] and stores 2.
		if (id != mCheckedId && mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		mCheckedId = id;
	}

	private void setCheckedStateForView(int position, boolean checked) {

		// position indexes the TabWidget children, which follow the order in which initTabHost
		// added the tabs.
		View view = mTabHost.getTabWidget().getChildAt(position);

		ImageView imageView = (ImageView) view.findViewById(R.id.tab_image);
		TextView text = (TextView) view.findViewById(R.id.tab_text);
		if (checked) {

			imageView.setBackgroundResource(tabDrawablep[position]);
			text.setSelected(true);
		} else {
			text.setSelected(false);
			imageView.setBackgroundResource(tabDrawable[position]);
		}
	}

	
	
	private void initTabHost() {
		TabHost.TabSpec tabSpec;
		// tabDrawable's length sets the tab count, so tabFragmentTag, tabName and tabDrawablep
		// need at least as many entries, in the same order.
		for (int i = 0; i < tabDrawable.length; i++) {
			tabSpec = mTabHost.newTabSpec(tabFragmentTag.get(i));
			tabSpec.setIndicator(getIndicatorView(tabDrawable[i], tabName[i]));
			// TabHost requires content for every tab; the visible content comes from the fragment
			// container, so each tab gets an empty View.
			tabSpec.setContent(new DummyTabContent(getBaseContext()));
			mTabHost.addTab(tabSpec);
		}
	}


	private View getIndicatorView(int drawableRes, int textRes) {

		// Inflated without a parent; addTab attaches it as the tab's indicator.
		View view = getLayoutInflater().inflate(R.layout.tab_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.tab_image);
		image.setBackgroundResource(drawableRes);
		TextView text = (TextView) view.findViewById(R.id.tab_text);
		text.setText(getResources().getString(textRes));

		return view;
	}

	public class DummyTabContent implements TabHost.TabContentFactory {
		private Context mContext;

		public DummyTabContent(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key return true, so the default back handling
		// never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: a press at 10,000 ms after one at 9,000 ms falls within 2000 ms and
				// finishes; a press at 12,000 ms would show the toast again and reset exitTime.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.press_exit), Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					cleanupData();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void cleanupData() {
		// ActivityNotFoundException and SecurityException from finish are caught and ignored.
		try {
			finish();
		} catch (ActivityNotFoundException e) {
		} catch (SecurityException e) {
		}
	}

}
