/*
 * Shows the home screen as a vertical RecyclerView whose adapter gets an isAuth flag derived from
 * the user's privacy status. onActivityCreated builds the action-bar title and the list, publishes
 * this fragment's handler on the PrivaVo singleton, reads the stored UserPrivacy through
 * UserPrivacyModule and calls updateView. Later UserPrivacy objects arrive as UPDATE_VIEW messages
 * on that handler, which stores them and calls updateView again. onDestroy removes the handler
 * from the singleton.
 */
package com.privavo.shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.actionbar.ActionBarView;
import com.privavo.shop.actionbar.TextViewAction;
import com.privavo.shop.adapter.HomeAdapter;
import com.privavo.shop.mode.UserPrivacyModule;
import com.privavo.shop.mode.intercepter.UserPrivacy;
import com.privavo.shop.recyclerView.ABaseGridLayoutManager;
import com.privavo.shop.recyclerView.DividerItemDecoration;
import com.privavo.shop.recyclerView.OnRecyclerViewScrollLocationListener;

public class HomeFragment extends Fragment {

    private ActionBarView actionbar;
    private RecyclerView recycler_view_grid;
    private HomeAdapter adapter;
    public static final int UPDATE_VIEW = 0x01;
    private UserPrivacy userPrivacy;
    /**
     * Starts false, so the adapter built in initContext begins unauthorised until updateView sees
     * status "1".
     */
    private boolean isAuth = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIEW: {
                    // msg.obj must be a UserPrivacy or null; a null value is stored, but
                    // updateView then leaves isAuth and the list unchanged.
                    userPrivacy = (UserPrivacy) msg.obj;
                    updateView();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        return inflater.inflate(R.layout.home_fragment_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        // Must run before the handler is published, because updateView, whether called below or
        // from a message, touches the adapter and recycler_view_grid created here.
        initContext();

        //给资格认证结果更新handler
        PrivaVo.getInstance().homeHandler = handler;

        UserPrivacyModule module = new UserPrivacyModule(handler);
        userPrivacy = module.Load();

        updateView();
    }


    /**
     * 更新界面UI
     */
    private void updateView() {
        if (userPrivacy != null) {
            // Only the exact string "1" authorises; any other status, including null, sets isAuth
            // to false. The adapter is set again so the list rebinds its rows with the new flag.
            if ("1".equals(userPrivacy.getStatus())) {
                isAuth = true;
            }else {
                isAuth = false;
            }
            if (adapter != null) {
                adapter.isAuth = isAuth;
                recycler_view_grid.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        actionbar = (ActionBarView) getActivity().findViewById(R.id.actionbar);
        actionbar.setBackgroundResource(R.color.title_bg);
        TextViewAction title = new TextViewAction(getActivity());
        title.setActionTextSize(20);
        // The bar shows the current branch's title when a branch is selected, and the home string
        // otherwise.
        if (PrivaVo.getInstance().getCurrentBranch() != null) {
            title.setActionText(PrivaVo.getInstance().getCurrentBranch().getTitle());
        } else {
            title.setActionText(getString(R.string.home));
        }
        title.setActionTextColor(getResources().getColor(R.color.title_text_color));

        actionbar.addActionForMiddle(title);
    }

    /**
     * 初始化主界面
     */
    private void initContext() {

        recycler_view_grid = (RecyclerView) getView().findViewById(R.id.recycler_view_grid);
        // Declares that item changes don't resize the RecyclerView itself, so it can skip a full
        // layout pass for them.
        recycler_view_grid.setHasFixedSize(true);
        ABaseGridLayoutManager manager = new ABaseGridLayoutManager(getActivity(), 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setOnRecyclerViewScrollListener(recycler_view_grid, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {

            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
            }
        });
        recycler_view_grid.setLayoutManager(manager);
        adapter = new HomeAdapter(getContext());
        adapter.isAuth=isAuth;
        recycler_view_grid.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.color.main_color));
        recycler_view_grid.addItemDecoration(new DividerItemDecoration(getActivity(),
                0, R.color.main_color));
        recycler_view_grid.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        // Cleared so the singleton no longer routes messages to, or keeps reachable, the handler
        // of this destroyed fragment.
        PrivaVo.getInstance().homeHandler = null;
        super.onDestroy();
    }

}
