package com.netease.vopen.frag;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.ColumnDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ColumnBean;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.ToolbarTouchListener;

/**
 * Introduction page of a column, with preview and order buttons under a web view.
 */
public class ColumnIntroFragment extends BaseWebViewFragment implements View.OnClickListener {

    protected TextView titleView;

    private View rootView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView previewButton;
    private TextView orderButton;

    private ColumnBean column;
    private ColumnDetailActivity columnActivity;

    public static ColumnIntroFragment newInstance(ColumnBean column) {
        Bundle args = new Bundle();
        args.putSerializable("key_column_info", column);
        ColumnIntroFragment frag = new ColumnIntroFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        backButton = (ImageView) rootView.findViewById(R.id.back_actionbar);
        shareButton = (ImageView) rootView.findViewById(R.id.share_actionbar);
        titleView = (TextView) rootView.findViewById(R.id.mid_title);
        previewButton = (TextView) rootView.findViewById(R.id.btn_preview);
        orderButton = (TextView) rootView.findViewById(R.id.btn_order);

        setScrollBarsEnabled(false, false);

        Bundle data = getArguments();
        // Without arguments, column stays null. The title and price are then not set, and getUrl()
        // dereferences null. Create this fragment through newInstance.
        if (data != null) {
            column = (ColumnBean) data.getSerializable("key_column_info");
            titleView.setText(column.title);
            orderButton.setText(getString(R.string.order_price, column.priceStr));
        }

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        View webView = rootView.findViewById(R.id.web_view);
        webView.setOnTouchListener(new ToolbarTouchListener(
                rootView.findViewById(R.id.toolbar_actionbar),
                rootView.findViewById(R.id.nonVideoLayout),
                getResources().getDimension(R.dimen.toolbar_height)));
        // Only on API levels below 20, the web view gets a black background and a software layer.
        if (Build.VERSION.SDK_INT < 20) {
            webView.setBackgroundColor(Color.parseColor("#000000"));
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_column_intro;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not ColumnDetailActivity.
        columnActivity = (ColumnDetailActivity) context;
    }

    @Override
    public String getUrl() {
        return column.pageUrl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_actionbar: //返回
                columnActivity.onBackPressed();
                break;
            case R.id.btn_preview: //试看
                columnActivity.setState(1);
                Analytics.onEvent(columnActivity, "cip_preview", null);
                break;
            case R.id.btn_order: //订购
                // The network check comes first, then the login check. Only a connected, logged-in
                // user reaches PayActivity. The analytics event below fires on every tap,
                // whichever branch ran.
                if (!NetUtils.isNetworkConnected(columnActivity)) {
                    ToastUtil.show(R.string.network_error);
                } else if (VopenApp.isLoggedIn()) {
                    PayActivity.start(columnActivity, 100, column);
                } else {
                    LoginActivity.startFromFragment(this, -1, 402);
                }
                Analytics.onEvent(columnActivity, "cip_buy", null);
                break;
            case R.id.share_actionbar: //分享
                columnActivity.onShare();
                break;
        }
    }
}
