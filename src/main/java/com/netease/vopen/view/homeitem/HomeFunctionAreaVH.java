/*
 * Shows a home-page row of function shortcuts fetched from the server; each tap reports an
 * analytics event and opens a screen chosen by the item's type. refresh goes through a lazily
 * created FunctionAreaPresenter to a FunctionListRequester, which requests
 * ApiUrls.FUNCTION_LIST_URL from NetworkManager. The response callback parses the list and passes
 * it back through FunctionLoadListener to this view's showFunctionList. showFunctions hides the
 * whole view when there are fewer than four items, and otherwise rebuilds the row from the first
 * four, each wrapped in a FunctionItemView. Load errors reach showLoadError, which changes nothing
 * on screen.
 */
package com.netease.vopen.view.homeitem;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.beans.FunctionAreaBean;
import com.netease.vopen.beans.FunctionBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.coursemenu.activity.CourseOrderListActivity;
import com.netease.vopen.feature.hmcategory.ui.CategoryAudioActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.setting.MyStudyDataActivity;
import com.netease.vopen.feature.subscribe.SubscribeAddActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

public class HomeFunctionAreaVH extends FrameLayout implements HomeItem {

    /**
     * Created on the first getPresenter call and then reused, so every refresh goes through the
     * same requester.
     */
    private FunctionAreaPresenter presenter;

    private LinearLayout functionArea;

    public HomeFunctionAreaVH(Context context) {
        super(context);
    }

    public HomeFunctionAreaVH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFunctionAreaVH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FunctionAreaPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FunctionAreaPresenter(this);
        }
        return presenter;
    }

    /**
     * Each call starts a new network request; the row is redrawn only when a successful response
     * arrives.
     */
    public void refresh() {
        getPresenter().loadFunctions();
    }

    public void showFunctions(List<FunctionBean> list) {
        // A null list or one with fewer than four items hides the view instead of showing a
        // partial row; for example, a list of 3 sets GONE and leaves existing children untouched.
        if (list == null || list.size() < 4) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The inner layout is inflated once and kept; later calls only replace its children.
        if (functionArea == null) {
            initView();
        }
        // Clearing first stops repeated successful loads from stacking old items beside new ones.
        functionArea.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            // 只取前4条
            if (i > 3) {
                break;
            }
            FunctionAreaBean bean = list.get(i);
            // The loop index becomes the item's position, which the click handler maps to the tags
            // icon1 to icon4; for example, a list of 6 builds items 0 to 3 and ignores the last
            // two.
            FunctionItemView functionItemView = new FunctionItemView(getContext(), i);
            functionItemView.bind(bean);
            LinearLayout item = functionItemView.getView();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights split the row's space evenly among the items along the layout's
            // orientation.
            layoutParams.weight = 1;
            functionArea.addView(item, layoutParams);
        }
    }

    public void initView() {
        // Inflated with no parent and then added as this FrameLayout's child.
        functionArea = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_page_function_area, null);
        addView(functionArea);
    }

    @Override
    public void showFunctionList(List<FunctionBean> list) {
        showFunctions(list);
    }

    @Override
    public void showLoadError(int status, String msg) {

    }

    //记录功能C位点击
    public void reportIconClick(String ent) {
        // Builds the analytics entry from an empty page field, a fixed label and the caller's
        // position tag, then sends it through GalaxyReporter.
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "";
        entryxBean._pm = "点击功能icon";
        entryxBean.tag = ent;

        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * Connects a HomeItem to a FunctionListRequester and forwards the requester's results to the
     * view through an anonymous FunctionLoadListener.
     */
    public static class FunctionAreaPresenter {

        private FunctionListRequester requester;
        private HomeItem view;

        public FunctionAreaPresenter(final HomeItem view) {
            this.view = view;
            // The listener captures the constructor's view argument; the null checks let a
            // presenter built without a view drop results.
            requester = new FunctionListRequester(new FunctionLoadListener() {
                @Override
                public void onLoadSuccess(List<FunctionBean> functionBeen) {
                    if (view != null) {
                        view.showFunctionList(functionBeen);
                    }
                }

                @Override
                public void onLoadError(int code, String msg) {
                    if (view != null) {
                        view.showLoadError(code, msg);
                    }
                }
            });
        }

        public void loadFunctions() {
            if (requester != null) {
                requester.requestList();
            }
        }


        /**
         * Receives either the parsed list or the failing response's code and message from
         * FunctionListRequester.
         */
        public interface FunctionLoadListener {

            /**
             * 加载成功
             */
            abstract void onLoadSuccess(List<FunctionBean> functionBeen);

            /**
             * 加载失败
             */
            abstract void onLoadError(int code, String msg);
        }
    }

    /**
     * Sends the function-list request and turns its NetworkCallback response into
     * FunctionLoadListener calls.
     */
    public static class FunctionListRequester implements NetworkCallback {

        /**
         * Tags this request so that networkCallBack ignores responses carrying other request
         * codes.
         */
        private static final int REQUEST_ID_FUNCTION_LIST = 1090;

        private FunctionAreaPresenter.FunctionLoadListener callback;

        public FunctionListRequester(FunctionAreaPresenter.FunctionLoadListener callback) {
            this.callback = callback;
        }

        public void requestList() {
            String url = ApiUrls.FUNCTION_LIST_URL;
            // Passes itself as the callback with null params; the result arrives later in
            // networkCallBack.
            NetworkManager.getInstance().request(this, REQUEST_ID_FUNCTION_LIST, null, url);
        }

        //解析数据
        @Override
        public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
            if (requestCode == REQUEST_ID_FUNCTION_LIST) {
                // Any code other than 200 counts as a failure. A code of -1 is dropped silently,
                // so neither listener method runs for it, while a code such as 500 reaches
                // onLoadError.
                if (response.code != 200) {
                    if (callback != null && response.code != -1)
                        callback.onLoadError(response.code, response.message);
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic List<FunctionBean> type, so
                // the response data can be parsed into a typed list.
                Type type = new TypeToken<List<FunctionBean>>() {
                }.getType();
                List<FunctionBean> functionList = response.parseData(type);
                // The parsed list is passed on without checks; a null or short list is handled
                // later by showFunctions, which hides the view.
                if (callback != null)
                    callback.onLoadSuccess(functionList);
            }
        }


        @Override
        public void onCancelled(int requestCode) {

        }

        @Override
        public void onPreExecute(int requestCode) {

        }
    }

    /**
     * Declared as an inner class so its click handler can call the outer view's getContext and
     * reportIconClick; one instance is created per shown item.
     */
    private class FunctionItemView {
        private LinearLayout container;

        private SimpleDraweeView imageView;

        private TextView titleView;

        private ImageView hotView;

        /**
         * Stays null until bind receives a non-null bean, and clicks are ignored while it is null.
         */
        private FunctionAreaBean bean;
        private int index;

        /**
         * Setting index after initViews works because the click listener reads it only when a
         * click happens.
         */
        public FunctionItemView(Context context, int index) {
            initViews(context);
            this.index = index;
        }

        public void initViews(Context context) {
            container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_home_page_function_item, null);
            imageView = (SimpleDraweeView) container.findViewById(R.id.function_image_1);
            titleView = (TextView) container.findViewById(R.id.function_text_1);
            hotView = (ImageView) container.findViewById(R.id.function_hot_1);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean == null)
                        return;

                    // The position is reported before navigation, so a tap that is redirected to
                    // login still counts as a click; indexes outside 0 to 3 report nothing.
                    switch (index) {
                        case 0:
                            reportIconClick("icon1");
                            break;
                        case 1:
                            reportIconClick("icon2");
                            break;
                        case 2:
                            reportIconClick("icon3");
                            break;
                        case 3:
                            reportIconClick("icon4");
                            break;
                    }

                    // The server-given type picks the destination; unknown types open nothing,
                    // even though the click has already been reported.
                    switch (bean.getType()) {
                        case 1:
                            CourseOrderListActivity.start(getContext());
                            break;
                        case 2:
                            SubscribeAddActivity.start(getContext());
                            break;
                        case 3:
                            CategoryAudioActivity.start(getContext());
                            break;
                        case 4:
                            // Type 4 needs a signed-in user; otherwise the login screen opens and
                            // the study page is not shown, so after logging in the user must tap
                            // again.
                            if (!LoginHelper.isLogin()) {
                                LoginActivity.startActivity(getContext());
                                return;
                            }
                            MyStudyDataActivity.start(getContext(), null);
                            break;
                        case 5:
                            // Type 5 opens the bean's link in BrowserActivity as given, without
                            // any check here.
                            String link = bean.getLink();
                            BrowserActivity.start(getContext(), link);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public LinearLayout getView() {
            return container;
        }

        public void bind(FunctionAreaBean bean) {
            // A null bean leaves the item's views in their inflated state and keeps its previous
            // bean.
            if (bean == null)
                return;
            this.bean = bean;
            ImageLoader.loadImage(imageView, this.bean.getImageUrl());
            titleView.setText(this.bean.getTitle());

            // When isHot is false, the hot marker is set to GONE, so it takes no space in the
            // layout.
            hotView.setVisibility(this.bean.isHot() ? View.VISIBLE : View.GONE);
        }
    }
}
