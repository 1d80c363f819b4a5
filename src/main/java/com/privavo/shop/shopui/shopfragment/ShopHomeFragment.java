/*
 * Home tab: once the view exists it puts a centered title in the host activity's action bar and
 * wires the entry rows to onClick, which opens the retail screen or shows a not-yet-available
 * toast for wholesale.
 */
package com.privavo.shop.shopui.shopfragment;

import android.content.Intent;
import android.view.View;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.shopui.shopactivity.RetailingActivity;

public class ShopHomeFragment extends BaseShopFragment implements View.OnClickListener
{
    private ActionBarView actionbar;
    @Override
    public int setLayout()
    {
        return R.layout.shop_home_fragment;
    }
    @Override
    public void initContext() {
        initHeader();
        getView().findViewById(R.id.tv_retailing).setOnClickListener(this);
        getView().findViewById(R.id.tv_wholedalse).setOnClickListener(this);
        getView().findViewById(R.id.ll_help_center).setOnClickListener(this);
    }
    private void initHeader(){
        // The action bar belongs to the activity, not to this fragment's layout, so it is looked
        // up through getActivity().
        actionbar = (ActionBarView)getActivity().findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(getActivity());
        title.setActionTextSize(20);
        // The title is the current branch's name when a branch is set, otherwise the generic home
        // string.
        if(PrivaVo.getInstance().getCurrentBranch()!=null){
            title.setActionText(PrivaVo.getInstance().getCurrentBranch().getTitle());
        }else {
            title.setActionText(getString(R.string.home));
        }
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));
        actionbar.addActionForMiddle(title);
    }

    @Override
    public void onClick(View v) {
        // Only the retail case uses this intent.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.tv_retailing:
                intent.setClass(getActivity(), RetailingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wholedalse:
                PrivaVo.sendToastMessage("暂未开通");
                break;
        }
    }
}
