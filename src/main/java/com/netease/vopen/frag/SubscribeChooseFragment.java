/*
 * A guide page, shown over HomeActivity, where the user picks subscription categories from a grid
 * filled with the list passed in the arguments under KEY_LIST. Confirm stores the checked
 * categories in CacheStore, and cancel stores an empty list. A logged-in user then has the stored
 * ids sent to the server, and a 200 reply clears the cache, switches to the home tab and dismisses
 * the page. A logged-out user skips the request: confirm switches to the home tab and dismisses,
 * while cancel only dismisses. The host activity is cast to HomeActivity, so this fragment only
 * works inside it.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SubscribeClassifyAdapter;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅引导页面
 */

public class SubscribeChooseFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

    private ViewGroup rootView;
    private GridView gridView;
    private TextView sureBtn;
    private TextView cancelBtn;

    private SubscribeClassifyAdapter adapter;
    private ArrayList<SubscribeClassify> classifyList;

    /**
     * Tags the subscribe request so networkCallBack ignores replies to other requests.
     */
    private static int REQUEST_CODE = 0x65;
    private static String KEY_LIST = "key_list";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused when the view is created again, so setup runs only
        // on the first call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_subscribe_choose, container, false);
            // A clickable root takes the touches, so they do not reach views underneath this page.
            rootView.setClickable(true);

            initViews();
            bindListeners();
            initAdapter();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its old container; Android throws if a view with
        // a parent is added to another.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        sureBtn = (TextView) rootView.findViewById(R.id.sure_btn);
        cancelBtn = (TextView) rootView.findViewById(R.id.cancel_btn);
    }

    private void bindListeners () {
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                List<SubscribeClassify> selectList = adapter.getCheckedClassifies();
                // With nothing checked, a tip is shown and the page stays open; the click is still
                // logged.
                if (selectList != null && selectList.size() > 0) {
                    CacheStore.saveSubscribeChooseClassify(selectList);

                    if (VopenApp.isLoggedIn()) {
                        submitSubscriptions();
                    } else {
                        enterHome();
                    }
                } else {
                    ToastUtil.showToast(R.string.subscribe_choose_nothing_tip);
                }

                Analytics.onEvent(getActivity(), "igp_agree_click", null);
                break;
            case R.id.cancel_btn:
                // An empty choice is stored, and a logged-in user still sends it to the server.
                CacheStore.saveSubscribeChooseClassify(new ArrayList<SubscribeClassify>());
                if (VopenApp.isLoggedIn()) {
                    submitSubscriptions();
                } else {
                    closeToHome();
                }

                Analytics.onEvent(getActivity(), "igp_disagree_click", null);
                break;
        }
    }

    private void enterHome() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Switches to the home tab before dismissing; closeToHome alone leaves the current tab.
        homeActivity.doHomeTabClick();

        closeToHome();
    }

    private void closeToHome() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.dismissTopFragment();
    }

    private void initAdapter() {
        // The adapter is built from the list in the arguments, so the caller must supply it under
        // KEY_LIST.
        classifyList = getArguments().getParcelableArrayList(KEY_LIST);

        adapter = new SubscribeClassifyAdapter(getActivity(), classifyList);
        gridView.setAdapter(adapter);
        adapter.setSelectionListener(new SubscribeClassifyAdapter.SubscribeSelectionListener() {
            @Override
            public void onSelectionCountChanged(int selectedCount) {
                // The confirm button is filled green while at least one category is checked and
                // outlined otherwise.
                if (selectedCount > 0) {
                    sureBtn.setBackgroundResource(R.drawable.bg_green_no_corners);
                    sureBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sureBtn.setBackgroundResource(R.drawable.bg_border_green_no_corners);
                    sureBtn.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
        });
    }

    private void submitSubscriptions () {
        // The stored ids are appended straight onto the subscribe URL.
        String classifyIds = CacheStore.getSubscribeChooseClassifyIds();
        NetworkManager.getInstance().startRequest(this, REQUEST_CODE, null, ApiUrls.URL_SUBSCRIBE_CHOOSE + classifyIds);
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        if (requestCode == REQUEST_CODE) {
            if (response.status == 200) {
                // After a successful upload the stored choice is cleared by saving null. On
                // failure it stays, and the page stays open for another try.
                CacheStore.saveSubscribeChooseClassify((List<SubscribeClassify>)null);

                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (homeActivity != null) {
                    homeActivity.doHomeTabClick();
                }

                closeToHome();
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
