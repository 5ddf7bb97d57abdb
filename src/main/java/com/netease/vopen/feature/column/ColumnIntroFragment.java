/*
 * Shows a column's introduction page in an X5 web view, with a toolbar and two bottom buttons to
 * preview or order the column. newInstance puts the ColumnBean into the arguments, and
 * onCreateView takes the title and price from it. getUrlArgument hands the bean's pageUrl to the
 * base fragment. Clicks act through the host ColumnDetailActivity: back and share are passed on to
 * it, preview moves it to STATE_PRE, and order leads to the pay page or to login depending on
 * network and login state.
 */
package com.netease.vopen.feature.column;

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
import com.netease.vopen.common.BaseX5WebViewFragment;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.widget.ToolbarTouchListener;

/**
 * Introduction page of a column, with preview and order buttons over an X5 web view.
 */
public class ColumnIntroFragment extends BaseX5WebViewFragment implements View.OnClickListener {

    protected TextView titleView;

    private View rootView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView previewButton;
    private TextView orderButton;

    private ColumnBean column;
    private ColumnDetailActivity columnActivity;

    /**
     * The column travels as a Serializable under "key_column_info", so the same bean object is not
     * shared with the caller once the bundle has been restored.
     */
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
        // Create this fragment through newInstance: getUrl() reads the column.
        if (data != null) {
            column = (ColumnBean) data.getSerializable("key_column_info");
            titleView.setText(column.title);
            // The order button text is the order_price string resource with the column's priceStr
            // put into it.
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
        // On API levels below KITKAT_WATCH the web view is drawn with a black background on a
        // software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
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
        // Any host other than ColumnDetailActivity fails this cast; preview, order, back and share
        // all call into columnActivity.
        columnActivity = (ColumnDetailActivity) context;
    }

    public String getUrl() {
        // This is the page address the base fragment loads; it throws NullPointerException if
        // column was never read from the arguments.
        return column.pageUrl;
    }

    @Override
    public String getUrlArgument() {
        return getUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_actionbar: //返回
                columnActivity.onBackPressed();
                break;
            case R.id.btn_preview: //试看
                // Preview does not open a page here; it only switches the host to STATE_PRE, and
                // ColumnDetailActivity decides what to show.
                columnActivity.onStateChanged(ColumnDetailActivity.STATE_PRE);
                EventTracker.onEvent(columnActivity, "cip_preview", null);
                break;
            case R.id.btn_order: //订购
                // The network check comes first, then the login check. Only a connected, logged-in
                // user reaches the order page; after a login the activity's login() goes on.
                if (!NetworkUtil2.isNetworkAvailable(columnActivity)) {
                    ToastUtil.show(R.string.network_error);
                } else if (LoginHelper.isLogin()) {
                    // The pay page gets the whole column bean.
                    NewPayActivity.start(columnActivity, 100, column);
                } else {
                    LoginActivity.startActivityForResult(columnActivity, -1, 402);
                }
                // The cip_buy event is sent on every tap of the order button, whichever branch
                // ran, including the offline toast.
                EventTracker.onEvent(columnActivity, "cip_buy", null);
                break;
            case R.id.share_actionbar: //分享
                columnActivity.onShare();
                break;
        }
    }
}
