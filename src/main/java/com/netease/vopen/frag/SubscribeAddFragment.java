/*
 * Shows subscription categories as vertical tabs and switches a child list fragment to the
 * category of the selected tab. Categories cached in AccountPrefs are shown first, then a request
 * with token 101 fetches the current list. On code 200 that list is parsed, saved back to the
 * cache and shown again. The tab listener reads classifyList when a tab is selected, so it follows
 * whichever list was loaded last.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.data.prefs.AccountPrefs;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.widget.VerticalTabHost;

import java.util.List;

public class SubscribeAddFragment extends BaseFragment implements NetworkCallback {
    private View rootView;
    private SubscribeListFragment listFragment;
    private VerticalTabHost tabHost;

    private List<SubscribeClassify> classifyList;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained rootView is detached from its old parent, and a new hierarchy is then
        // inflated in its place.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_add_subscribe, container, false);
        } catch (InflateException ignore) {
        }
        findViews(rootView);
        setupTabListener();
        loadClassifies();
        return rootView;
    }

    // ////////////////////////////////////////
    // view setup
    // ////////////////////////////////////////

    private void findViews(View rootView) {
        tabHost = (VerticalTabHost) rootView.findViewById(R.id.tab_host);
        // The list fragment is declared in the layout, so it is looked up through the child
        // fragment manager rather than created here.
        listFragment = (SubscribeListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_subscribe);
        titleView = (TextView) rootView.findViewById(R.id.mid_title);
    }

    // ////////////////////////////////////////
    // function
    // ////////////////////////////////////////

    private void setupTabListener() {
        tabHost.setOnTabChangedListener(new VerticalTabHost.OnTabChangedListener() {

            @Override
            public void onTabChanged(int tabIndex) {
                // The index must fall inside the current list; selections made before any
                // categories exist, or out of range, are ignored.
                if (classifyList != null && !classifyList.isEmpty() && tabIndex >= 0 && tabIndex < classifyList.size()) {
                    listFragment.switchClassify(classifyList.get(tabIndex).id);
                }
            }
        });
    }

    private void loadClassifies() {
        // The cached categories are shown before the request, so tabs can appear without waiting;
        // a null or empty cache leaves the tabs unset until the response arrives.
        classifyList = AccountPrefs.getSubscribeClassifies();
        showClassifies();

        NetworkManager.getInstance().get(this, 101, null, ApiUrls.URL_SUBSCRIBE_CLASSIFY);
    }

    private void showClassifies() {
        // setTabs is called only with at least one category, so an empty result never clears tabs
        // already shown.
        if (classifyList != null && !classifyList.isEmpty()) {
            tabHost.setTabs(classifyList);
        }
    }

    // ////////////////////////////////////////
    // network callback
    // ////////////////////////////////////////

    @Override
    public void onPreExecute(int t) {
    }

    @Override
    public void onCancelled(int t) {
    }

    @Override
    public void networkCallBack(int callbackToken, Bundle data, NetResponse response) {
        switch (callbackToken) {
            case 101:
                // Only code 200 is handled; on any other code the tabs from the cache stay as they
                // are.
                switch (response.code) {
                    case 200:
                        classifyList = response.parseList(new TypeToken<List<SubscribeClassify>>() {
                        }.getType());
                        // The fresh list replaces the cache, which is read again the next time
                        // loadClassifies runs.
                        AccountPrefs.saveSubscribeClassifies(classifyList);
                        showClassifies();
                        break;
                }
                break;
        }
    }

}
