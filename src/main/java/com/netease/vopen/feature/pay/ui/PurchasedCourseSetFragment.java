/*
 * Shows the signed-in user's purchased courses: a header for live courses sits above a list of
 * course bundles, and the two are loaded separately. The base class's first-page hook only asks
 * LivePresenter for live courses, while onResume triggers the base list request whenever the user
 * is logged in. Each result sets one of two flags, and updateContentVisibility combines them so
 * the empty state appears only when both are empty. The fragment also handles a switch-account
 * hint, and a broadcast-driven third-party binding flow. That flow goes from the receiver to
 * AccountMergeManager, then to onAccountBindSu, an optional merge dialog, and finally
 * onVopenMergeAccountSu.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.widget.LoginMergeDialog;
import com.netease.vopen.feature.pay.adapter.PurchasedCourseAdapter;
import com.netease.vopen.feature.pay.beans.PayLiveBean;
import com.netease.vopen.feature.pay.beans.PurchasedComboCourseBean;
import com.netease.vopen.feature.pay.presenter.LivePresenter;
import com.netease.vopen.feature.pay.ui.views.PayHeaderView;
import com.netease.vopen.feature.pay.view.LiveView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list page whose rows are ComboCoursesBean items, parsed from the "comboCourses" array of the
 * response. It is also the callback target for login, account-binding and live-course events.
 */
public class PurchasedCourseSetFragment extends BasePullToRefreshRecyclerViewFragment<PurchasedComboCourseBean.ComboCoursesBean>
        implements LoginListener, AccountBindCallback, LiveView {
    //关联微信的类型
    private static final int VOPEN_THIRD_RELATE_WEIXIN = 13;
    /**
     * Bind type compared against the type passed to onAccountBindSu and against bindType. When it
     * matches, the user info is marked as bound for this platform.
     */
    private static final int VOPEN_THIRD_RELATE_WEIBO = 3;

    private ViewGroup actionBarLayout;

    private RelativeLayout loginExchangeLayout;
    private TextView changeLoginHintTv;
    private ImageView loginCloseIcon;
    private ProgressBar loadingBar;
    private LoginStateReceiver loginReceiver;
    private AccountMergeManager loginPresenter;
    /**
     * Saved in onAccountBindSu because onVopenMergeAccountSu receives no type, yet must know which
     * bound flag to set after a merge.
     */
    private int bindType;
    private LoginMergeDialog mergeDialog;
    private LivePresenter payPresenter;
    private PayHeaderView headerView;
    /**
     * Both flags start true, so the empty state cannot appear before both the live result and the
     * list result have reported that they are empty.
     */
    private boolean hasLiveCourses = true;
    private boolean hasListData = true;
    private View noContentLayout;
    private TextView noContentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both presenters report back through this fragment's callback methods. The receiver
        // registered here is unregistered in onDestroy, so the two calls stay paired over the
        // fragment's lifetime.
        loginPresenter = new AccountMergeManager(this);
        payPresenter = new LivePresenter(this);
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration made in onCreate. Unregistering a receiver that was never
        // registered makes Android throw IllegalArgumentException.
        getContext().unregisterReceiver(loginReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_purchase_course_set;
    }

    @Override
    protected View getHeaderView() {
        // headerView is assigned only here. updateList, onPayLiveLoaded and
        // updateContentVisibility all dereference it, so the base class must build the header
        // before any data arrives.
        headerView = new PayHeaderView(getContext());
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.column = getFragOuterColumn();
        galaxyBean._pt = "已购课程页";
        headerView.galaxyBean = galaxyBean;
        return headerView.getRootView();
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        actionBarLayout = (ViewGroup) rootView.findViewById(R.id.action_bar_layout);
        loginExchangeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_exchange_hint);
        changeLoginHintTv = (TextView) rootView.findViewById(R.id.tv_change_login_hint);
        loginCloseIcon = (ImageView) rootView.findViewById(R.id.iv_login_close);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_bar);
        // Any non-empty cached key means the hint was closed before, so the hint stays hidden from
        // the first layout.
        if (!TextUtils.isEmpty(AppCache.getChargeAccountKey())) {
            loginExchangeLayout.setVisibility(View.GONE);
        }
        noContentLayout = rootView.findViewById(R.id.pay_no_content_layout);
        noContentTv = (TextView) rootView.findViewById(R.id.pay_no_content_tv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapterStatusBarHeight(actionBarLayout, true, true, false, -1);
        // Pull-to-refresh is turned off, so the list reloads only through onResume.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Turning clipping off makes the 5dp top padding an initial gap only. Rows still scroll
        // through the padded area instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        int padding = DeviceUtil.dpToPx(getContext(), 5);
        recyclerView.setPadding(0, padding, 0, 0);
        refreshView.setBackgroundColor(Color.WHITE);
        loginCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty value works here, because bindViews and onResume test the key only
                // for emptiness. Storing it keeps the hint hidden on later visits.
                AppCache.setChargeAccountKey("SAVE");
                loginExchangeLayout.setVisibility(View.GONE);
            }
        });
        setupAccountHint();
    }

    /**
     * Builds the hint text with a tappable, colored, non-underlined range. Tapping it opens a
     * confirm dialog, and confirming logs out, opens the login screen and hides the hint bar.
     */
    private void setupAccountHint() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getResources().getString(R.string.login_exchange_account));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                DialogTool.showSelectDialog(getActivity(), "确定退出当前账户并重新登录？", "确定", "取消", new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        LoginHelper.logout();
                        LoginActivity.startActivity(getContext());
                        dialog.dismiss();
                        loginExchangeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The range 10 to 14 is fixed, so the string resource must be at least 14 characters long.
        // A shorter string makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(clickableSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#43B478")), 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight stops the tapped range from showing a colored background.
        // LinkMovementMethod is required for the TextView to pass touches to the ClickableSpan at
        // all.
        changeLoginHintTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        changeLoginHintTv.setMovementMethod(LinkMovementMethod.getInstance());
        changeLoginHintTv.setText(spannableString);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        PurchasedCourseAdapter purchasedCourseAdapter = new PurchasedCourseAdapter(getActivity(), dataList);
        // One tracking bean is created per adapter and shared by every click. It is attached to
        // whichever item bean was tapped before the action runs.
        final GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.column = getFragOuterColumn();
        galaxyBean._pt = "已购课程页";
        galaxyBean._pm = "录播课程";
        purchasedCourseAdapter.galaxyInfo = galaxyBean;
        purchasedCourseAdapter.setClickListener(new PurchasedCourseAdapter.CourseClickListener() {
            @Override
            public void onCourseClick(Object object) {
                // Three item bean types get the same treatment: attach tracking, perform the
                // action, log the click. Objects of any other type are ignored.
                if (object instanceof PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean mItem = (PurchasedComboCourseBean.ComboCoursesBean.CourseInfoBean) object;
                    mItem.setBeanOuterGalaxy(galaxyBean);
                    VActionManager.performAction(getActivity(), mItem);
                    logRccEvent(mItem.getEVRefreshTime(), String.valueOf(mItem.id), String.valueOf(mItem.getType()));
                } else if (object instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean mItem = (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean) object;
                    mItem.setBeanOuterGalaxy(galaxyBean);
                    VActionManager.performAction(getActivity(), mItem);
                    logRccEvent(mItem.getEVRefreshTime(), String.valueOf(mItem.id), String.valueOf(mItem.getType()));
                } else if (object instanceof PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean) {
                    PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean mItem = (PurchasedComboCourseBean.ComboCoursesBean.ComboInfoBean.ComboClassifyInfosBean.ClassifyCourseInfosBean) object;
                    mItem.setBeanOuterGalaxy(galaxyBean);
                    VActionManager.performAction(getActivity(), mItem);
                    logRccEvent(mItem.getEVRefreshTime(), String.valueOf(mItem.id), String.valueOf(mItem.getType()));
                }
            }
        });
        return purchasedCourseAdapter;
    }

    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ComboCoursesBean objects rather than maps.
        return new TypeToken<List<PurchasedComboCourseBean.ComboCoursesBean>>() {
        }.getType();
    }


    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.userCourseItemsUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returning null means the request carries no extra parameters from this fragment.
        return null;
    }

    @Override
    protected List<PurchasedComboCourseBean.ComboCoursesBean> parseResponse(NetResponse response) {
        // A detached fragment yields null instead of parsed data.
        if (getActivity() == null) return null;

        try {
            // The payload must be a JSON object with a "comboCourses" array. A missing key or a
            // non-array value throws JSONException, which the catch turns into a null result.
            JSONObject jsonObject = new JSONObject(response.data.toString());
            String comboCoursesJson = jsonObject.getJSONArray("comboCourses").toString();

            List<PurchasedComboCourseBean.ComboCoursesBean> comboList = GsonHolder.getGson().fromJson(comboCoursesJson, getDataType());
            return comboList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Left empty because row taps are handled through the adapter's CourseClickListener.
     */
    @Override
    protected void onItemClicked(View view, int position) {
    }

    @Override
    protected void loadFirstPage() {
        // Overridden so that whenever the base class asks for the first page, only the live-course
        // header is requested. The list itself is fetched through super.loadFirstPage in onResume.
        payPresenter.requestPayLive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint's visibility is re-checked on every resume, so closing it elsewhere takes
        // effect here too.
        if (!TextUtils.isEmpty(AppCache.getChargeAccountKey())) {
            loginExchangeLayout.setVisibility(View.GONE);
        } else {
            loginExchangeLayout.setVisibility(View.VISIBLE);
        }
        // The list is reloaded on every resume, but only for a logged-in user. Otherwise the
        // current rows stay as they are.
        if (LoginHelper.isLogin()) {
            super.loadFirstPage();
        }
    }

    @Override
    protected void updateList(List<PurchasedComboCourseBean.ComboCoursesBean> newData, boolean clearData) {
        // The refresh time is stamped on the adapter before the base update runs. That way the
        // adapter already holds the new time when the rows are rebound.
        mRefreshTime = System.currentTimeMillis();
        if (adapter instanceof PurchasedCourseAdapter) {
            ((PurchasedCourseAdapter) adapter).evRefreshTime = mRefreshTime;
        }
        super.updateList(newData, clearData);
        // Checks dataList after the base class has merged newData. So with clearData false, rows
        // kept from earlier still count as list data.
        if(CollectionUtils2.isEmpty(dataList)) {
            hasListData  = false;
            headerView.setPayCourseTipsTv(false);
        } else {
            hasListData  = true;
            headerView.setPayCourseTipsTv(true);
        }
        updateContentVisibility();
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.questions_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_common_questions) {
            // Opens the help page inside the app's browser activity and consumes the menu event.
            BrowserActivity.start(getContext(), "https://help.example/pay-faq/");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void networkCallBack(int id, Bundle params, NetResponse result) {
        super.networkCallBack(id, params, result);
    }

    @Override
    public void login(String token, String secret, int platform, Bundle bundle) {
    }

    public void onLoginCallback(int result, String message) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void showDialogLoading(String message) {
    }

    @Override
    public void showDialogLoading(String dialogTitle, String message) {
    }

    @Override
    public void showDialogLoadingCancelable(String message) {
    }

    @Override
    public void showDialogLoadingCancelable(String dialogTitle, String message) {
    }

    @Override
    public void stopDialogLoading() {
    }

    @Override
    public void onGetServerTimeError(String msg) {
    }

    @Override
    public void onGetServerTimeSu(long serverTime) {
    }

    @Override
    public void onAccountBindErr(String msg) {
    }

    @Override
    public void onAccountBindSu(final int type, final LoginMergeBean bean) {
        // Kept for onVopenMergeAccountSu, which fires later without the type.
        this.bindType = type;
        loadingBar.setVisibility(View.GONE);
        stopDialogLoading();
        if (bean != null) {
            // When getMerge() returns 1, the user must choose between accounts in a dialog. Any
            // other value counts as a direct bind success.
            if (bean.getMerge() == 1) {
                mergeDialog = new LoginMergeDialog();
                // The context is cast to SigFragmentActivity, so this fragment must be hosted by
                // that activity type or the cast throws. commitAllowingStateLoss lets the dialog
                // be added even after the host has saved its state.
                FragmentTransaction transaction = ((SigFragmentActivity) (getContext())).getFragmentManager().beginTransaction();
                transaction.add(mergeDialog, getClass().getSimpleName());
                transaction.commitAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_merge_info", bean);
                mergeDialog.setArguments(bundle);
                // The dialog cannot be cancelled with back or an outside tap. Only the listener's
                // onCancel dismisses it.
                mergeDialog.setCancelable(false);
                mergeDialog.setMergeListener(new LoginMergeDialog.LoginMergeListener() {
                    @Override
                    public void onCancel() {
                        mergeDialog.dismiss();
                    }

                    @Override
                    public void onChoose(int type) {
                        // The token from the bind result is stored in both the user info and
                        // NetworkManager before the merge request. This way the merge call goes
                        // out with the new token.
                        LoginUserInfo.setMoToken(bean.getMoToken());
                        NetworkManager.getInstance().updateMoToken(bean.getMoToken());
                        // A choice of 100 merges with the current account's raw data and 200 with
                        // the conflict account's raw data. Any other value sends nothing.
                        if (type == 100) {
                            loginPresenter.mergeAccount(bean.getCurrent().getMergeRaw());
                        } else if (type == 200) {
                            loginPresenter.mergeAccount(bean.getConflict().getMergeRaw());
                        }
                    }
                });
            } else {
                ToastUtil.show("绑定成功");
                // Only the two known types set a bound flag. The label below uses the first name
                // only for VOPEN_THIRD_RELATE_WEIXIN, and the second name for every other type.
                if (type == VOPEN_THIRD_RELATE_WEIXIN) {
                    LoginUserInfo.setWeixinBound(1);
                } else if (type == VOPEN_THIRD_RELATE_WEIBO) {
                    LoginUserInfo.setWeiboBound(1);
                }
                ToastUtil.show("绑定" + (type == VOPEN_THIRD_RELATE_WEIXIN ? "微信" : "微博") + "成功");
            }
        }
    }

    @Override
    public void onAccountunBindSu(int type) {
    }

    @Override
    public void onAccountUnbindErr(String msg) {

    }

    @Override
    public void onbindPassPortSu(LoginMergeBean bean) {
    }

    @Override
    public void onbindPassPortErr(String msg) {
    }

    @Override
    public void onVopenPhoneBindSu(String phone, LoginMergeBean bean) {
    }

    @Override
    public void onVopenPhoneBindErr(String msg) {
    }

    @Override
    public void onChangePhoneSu(String phone, LoginMergeBean bean) {
    }

    @Override
    public void onChangePhoneErr(String msg) {
    }

    @Override
    public void onVopenMergeAccountSu() {
        // Relies on mergeDialog having been created by the merge branch of onAccountBindSu earlier
        // in the same flow.
        mergeDialog.dismiss();
        ToastUtil.show("绑定成功");
        if (bindType == VOPEN_THIRD_RELATE_WEIXIN) {
            LoginUserInfo.setWeixinBound(1);
        } else if (bindType == VOPEN_THIRD_RELATE_WEIBO) {
            LoginUserInfo.setWeiboBound(1);
        }
        ToastUtil.show("绑定" + (bindType == VOPEN_THIRD_RELATE_WEIXIN ? "微信" : "微博") + "成功");
    }

    @Override
    public void onVopenMergeAccountErr() {
    }


    /**
     * Listens for the login action from the third-party login flow. Only senders holding the named
     * permission can deliver it.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter("com.netease.vopen.feature.login.weixin");
        getContext().registerReceiver(loginReceiver, filter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    @Override
    public void onThirdChangeTokenSu(int media) {
    }

    @Override
    public void onThirdChangeTokenErr(String msg) {
    }

    @Override
    public void onPayLiveLoaded(PayLiveBean payLive) {
        headerView.bindPayLive(payLive);
        // A null bean and an empty list both count as no live courses. The header is bound before
        // this check either way.
        if(payLive == null || CollectionUtils2.isEmpty(payLive.list)) {
            hasLiveCourses = false;
        } else {
            hasLiveCourses = true;
        }
        updateContentVisibility();
    }

    @Override
    protected void showNoData() {
        // Only hides the loading view. The real empty state comes from updateContentVisibility.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Chooses between the empty state and the header, using the two flags set by updateList and
     * onPayLiveLoaded. Whichever of the two results arrives second decides the final view.
     */
    private void updateContentVisibility() {
        // Nothing purchased at all: show the empty state with the switch-account link
        if(!hasLiveCourses && !hasListData) {
            // Same text, span range and confirm dialog as setupAccountHint. It is rebuilt on every
            // empty result, and confirming hides the top hint bar, not this empty-state layout.
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(getResources().getString(R.string.login_exchange_account));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    DialogTool.showSelectDialog(getActivity(), "确定退出当前账户并重新登录？", "确定", "取消", new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            LoginHelper.logout();
                            LoginActivity.startActivity(getContext());
                            dialog.dismiss();
                            loginExchangeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#43B478")), 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            noContentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            noContentTv.setMovementMethod(LinkMovementMethod.getInstance());
            noContentTv.setText(spannableString);

            noContentLayout.setVisibility(View.VISIBLE);
            // The header is hidden together with its live section, so only the empty-state layout
            // is left above the list.
            headerView.getRootView().setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.GONE);
            headerView.getRootView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner receiver, so it can reach the presenter, the loading bar and isShowed on the fragment.
     */
    class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so a broadcast without it takes the failure branch.
            boolean loginOk = intent.getBooleanExtra("login_state", false);
            if (!loginOk) {
                stopDialogLoading();
                ToastUtil.show(intent.getStringExtra("msg"));
                // On failure, the loading indicators are cleared and the broadcast's message is
                // shown.
                loadingBar.setVisibility(View.GONE);
            } else {
                String access_token = intent.getStringExtra("access_token");
                String refresh_token = intent.getStringExtra("refresh_token");
                LoginUser user = (LoginUser) intent.getParcelableExtra("login_user");
                String open_id = intent.getStringExtra("open_id");
                String unionid = intent.getStringExtra("unionid");
                // Binding is requested only while the fragment is shown, so a successful login
                // broadcast that arrives while it is hidden is dropped. The bind type is always
                // VOPEN_THIRD_RELATE_WEIXIN.
                if (isShowed) {
                    loginPresenter.bindThirdPartyWithUnionId(VOPEN_THIRD_RELATE_WEIXIN, access_token, refresh_token, open_id, unionid);
                }
            }
        }
    }

    /**
     * Reports one course click with fixed page and module labels. The rid is the item's refresh
     * time turned into text, for example 42 becomes "42".
     */
    private void logRccEvent(long rid, String id, String type) {
        RCCBean rccBean = new RCCBean();
        rccBean._pt = "已购课程页";
        rccBean._pm = "录播课程";
        rccBean.column = getFragOuterColumn();
        rccBean.rid = String.valueOf(rid);
        rccBean.id = id;
        rccBean.type = type;
        GalaxyReporter.reportRcc(rccBean);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends the data collected by EVManager each time the view is torn down.
        EVManager.getInstance().sendToGalaxy();
    }
}
