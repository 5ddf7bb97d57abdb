/*
 * Shows the user's purchased courses and combos in a pull-to-refresh list, and lets them redeem a
 * code for more. The list loads on each resume while logged in, through the base fragment's
 * request, and parseResponse turns the reply's comboCourses array into items and its totalCount
 * into the title. Redeeming needs a bound Weixin account; if none is bound, a dialog starts Weixin
 * login. Its result returns as a broadcast to LoginResultReceiver, which asks LoginPresenter to
 * bind, and the presenter answers through onMergeResult and onBindSuccess. bindType carries the
 * platform code between those two callbacks.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshRecyclerviewFragment;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.login.beans.LoginMergeBean;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.login.view.LoginCallback;
import com.netease.vopen.login.widget.ConfirmDialogFragment;
import com.netease.vopen.login.widget.LoginMergeDialogFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.adapter.PurchasedCourseAdapter;
import com.netease.vopen.pay.beans.PurchasedComboCourseBean;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.storage.prefs.UserManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.video.free.FreeVideoNavigator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the LoginListener and LoginCallback methods, only onMergeResult and onBindSuccess have
 * bodies; every other one here is empty.
 */
public class PurchasedCourseSetFragment extends BasePullToRefreshRecyclerviewFragment<PurchasedComboCourseBean.ComboCoursesBean>
        implements LoginListener, LoginCallback {

    /**
     * Set from each parsed reply, 0 when the key is absent, and read only to build the activity
     * title.
     */
    private int totalCount;
    private RelativeLayout exchangeHintLayout;
    private TextView loginHintView;
    private ImageView closeIcon;
    private View pinCourseLayout;

    private View pinCourseLine;
    private TextView getCodeButton;
    private EditText codeInput;
    private LoginPresenter loginPresenter;
    private LoginMergeDialogFragment mergeDialog;
    /**
     * The msgType of the last onMergeResult, kept so onBindSuccess can tell which platform was
     * bound: 13 marks Weixin, 3 marks Weibo.
     */
    private int bindType;
    private ProgressBar progressBar;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole fragment
     * lifetime, not just while visible.
     */
    private PurchasedCourseSetFragment.LoginResultReceiver loginReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loginPresenter = new LoginPresenter(this);
        // Registering here rather than in a view callback means a login result arriving while the
        // view is rebuilt is still received; the receiver's isShowed check limits when it acts.
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginReceiver; without it the receiver would outlive the fragment and
        // keep a reference to it.
        getContext().unregisterReceiver(loginReceiver);
    }
    @Override
    public int getLayoutId() {
        return R.layout.frag_purchase_course_set;
    }
    private void registerLoginReceiver() {
        loginReceiver = new PurchasedCourseSetFragment.LoginResultReceiver() ;
        IntentFilter intentFilter = new IntentFilter("com.netease.vopen.login.weixin");
        // Only broadcasts with this action, from senders holding the named permission, reach the
        // receiver, and because it is not exported, only broadcasts from within the app.
        ContextCompat.registerReceiver(getContext(), loginReceiver, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * 开启微信登录
     */
    protected void startWeixinLogin(){
        // ShareManager is given this context before it is asked whether the client is installed
        // and for its API object.
        ShareManager.getInstance().init(getContext());
        if(!ShareManager.getInstance().isWeixinInstalled()){
            ToastUtil.show("未安装微信客户端");
        }else{
            // When no API object is available nothing happens at all: no toast and no progress
            // bar.
            if (ShareManager.getInstance().getWxApi() != null){
                // showLoadingCancelable is empty in this class, so the progress bar is the only
                // visible wait state; it is hidden again in onMergeResult or on a failed
                // broadcast.
                progressBar.setVisibility(View.VISIBLE);
                showLoadingCancelable(getString(R.string.login_ing));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "netease_vopen";
                // The auth reply does not come back here; it arrives later as a broadcast handled
                // by LoginResultReceiver.
                ShareManager.getInstance().getWxApi().sendReq(req);
            }
        }
    }
    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        exchangeHintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_exchange_hint);
        loginHintView = (TextView) rootView.findViewById(R.id.tv_change_login_hint);
        closeIcon = (ImageView) rootView.findViewById(R.id.iv_login_close);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_bar);
        // Any non-empty saved flag hides the hint; closeIcon stores one when tapped.
        if (!TextUtils.isEmpty(AccountPrefs.getLoginHintFlag())) {
            exchangeHintLayout.setVisibility(View.GONE);
        }
        codeInput = (EditText) rootView.findViewById(R.id.code_text);
        // The listener only swaps the button's background between the empty and non-empty
        // drawables. getCodeButton is assigned just below, before any user edit can fire this.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0) {
                    getCodeButton.setBackgroundResource(R.drawable.pin_course_get_n);
                }else{
                    getCodeButton.setBackgroundResource(R.drawable.pin_course_get_h);
                }
            }
        });
        getCodeButton = (TextView) rootView.findViewById(R.id.pin_course_get);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // An empty code makes the tap do nothing: no dialog and no request.
                if(code==null || code.equals("")){
                    return;
                }
                // A bind state of 0 leads to the bind dialog; any other value sends the redeem
                // request. After binding, the code is not resent, so the user must tap again.
                if(UserManager.getWeixinBindState()== 0){
                    String hint = getResources().getString(R.string.pin_bind_weichat);
                    String sure = getResources().getString(R.string.pin_bind_right_now);
                    String cancel = getResources().getString(R.string.cb_del_cancel);
                    DialogUtil.showDialog(getContext(), "",hint, sure, cancel, new DialogUtil.DialogCallback() {
                        @Override
                        public void onSure(Dialog dialog) {
                            dialog.dismiss();
                            retryWeixinLogin();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("redeemCode", code);
                    // Request type 1 is what networkCallBack matches to show the redeem result.
                    NetworkManager.getInstance().startRequest(PurchasedCourseSetFragment.this, 1, null, ApiUrls.URL_REDEEM_CODE, params, null);
                    ENTRYXBean bean = new ENTRYXBean();
                    bean.tag = "兑换";
                    bean._pm = "资源位";
                    bean._pt = "我的已购页";
                    // Reports the redeem tap to analytics; this happens right after the request is
                    // queued, whatever the server later answers.
                    GalaxyReporter.report(bean);
                }

            }
        });
        // These views are looked up through the base class's contentView rather than rootView.
        pinCourseLayout = contentView.findViewById(R.id.pin_course_layout);
        pinCourseLine = contentView.findViewById(R.id.pin_course_line);
        pinCourseLayout.setVisibility(View.VISIBLE);
        pinCourseLine.setVisibility(View.VISIBLE);
    }
    /**
     * Only delegates to startWeixinLogin; it is the path the bind dialog's confirm button takes.
     */
    private void retryWeixinLogin(){
        startWeixinLogin();
    }
    /**
     * The empty body without a super call means the base class's onViewCreated never runs for this
     * fragment.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        recyclerView.setClipToPadding(false);
        // Converts 5dp to pixels for the current screen; at density 2.0 this gives 10px. With
        // clipToPadding off, items scroll through that gap instead of being cut at it.
        int topPadding = DensityUtil.dp2px(getContext(), 5);
        recyclerView.setPadding(0, topPadding, 0, 0);
        refreshView.setBackgroundColor(Color.WHITE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting the flag keeps the hint hidden in later findViews and onResume calls,
                // not just now.
                AccountPrefs.setLoginHintFlag("SAVE");
                exchangeHintLayout.setVisibility(View.GONE);
            }
        });
        // Must run after findViews, since it writes to loginHintView.
        setupExchangeHint();
    }

    private void setupExchangeHint(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getResources().getString(R.string.login_exchange_account));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_title", "确定退出当前账户并重新登录？");
                bundle.putInt("key_show_from_type", 200);
                dialog.setArguments(bundle);
                // Casting getContext() to Activity and using the platform fragment manager
                // requires the host to be a platform Activity.
                dialog.show(((Activity)getContext()).getFragmentManager(), "gloabDialogFragment");
                dialog.setListener(new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Logs out before opening the login screen, then hides the hint.
                        VopenApp.getInstance().logout();
                        LoginActivity.start(getContext());
                        dialog.dismiss();
                        exchangeHintLayout.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default underline; the colour comes from the separate
                // ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        };
        // The clickable range is characters 10 to 13 of the resource string, so that string must
        // be at least 14 characters long, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(clickableSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#43B478"));
        // Same range as the click span, so the tappable characters are the coloured ones.
        builder.setSpan(colorSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight hides the press tint, and LinkMovementMethod is what lets the
        // ClickableSpan receive taps at all.
        loginHintView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        loginHintView.setMovementMethod(LinkMovementMethod.getInstance());
        loginHintView.setText(builder);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets the base class's dataList, so items added by appendData show up in it.
        PurchasedCourseAdapter adapter = new PurchasedCourseAdapter(getActivity(), dataList);
        adapter.setOnCourseClickListener(new PurchasedCourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(Object data) {
                // Each of the three item kinds opens its own screen. Single courses and classify
                // courses report mlp_column_click with their id as columnID; a combo reports
                // pcp_covermap_click with no map. Any other object is ignored.
                if (data instanceof PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean Item = (PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean) data;
                    FreeVideoNavigator.openCourse(PurchasedCourseSetFragment.this.getActivity(), Item);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("columnID",String.valueOf(Item.id));
                    StatisticsUtil.onEvent(PurchasedCourseSetFragment.this.getActivity(),"mlp_column_click",map);
                } else if (data instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean Item = (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean) data;
                    FreeVideoNavigator.openCombo(PurchasedCourseSetFragment.this.getActivity(), Item);
                    StatisticsUtil.onEvent(PurchasedCourseSetFragment.this.getActivity(),"pcp_covermap_click",null);
                } else if (data instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean Item =
                            (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean) data;
                    FreeVideoNavigator.openClassifyCourse(PurchasedCourseSetFragment.this.getActivity(), Item);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("columnID",String.valueOf(Item.id));
                    StatisticsUtil.onEvent(PurchasedCourseSetFragment.this.getActivity(),"mlp_column_click",map);
                }
            }
        });
        return adapter;
    }

    @Override
    protected void onListItemClick(View v, int position) {

    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ComboCoursesBean objects instead of plain maps.
        return new TypeToken<List<PurchasedComboCourseBean.ComboCoursesBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.URL_PURCHASED_COURSES;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // No extra query parameters are supplied for the purchased-courses request.
        return null;
    }

    @Override
    protected void showNoData() {
        // The guard skips resource and activity access once the fragment is detached; the redeem
        // area below is shown either way.
        if (getActivity() != null && isAdded()) {
            String hint = getResources().getString(R.string.login_exchange_account);
            loadingView.setVisibility(View.VISIBLE);
            // The empty view reuses the same resource string as the exchange hint.
            loadingView.showEmptyView(R.drawable.icon_no_purchased, hint, 0);
            getActivity().setTitle("已购课程");
        }
        pinCourseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<PurchasedComboCourseBean.ComboCoursesBean> parseResponse(NetResponse netResponse) {
        // A detached fragment yields a null list instead of touching the activity.
        if (getActivity() == null) {
            return null;
        }
        List<PurchasedComboCourseBean.ComboCoursesBean> dataList = null;
        try {
            JSONObject object = new JSONObject(netResponse.data.toString());
            // For example, a reply with totalCount 3 makes the title end in "(3)"; a missing key
            // gives "(0)".
            totalCount = object.optInt("totalCount", 0);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setTitle("已购课程" + "(" + totalCount + ")");
            }
            // getJSONArray throws if comboCourses is missing; the catch then returns null,
            // although the title has already been updated by that point.
            dataList = (List<PurchasedComboCourseBean.ComboCoursesBean>) GsonHolder.getGson().fromJson(object.getJSONArray("comboCourses").toString(), getResponseType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    protected void loadInitialData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        //login info may have changed, so reload data when logged in
        if(!TextUtils.isEmpty(AccountPrefs.getLoginHintFlag())){
            exchangeHintLayout.setVisibility(View.GONE);
        }else{
            exchangeHintLayout.setVisibility(View.VISIBLE);
        }
        // Reloading on each resume picks up purchases or account changes made on other screens,
        // such as after logging in again from the hint.
        if(VopenApp.isLogin()){
            super.loadInitialData();
        }
    }

    @Override
    protected void appendData(List<PurchasedComboCourseBean.ComboCoursesBean> appendData, boolean clearOld) {
        // Adds nothing to the base behaviour.
        super.appendData(appendData, clearOld);
    }
    /*****************
     * 登录相关接口：
     *****/

    @Override
    public void onLoginStateChanged(int loginState) {

    }

    @Override
    public void onLoginError(String error) {

    }

    @Override
    public void login(String unionId, String openId, int countryCode, Bundle params) {
        //该接口不需要实现
    }

    @Override
    public void logout() {

    }

    @Override
    public void onMergeResult(int msgType, final LoginMergeBean mergeBean) {
        // bindType is stored before the null check so a later onBindSuccess can still read the
        // platform code.
        bindType = msgType;
        progressBar.setVisibility(View.GONE);
        stopLoading();
        if(mergeBean == null){
            return;
        }
        // A merge value of 1 opens the merge dialog; any other value is treated as an immediate
        // successful bind.
        if (mergeBean.getMerge() == 1) {
            mergeDialog = new LoginMergeDialogFragment();
            // Requires the host to be a SigFragmentActivity. commitAllowingStateLoss lets the
            // dialog be added even after the activity state is saved.
            FragmentTransaction fragmentTransaction = ((SigFragmentActivity)getContext()).getFragmentManager().beginTransaction();
            fragmentTransaction.add(mergeDialog, getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
            Bundle arguments = new Bundle();
            arguments.putSerializable("login_merge_info", mergeBean);
            mergeDialog.setArguments(arguments);
            // Not cancelable, so only the dialog's close button or a merge choice ends it.
            mergeDialog.setCancelable(false);
            mergeDialog.setCallback(new LoginMergeDialogFragment.LoginMergeDialogCallback() {
                @Override
                public void onClose() {
                    mergeDialog.dismiss();
                }

                @Override
                public void onMergeSelect(int loginType) {
                    // The mo token is stored in both UserManager and NetworkManager before
                    // merging, so the merge request is sent with it.
                    UserManager.setMoToken(mergeBean.getMoToken());
                    NetworkManager.getInstance().setMoToken(mergeBean.getMoToken());
                    // Type 100 merges into the current account and 200 into the conflicting one;
                    // any other value does nothing.
                    if (loginType == 100){
                        loginPresenter.mergeAccount(mergeBean.getCurrent().getMergeRaw());
                    } else if(loginType == 200){
                        loginPresenter.mergeAccount(mergeBean.getConflict().getMergeRaw());
                    }
                }
            });
        } else {
            ToastUtil.show("绑定成功");
            // Code 13 sets the Weixin bind state, which is what the redeem button checks; code 3
            // sets the Weibo bind state.
            if (msgType == 13) {
                UserManager.setWeixinBindState(1);
            } else if (msgType == 3) {
                UserManager.setWeiboBindState(1);
            }
            ToastUtil.show("绑定" + (msgType == 13 ? "微信" : "微博") + "成功");
        }
    }

    @Override
    public void onBindTypeChanged(int bindType) {

    }

    @Override
    public void onBindMessage(String msg) {

    }

    @Override
    public void onBindSuccess() {
        // This path follows a merge choice, which is when mergeDialog was created in
        // onMergeResult.
        mergeDialog.dismiss();
        ToastUtil.show("绑定成功");
        if(bindType == 13){
            UserManager.setWeixinBindState(1);
        } else if(bindType == 3) {
            UserManager.setWeiboBindState(1);
        }
        ToastUtil.show("绑定" + (bindType == 13 ? "微信" : "微博") + "成功");
    }

    @Override
    public void onBindCancelled() {

    }

    @Override
    public void onMergeMessage(String msg) {

    }

    @Override
    public void onMergeConflict(String msg, LoginMergeBean mergeInfo) {

    }

    @Override
    public void onMergeFailed(String msg) {

    }

    @Override
    public void onMergeSuccess(String msg, LoginMergeBean mergeInfo) {

    }

    @Override
    public void onMergeCancelled(String msg) {

    }

    @Override
    public void onLoginMerge(LoginMergeBean mergeInfo) {

    }

    @Override
    public void onLoginFailed(String msg) {

    }

    @Override
    public void onLoginTimeout(long timeLeft) {

    }

    @Override
    public void onLoginNotice(String msg) {

    }

    @Override
    public void showLoading(String status) {

    }

    @Override
    public void showLoading(String status, String type) {

    }

    @Override
    public void showLoadingCancelable(String status) {

    }

    @Override
    public void showLoadingCancelable(String status, String type) {

    }

    @Override
    public void stopLoading() {

    }

    class LoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure: the server's message is shown and the progress
            // bar is hidden.
            boolean loginState = intent.getBooleanExtra("login_state", false);
            if (!loginState) {
                stopLoading();
                ToastUtil.show(intent.getStringExtra("msg"));
                progressBar.setVisibility(View.GONE);
                return;
            }

            String accessToken = intent.getStringExtra("access_token");
            String refreshToken = intent.getStringExtra("refresh_token");
            LoginUser loginUser = intent.getParcelableExtra("login_user");
            String openId = intent.getStringExtra("open_id");
            String unionId = intent.getStringExtra("unionid");

            // Binds only when the base class's isShowed flag is set. Platform code 13 is the same
            // value onMergeResult maps to Weixin.
            if (PurchasedCourseSetFragment.this.isShowed) {
                loginPresenter.bindThirdParty(13, accessToken, refreshToken, openId, unionId);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the common-questions item to the host's options menu.
        inflater.inflate(R.menu.questions_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_common_questions:
                // Opens the help page inside the app's own browser screen.
                BrowserActivity.start(getContext(), "https://courses.example/special/open_pay_faq_app/");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void networkCallBack(final int type, Bundle params, NetResponse response) {
        // The base class handles the response first; type 1 is the redeem request, where code 200
        // shows a success toast and any other code shows the server's msg.
        super.networkCallBack(type,params,response);
        switch(type){
            case 1:
                if(response.code==200){
                    ToastUtil.show("兑换成功");
                }else{
                    ToastUtil.show(response.msg);
                }
                break;
        }
    }
}
