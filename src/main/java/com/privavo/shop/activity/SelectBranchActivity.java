/*
 * Shows two linked lists: addresses, and the branches of the address now chosen. Both are loaded
 * through HomeModule behind a loading dialog. onCreate builds the header and both lists, then
 * sends the request. The network reply and taps on the address list all arrive as messages on one
 * handler. The handler fills branchAddressVos, marks one address as current and copies that
 * address's branches into branchManageVos. An empty reply opens BranchManageActivity, and its
 * return sends the request again. Tapping a branch makes it PrivaVo's current branch, opens
 * MainActiviy and closes this screen with RESULT_OK.
 */
package com.privavo.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.Action;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.BranchAddressAdapter;
import com.privavo.shop.adapter.BranchListAdapter;
import com.privavo.shop.mode.HomeModule;
import com.privavo.shop.ui.ProgressDialogUtil;
import com.privavo.shop.vo.BranchAddressVo;
import com.privavo.shop.vo.BranchManageVo;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class SelectBranchActivity extends BaseActivity {
	private ListView select_branch_addreslist;
	private ListView select_branch_list;
	/**
	 * Both lists are created once and given to the adapters in initContext. Later updates clear
	 * and refill them in place, so the adapters keep the same list objects.
	 */
	private ArrayList<BranchAddressVo> branchAddressVos = new ArrayList<BranchAddressVo>();
	private ArrayList<BranchManageVo> branchManageVos = new ArrayList<BranchManageVo>();
	private BranchAddressAdapter addressListAdapter;
	private BranchListAdapter branchListAdapter;
	/**
	 * Message codes the handler switches on. The two public ones carry the reply to
	 * getBranchAndAddress.
	 */
	public final static int GETBRANCH_SUCCESS = 0;
	public final static int GETBRANCH_FAIELD = 1;
	private final static int UPDATE_LIST = 2;
	private final static int ADD_BRANCH = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_branch_layout);
		initHeader();
		initContext();
		// Must come after initContext, since the reply is written into adapters created there.
		getBranchAndAddress();
	}

	private void getBranchAndAddress() {
		ProgressDialogUtil.showLoading(this);
		// The handler receives the reply and closes the loading dialog.
		HomeModule.getInstance().getBranchAndAddress(handler);
	}

	private void initContext() {
		select_branch_addreslist = (ListView) findViewById(R.id.select_branch_addreslist);
		select_branch_list = (ListView) findViewById(R.id.select_branch_list);
		addressListAdapter = new BranchAddressAdapter(branchAddressVos);
		branchListAdapter = new BranchListAdapter(branchManageVos);
		select_branch_addreslist.setAdapter(addressListAdapter);
		select_branch_list.setAdapter(branchListAdapter);
		select_branch_addreslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// The tap is posted to the handler rather than handled here. arg1 carries
						// the tapped row, which the handler uses as an index into
						// branchAddressVos.
						Message msg = new Message();
						msg.what = UPDATE_LIST;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				});
		
		/**选择对应门店跳转**/
		select_branch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(SelectBranchActivity.this, MainActiviy.class);
				// position indexes branchManageVos, which holds only the branches of the address
				// now marked current.
				PrivaVo.getInstance().setCurrentBranch(branchManageVos.get(position));
				// If MainActiviy is already in the task, the activities above it are removed
				// instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		});
	
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including UPDATE_LIST taps when no dialog is showing.
			ProgressDialogUtil.dismiss(SelectBranchActivity.this);
			switch (msg.what) {
					
			case GETBRANCH_FAIELD:
				VolleyError error = (VolleyError) msg.obj;
				checkError(error);
				break;
			case GETBRANCH_SUCCESS:
				ArrayList<BranchAddressVo> temp = (ArrayList<BranchAddressVo>) msg.obj;
				if (temp != null && !temp.isEmpty()) {
					branchAddressVos.clear();
					branchAddressVos.addAll(temp);
					// The first address becomes current. For a reply of three addresses, the
					// branch list shows the branches of entry 0.
					addressListAdapter.setCurrent(0);
					addressListAdapter.notifyDataSetChanged();
					branchManageVos.clear();
					branchManageVos.addAll(branchAddressVos.get(0)
							.getBranchManageVos());
					branchListAdapter.notifyDataSetChanged();
				} else {
					// A null or empty reply sends the user to add one and waits for the result
					// under ADD_BRANCH.
					PrivaVo.sendToastMessage("请添加品牌");
					Intent intent = new Intent(SelectBranchActivity.this,BranchManageActivity.class);
					startActivityForResult(intent, ADD_BRANCH);
				}	
				break;
			case UPDATE_LIST:
				// Example: tapping the third address row gives i = 2, and the branch list is
				// refilled from branchAddressVos.get(2).
				int i = msg.arg1;
				addressListAdapter.setCurrent(i);
				addressListAdapter.notifyDataSetChanged();
				branchManageVos.clear();
				branchManageVos
						.addAll(branchAddressVos.get(i).getBranchManageVos());
				branchListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	private void initHeader() {
		ActionBarView actionbar = (ActionBarView) findViewById(R.id.actionbar);
		actionbar.setBackgroundResource(R.color.title_bg);
		TextViewAction title = new TextViewAction(this);
		title.setActionText(getString(R.string.select_branch));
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
				finish();
			}
		});
		titleL.setMargin(margin, margin / 2, margin, margin / 2);
		actionbar.addActionForLeft(titleL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result code, cancel included, so a reply that is still empty opens
		// BranchManageActivity again.
		if(requestCode == ADD_BRANCH){
			getBranchAndAddress();
		}
	}
}
