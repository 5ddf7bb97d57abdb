/*
 * Shows one discounted course bundle and its purchase bar. The bundle id comes from the Intent,
 * and the detail is requested through NetworkManager. networkCallBack parses a ComboVo, and
 * bindCombo fills the header image, the course list adapter and the bottom bar, whose text and
 * enabled state depend on the bundle status and on what the user already owns. As the app bar
 * scrolls, the toolbar switches between dark and white icons and shows or hides the title:
 * setToolbarStyle stores toolbarNormal and invalidates the menu, and onPrepareOptionsMenu reads it
 * back. The detail is reloaded on retry, on a matching AmountOption event and after a successful
 * login result.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.listener.AppBarListener;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.pay.ui.CombinationPayActivity;
import com.netease.vopen.feature.pay.ui.PurchasedCourseSetFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.adapter.CombinationAdapter;
import com.netease.vopen.feature.payment.model.AmountOption;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.unicorn.UnicornHelper;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 专题打折活动
 */
public class CombinationDiscountActivity extends BaseActivity implements NetworkCallback {
    /**
     * Request id handed to NetworkManager; networkCallBack receives it back as its id argument.
     */
    private static final int NETWORK_COMBINATION = 1001;

    /**
     * Intent extra key for the bundle id; CombinationPayActivity reads its id under the same
     * literal.
     */
    private static final String KEY_COMBINATION_ID = "combination_id";

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private SimpleDraweeView topImage;
    private LinearLayout redirectLayout;
    private TextView deductionText;
    private TextView priceText;
    private TextView originPriceText;
    private AppBarLayout appBarLayout;

    /**
     * Last parsed detail, null until a successful response; the share action, the buy click and
     * formatStartTime all check it before use.
     */
    private ComboVo combo;
    private CombinationAdapter adapter;
    private ShareHelper shareHelper;

    /**
     * -1 marks a missing extra; readCombinationId closes the screen for any negative value.
     */
    private int combinationId = -1;

    /**
     * purchased sends a bar click to the purchased-course list instead of payment;
     * hasPurchasedCourse is only OR-ed in bindCombo, so once true it stays true for the activity's
     * life.
     */
    private boolean purchased = false;
    private boolean hasPurchasedCourse = false;

    public static void start(Context ctx, int comboId) {
        Intent it = new Intent();
        it.setClass(ctx, CombinationDiscountActivity.class);
        it.putExtra(KEY_COMBINATION_ID, comboId);
        ctx.startActivity(it);
    }

    /**
     * Same as start(ctx, comboId), but also stores backMain under KEY_BACK_TO_MAIN.
     */
    public static void start(Context ctx, int comboId, boolean backMain) {
        Intent it = new Intent();
        it.setClass(ctx, CombinationDiscountActivity.class);
        it.putExtra(KEY_COMBINATION_ID, comboId);
        it.putExtra(KEY_BACK_TO_MAIN, backMain);
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combination_discount);
        // initViews runs first because loadCombo uses loadingView, and readCombinationId must fill
        // combinationId before the request parameters are built.
        initViews();
        readCombinationId();
        loadCombo();

        // Registration lets onEventMainThread receive AmountOption events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void initViews() {
        redirectLayout = (LinearLayout) findViewById(R.id.combinaiton_discount_redirect_ll);
        // buyClickListener is a field initializer, so it is already set when onCreate reaches this
        // line.
        redirectLayout.setOnClickListener(buyClickListener);

        deductionText = (TextView) findViewById(R.id.combination_discount_deduction_tv);
        priceText = (TextView) findViewById(R.id.combination_discount_price_tv);
        originPriceText = (TextView) findViewById(R.id.combination_discount_origin_price_tv);

        appBarLayout = (AppBarLayout) findViewById(R.id.combination_discount_AppBarLayout);
        // The listener turns raw offsets into states; only the states between fully expanded and
        // fully collapsed pass the offset on to onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(new AppBarListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int offset) {
                if (state == AppBarListener.AppBarState.EXPANDED) {
                    onToolbarExpanded();
                } else if (state == AppBarListener.AppBarState.COLLAPSED) {
                    onToolbarCollapsed();
                } else {
                    CombinationDiscountActivity.this.onOffsetChanged(appBarLayout, offset);
                }
            }
        });

        topImage = (SimpleDraweeView) findViewById(R.id.combination_discount_top_iv);
        recyclerView = (RecyclerView) findViewById(R.id.combination_discount_recycler_view);

        loadingView = (LoadingView) findViewById(R.id.combination_discount_loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCombo();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without data; bindCombo supplies it through setData.
        adapter = new CombinationAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void readCombinationId() {
        // Any negative id, including the -1 default for an absent extra, shows a toast and closes
        // the screen.
        combinationId = getIntent().getIntExtra(KEY_COMBINATION_ID, -1);
        if (combinationId < 0) {
            finish();
            ToastUtil.show("专题id存在问题");
        }
    }


    private void loadCombo() {
        // The loading view stays up until networkCallBack either hides it or switches it to retry.
        loadingView.startLoading();
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, for example 42 becomes "42".
        params.put("comboId", combinationId + "");
        NetworkManager.getInstance().request(this, NETWORK_COMBINATION, null, ApiUrls.URL_COMBO_DETAIL, params);
    }

    /**
     * lightStatusBar feeds isLightStatusBar and initStatusBar; toolbarNormal true selects the dark
     * icon set, false the white one.
     */
    boolean lightStatusBar = false;
    boolean toolbarNormal = true;

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The toolbar is transparent over the header image, and the title stays empty until the
        // bar collapses.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitleTextAppearance(this, R.style.CourseTitleStyle);
        showTitle(null);
    }

    @Override
    public void initStatusBar() {
        // Applies the icon style from lightStatusBar before the base status bar setup runs.
        StatusBarUtil.applyLightStatusBar(this, lightStatusBar);
        super.initStatusBar();
    }

    public void onToolbarExpanded() {
        lightStatusBar = false;
        initStatusBar();
        toolbar.setNavigationIcon(R.drawable.left_back_img);
        setToolbarStyle(true);
        showTitle(null);
    }

    public void onToolbarCollapsed() {
        lightStatusBar = false;
        initStatusBar();
        // The menu invalidation in setToolbarStyle makes onPrepareOptionsMenu set the navigation
        // icon again, to left_back_white, when the menu is next prepared.
        toolbar.setNavigationIcon(R.drawable.left_back);
        setToolbarStyle(false);
        showTitle(combo);
    }

    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is non-positive while scrolling, so its absolute value is used. For example,
        // -250 gives 250, which reaches the 200 threshold and selects white icons plus the title;
        // -50 gives 50 and selects dark icons with no title.
        int offset = Math.abs(i);
        if (offset >= 200) {
            toolbar.setNavigationIcon(R.drawable.left_back_white);
            setToolbarStyle(false);
            showTitle(combo);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_back_img);
            setToolbarStyle(true);
            showTitle(null);
        }
    }

    private void setToolbarStyle(boolean flag) {
        // Invalidating the menu makes onPrepareOptionsMenu reapply the icon set matching the new
        // flag.
        toolbarNormal = flag;
        supportInvalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_feedback_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sharedItem = menu.findItem(R.id.action_share);
        MenuItem feedbackItem = menu.findItem(R.id.action_feedback);
        // Each branch also picks the badge variant of the feedback icon when UnicornHelper reports
        // an unread message.
        if (toolbarNormal) {
            sharedItem.setIcon(R.drawable.icon_cdtl_share);
            if (UnicornHelper.hasUnreadMessage()) {
                feedbackItem.setIcon(R.drawable.feedback_new_msg);
            } else {
                feedbackItem.setIcon(R.drawable.icon_cdtl_feedback);
            }
            toolbar.setNavigationIcon(R.drawable.left_back_img);
        } else {
            sharedItem.setIcon(R.drawable.icon_cdtl_share_white);
            if (UnicornHelper.hasUnreadMessage()) {
                feedbackItem.setIcon(R.drawable.feedback_new_msg_white);
            } else {
                feedbackItem.setIcon(R.drawable.icon_cdtl_feedback_white);
            }
            toolbar.setNavigationIcon(R.drawable.left_back_white);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and feedback are consumed here and return true; any other item goes to the base
        // class.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                shareCombo();
                break;
            case R.id.action_feedback:
                UnicornHelper.openFeedback(this);
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void shareCombo() {
        HashMap<String, String> values = new HashMap<>();
        values.put("SeriescourseID", String.valueOf(combinationId));
        // The click is tracked even when the detail has not loaded; the share itself needs combo.
        OpenEventRecorder.trackEvent(this, "scdp_shareButton_click", values);

        if (combo != null) {
            ShareBean bean = new ShareBean();
            bean.img_url = combo.shareImage;

            HashMap<String, String> params = new HashMap<>();
            params.put("courseId", combo.id + "");

            bean.link = combo.shareUrl;
            bean.desc = combo.description;
            bean.title = combo.title;

            // The Weibo name is left blank and its description null.
            bean.weiboName = "";
            bean.weiboDesc = null;

            if (bean == null) {
                ToastUtil.show(R.string.net_close_error);
            } else {
                ShareScene source;
                source = ShareScene.DEFAULT;
                // The ShareHelper is built once and reused; later shares only reset its scene.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(this, getSupportFragmentManager(), source);
                } else {
                    shareHelper.setShareScene(source);
                }
                // The value 200 given here matches the contentType set on the bean below.
                shareHelper.setStats(200, "", bean.link, -1);
                bean.type = 0;
                bean.typeId = String.valueOf(combo.id);
                bean.contentType = 200;
                bean.shareType = ShareType.PAY_COMBINATION;
                shareHelper.share(bean);
            }
        }

    }


    public void showTitle(ComboVo combo) {
        // A null bundle or an empty title clears the title; this is how the expanded state hides
        // it.
        if (combo != null && !TextUtils.isEmpty(combo.title)) {
            setActionBarTitleText(combo.title);
        } else {
            setActionBarTitleText("");
        }
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int id, Bundle params, NetResponse resp) {
        // Only code 200 counts as success. parseData may still yield null, and bindCombo then
        // returns without touching the views.
        if (resp.code == 200) {
            loadingView.hideLoading();
            combo = resp.parseData(ComboVo.class);
            bindCombo(combo);
        } else {
            loadingView.showRetry();
        }

    }

    @Override
    public void onCancelled(int id) {

    }

    private void bindCombo(ComboVo combo) {
        if (combo == null) {
            return;
        }

        // A comboPurchase of 1 means the bundle itself is owned.
        if (combo.comboPurchase == 1) {
            hasPurchasedCourse = true;
            purchased = true;
        } else if (combo.comboUserCentPrice == 0) {
            boolean allPurchased = true;
            for (ComboVo.ClassifyItemsBean i : combo.classifyItems) {
                for (ComboVo.ClassifyItemsBean.CourseItemsBean j : i.courseItems) {
                    hasPurchasedCourse |= (j.isPurchase == 1);
                    allPurchased &= (j.isPurchase == 1);
                }
            }
            purchased = allPurchased;
        } else {
            for (ComboVo.ClassifyItemsBean i : combo.classifyItems) {
                for (ComboVo.ClassifyItemsBean.CourseItemsBean j : i.courseItems) {
                    hasPurchasedCourse |= (j.isPurchase == 1);
                }
            }
            purchased = false;
        }

        int w = DensityUtil.screenWidth;

        // The header image is requested at screen width, with Integer.MAX_VALUE as the height
        // bound.
        topImage.setImageURI(ImageUtils.buildImageUrlDefault(combo.mobImage, w, Integer.MAX_VALUE));

        adapter.setData(combo);

        // Status 2 enables the bar with a price or a view action, status 1 shows the start time,
        // and any other status shows the ended text; only status 2 leaves the bar clickable.
        if (combo.status == 2) {
            redirectLayout.setEnabled(true);
            if (purchased) {
                deductionText.setVisibility(View.VISIBLE);
                deductionText.setText(R.string.combination_all_course_purchased_tip);
                originPriceText.setVisibility(View.GONE);
                priceText.setText(R.string.combination_view_now);
            } else {
                if (hasPurchasedCourse) {
                    deductionText.setVisibility(View.VISIBLE);
                    deductionText.setText(R.string.combination_deduction_purchased_tip);
                } else {
                    deductionText.setVisibility(View.GONE);
                }
                originPriceText.setVisibility(View.VISIBLE);
                // Prices are in cents, for example 1990 becomes 19.9 before formatting.
                priceText.setText("购买 ¥" + formatPrice(combo.comboUserCentPrice));
                originPriceText.setText("¥" + formatPrice(combo.totalOriginCentPrice));
                // Replaces the paint flags with strike-through plus anti-alias, so the original
                // price is shown crossed out.
                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        } else if (combo.status == 1) {
            // INVISIBLE keeps the row's space in the layout, whereas GONE would collapse it.
            deductionText.setVisibility(View.INVISIBLE);
            originPriceText.setVisibility(View.GONE);
            priceText.setText("开始时间：" + formatStartTime());
            redirectLayout.setEnabled(false);
        } else {
            deductionText.setVisibility(View.INVISIBLE);
            originPriceText.setVisibility(View.GONE);
            priceText.setText("活动已结束");
            redirectLayout.setEnabled(false);
        }
    }

    private static String formatPrice(int cent) {
        // Floating division keeps fractions, so 5 cents becomes 0.05 rather than 0.
        return TextUtil.formatDecimalPlain(cent / 100.0);
    }

    public void onEventMainThread(AmountOption evt) {
        // The event's amount field is compared with the bundle id; only a match reloads.
        if (evt.amount == combinationId) {
            loadCombo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2001 with RESULT_OK triggers a reload.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            //登录后重新放送请求
            loadCombo();
        }
    }

    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (combo != null) {
                // An owned bundle opens the purchased-course list and records a click event;
                // otherwise a logged-in user goes to payment and anyone else to login with request
                // code 32.
                if (purchased) {
                    SigFragmentActivity.start(CombinationDiscountActivity.this, null, PurchasedCourseSetFragment.class);
                    HashMap<String, String> values = new HashMap<>();
                    values.put("SeriescourseID", String.valueOf(combinationId));
                    OpenEventRecorder.trackEvent(CombinationDiscountActivity.this, "scdp_buyButton_click", values);
                } else {
                    if (LoginHelper.isLogin()) {
                        CombinationPayActivity.start(CombinationDiscountActivity.this, String.valueOf(combinationId));
                    } else {
                        LoginActivity.startActivity(CombinationDiscountActivity.this, 32);
                    }
                }
            }
        }
    };

    private String formatStartTime() {
        if (combo == null) {
            return null;
        }
        // startTime is read as epoch milliseconds and shown as month.day hour:minute in the
        // device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("MM.dd HH:mm");
        Date date = new Date(combo.startTime);
        return df.format(date);
    }
}
