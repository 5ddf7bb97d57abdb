/*
 * Renders the agreement line with its check icon and runs a two-step consent dialog flow. A holder
 * comes only from LegalRulesBuilder, which sets mode before binding a root view. Binding builds
 * the linked text straight away from mode and the device's operator type. A plain tap on the line
 * toggles checked, while a tap on a link span opens a page and leaves checked alone. Static
 * helpers store consent in AppCache, call the application hook and post an EventBus event, and
 * showLegalDialog moves from the welcome dialog to a confirm dialog on decline before telling a
 * LegalRulesListener the result.
 */
package com.netease.vopen.feature.homepop.legal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.urs.android.sfl.SdkHelper;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.h5.NativeWebViewActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.text2.TextStyleUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LegalRulesViewHolder implements View.OnClickListener {
    private static final String TAG = "LegalRulesVH";

    private View rootView;
    private TextView rulesView;

    /**
     * Whether the line is ticked; starts false and flips on each plain tap of rulesView.
     */
    private boolean checked;
    /**
     * Chooses text and links: 0 shows the three policy links, 1 adds the operator link to them, 2
     * shows only the operator link; the operator parts appear only when ruleProvider is non-empty.
     */
    private int mode;
    /**
     * Set by every span handler in the rules line so that the TextView's own click, which follows
     * a link tap, is dropped once instead of toggling checked.
     */
    private boolean ignoreClick = false;
    /**
     * Time of the last span tap, whether it was accepted or rejected; it is 0 at start, so the
     * first tap passes isDoubleClick.
     */
    private long lastClickTime;

    /**
     * Private, so each instance comes from LegalRulesBuilder, which assigns mode before bind runs.
     */
    private LegalRulesViewHolder() {

    }

    private void resetChecked() {
        checked = false;
    }

    /**
     * Must run after mode is set, because setupRuleText reads it; with bindActivity the lookup of
     * login_rules_tv searches the whole decor view.
     */
    private void bind(View rootView) {
        this.rootView = rootView;
        rulesView = rootView.findViewById(R.id.login_rules_tv);

        rulesView.setOnClickListener(this);

        setupRuleText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_rules_tv) {
            // A link span already handled this tap, so clear the flag and leave checked as it is.
            if (ignoreClick) {
                ignoreClick = false;
                return;
            }
            // Flips checked and redraws the icon with the new value in one step.
            updateCheckIcon((checked = !checked));
        }
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Sets only the left compound drawable; passing null for the other sides clears any top, right
     * or bottom drawable.
     */
    private void updateCheckIcon(boolean checked) {
        Drawable drawable = getRootView().getResources().getDrawable(R.drawable.login_rules_normal);
        if (checked) {
            drawable = getRootView().getResources().getDrawable(R.drawable.login_rules_select);
        }

        rulesView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void setupRuleText() {
        Context ctx = rootView.getContext();
        String ruleProvider = "";
        // Only the three listed operator types give a provider name; for any other type
        // ruleProvider stays empty and every operator-specific text and link is skipped.
        switch (SdkHelper.getOperatorType(ctx)) {
            case CM :
                ruleProvider = getRootView().getResources().getString(R.string.login_rule_cm);
                break;
            case CT :
                ruleProvider = getRootView().getResources().getString(R.string.login_rule_ct);
                break;
            case CU :
                ruleProvider = getRootView().getResources().getString(R.string.login_rule_cu);
                break;
        }
        String loginRuleBefore = getRootView().getResources().getString(R.string.login_rule);
        // Mode 1 or 2 with a known provider puts the provider name into a format string; any other
        // case, including mode 2 with no provider, keeps the plain login_rule text.
        if (mode == 1) {
            if (!TextUtils.isEmpty(ruleProvider)) {
                loginRuleBefore = getRootView().getResources().getString(R.string.login_rule_onepass, ruleProvider);
            }
        } else if (mode == 2) {
            if (!TextUtils.isEmpty(ruleProvider)) {
                loginRuleBefore = getRootView().getResources().getString(R.string.login_rule_onepass_bind, ruleProvider);
            }
        }

        String loginRuleUrl01 = getRootView().getResources().getString(R.string.login_rule_protocol);
        String loginRuleUrl02 = getRootView().getResources().getString(R.string.login_rule_policy);
        String loginRuleUrl03 = getRootView().getResources().getString(R.string.login_child_rule_policy);

        List<TextStyleUtils.StyledSpan> targets = new ArrayList<>();
        // Policy links appear in modes 0 and 1. Each span sets ignoreClick before the debounce
        // check, so even a rejected double tap still keeps the line from toggling.
        if (mode == 0 || mode == 1) {
            ClickableSpan clickSpan01 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ignoreClick = true;
                    if (!isDoubleClick()) {
                        LegalRulesViewHolder.openServiceAgreement(false);
                    }
                }
            };
            ClickableSpan clickSpan02 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ignoreClick = true;
                    if (!isDoubleClick()) {
                        LegalRulesViewHolder.openPrivacyPolicy();
                    }
                }
            };

            ClickableSpan clickSpan03 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ignoreClick = true;
                    if (!isDoubleClick()) {
                        LegalRulesViewHolder.openChildPrivacyPolicy();
                    }
                }
            };

            targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl01, -1, Color.parseColor("#43B478"), clickSpan01, true));
            targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl02, -1, Color.parseColor("#43B478"), clickSpan02, true));
            targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl03, -1, Color.parseColor("#43B478"), clickSpan03, true));
        }

        // Mode 2 with an unknown operator ends with an empty targets list, so its text has no
        // links at all.
        if (mode == 1 || mode == 2) {
            if (!TextUtils.isEmpty(ruleProvider)) {
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ignoreClick = true;
                        if (!isDoubleClick()) {
                            openOperatorAgreement();
                        }
                    }
                };
                targets.add(new TextStyleUtils.StyledSpan(ruleProvider, -1, Color.parseColor("#43B478"), clickSpan, true));
            }
        }

        // LinkMovementMethod makes the ClickableSpans react to taps; updateCheckIcon then draws
        // the icon for the current state, which is unchecked right after construction.
        rulesView.setText(TextStyleUtils.buildStyledText(getRootView().getContext(), loginRuleBefore, targets));
        rulesView.setMovementMethod(LinkMovementMethod.getInstance());
        updateCheckIcon(checked);
    }

    /**
     * Shows the parent of rulesView, not the TextView alone, so everything in that container shows
     * with it; before bind rulesView is null and nothing happens.
     */
    public void showRules() {
        if (rulesView != null) {
            View container = (View) rulesView.getParent();
            if (null != container) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the parent container as showRules shows it; it also does nothing when unbound.
     */
    public void hideRules() {
        if (rulesView != null) {
            View container = (View) rulesView.getParent();
            if (null != container) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when unbound or when rulesView has no parent.
     */
    public boolean isRulesVisible() {
        if (rulesView != null) {
            View container = (View) rulesView.getParent();
            if (null != container) {
                return container.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Shows the login_rule_tip toast only while unchecked; it needs a bound root view for its
     * context.
     */
    public void showCheckTip() {
        if (checked) {
            return;
        }
        ToastUtil.showCenterToast(getRootView().getContext(), R.string.login_rule_tip);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * With noTitle true the page opens with an explicit title and BASIC browser mode; with false
     * the short overload of BrowserActivity.start is used.
     */
    public static void openServiceAgreement(boolean noTitle) {
        if (noTitle) {
            BrowserActivity.start(VopenApplicationLike.context(), "http://portal.example/special/serviceagreement_open/",
                    "用户协议", 0, false, BrowserActivity.BrowserMode.BASIC);
        } else {
            BrowserActivity.start(VopenApplicationLike.context(), "http://portal.example/special/serviceagreement_open/");
        }
    }

    public static void openPrivacyPolicy() {
        BrowserActivity.start(VopenApplicationLike.context(), "http://portal.example/special/privacyagreement_open",
                "隐私政策", 0, false, BrowserActivity.BrowserMode.BASIC);
    }

    public static void openSdkList() {
        BrowserActivity.start(VopenApplicationLike.context(), "http://portal.example/special/sdk_open",
                "第三方SDK类服务商目录", 0, false, BrowserActivity.BrowserMode.BASIC);
    }

    public static void openChildPrivacyPolicy() {
        BrowserActivity.start(VopenApplicationLike.context(), "https://portal.example/special/privacyagreement_open_children",
                "儿童隐私政策", 0, false, BrowserActivity.BrowserMode.BASIC);
    }

    /**
     * Needs a bound root view. It maps the operator type to a title and page; for any other type
     * title stays empty and nothing opens.
     */
    public void openOperatorAgreement() {
        Context ctx = rootView.getContext();
        String title = "";
        String ruleProviderUrl = "";
        switch (SdkHelper.getOperatorType(ctx)) {
            case CM :
                title = getRootView().getResources().getString(R.string.login_rule_cm);
                ruleProviderUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                break;
            case CT :
                title = getRootView().getResources().getString(R.string.login_rule_ct);
                ruleProviderUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
                break;
            case CU :
                title = getRootView().getResources().getString(R.string.login_rule_cu);
                ruleProviderUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            BrowserActivity.start(VopenApplicationLike.context(), ruleProviderUrl, title, 0, false, BrowserActivity.BrowserMode.BASIC);
        }
    }

    // 1秒内的重复点击视为连击
    private boolean isDoubleClick() {
        // Example: last tap at 3000 ms and a tap at 5000 gives 2000 > 1000, which passes; a tap at
        // 5600 gives 600 and is rejected. The timestamp updates in both cases, so taps kept under
        // a second apart stay rejected.
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;
        if (timeDiff > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Call order: construct with a mode, then bindActivity or bindView, then build. build returns
     * the same holder each time.
     */
    public static class LegalRulesBuilder {
        LegalRulesViewHolder holder;

        public LegalRulesBuilder(int mode) {
            holder = new LegalRulesViewHolder();
            holder.resetChecked();
            // Assigned before any bind call, since binding renders the text from this value at
            // once.
            holder.mode = mode;
        }

        public LegalRulesBuilder bindActivity(Activity activity) {
            holder.bind(activity.getWindow().getDecorView());
            return this;
        }

        public LegalRulesBuilder bindView(View rootView) {
            holder.bind(rootView);
            return this;
        }

        public LegalRulesViewHolder build() {
            return holder;
        }
    }

    /**
     * 同意隐私协议
     */
    public static void acceptRules() {
        // Sets the login-rule agreed flag, then runs the shared post-consent steps in
        // onLegalAgreed.
        AppCache.setLoginRuleAgreed();
        onLegalAgreed();
    }

    /**
     * 是否已经同意过隐私协议
     */
    public static boolean isLegalAccepted() {
        // Reads a different AppCache flag from isLegalConfirmed, which checks the flag set by
        // onLegalAgreed.
        return AppCache.isPrivacyDialogShowed();
    }

    /**
     * 清除隐私协议同意flag的缓存状态
     */
    public static void clearLegalAgreement() {
        AppCache.setPrivacyDialogShowed();
    }

    /**
     * 隐私协议同意后的处理逻辑：
     * 1. setLoginRuleShowFlag
     * 2. doApplicationAgreeLegal
     */
    public static void onLegalAgreed() {
        AppCache.setLoginRuleShowFlag();
        VopenApplicationLike.getInstance().doApplicationAgreeLegal();
        
        // Posted after the application hook, so subscribers see the show flag already set.
        EventBus.getDefault().post(new PrivacyStub());
    }

    /**
     * 是否已经同意过隐私协议
     */
    public static boolean isLegalConfirmed() {
        return AppCache.isLoginRuleShowFlag();
    }

    /**
     * 显示隐私协议
     */
    public static void showLegalDialog(final Context context, final LegalRulesListener listener) {
        UiLog.logInfo(TAG, "doShowLegalDialog:");

        // The holder is never bound here, since the dialog methods take their own Context and use
        // only isDoubleClick from it. pageType is passed as an empty string, so the popup events
        // carry an empty _pt.
        LegalRulesBuilder builder = new LegalRulesBuilder(0);
        LegalRulesViewHolder holder = builder.build();
        holder.buildWelcomeDialog(context, new LegalDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Cancels the dialog before the consent steps; the button handler logs the popup
                // event after this callback returns.
                dialog.cancel();
                LegalRulesViewHolder.onLegalAgreed();
                if (null != listener) {
                    listener.onAccepted();
                }
            }

            @Override
            public void onDecline(Dialog dialog) {
                dialog.cancel();
                // Declining the first dialog does not end the flow but opens the second-level
                // dialog with the same listener.
                showLegalConfirmDialog(context, listener);
            }
        }, "");
    }

    /**
     * 显示隐私协议二级弹框
     */
    public static void showLegalConfirmDialog(final Context context, final LegalRulesListener listener) {
        UiLog.logInfo(TAG, "doShowLegalConfirmDialog:");

        // In this second step, declining ends the flow with onRejected instead of showing another
        // dialog.
        LegalRulesBuilder builder = new LegalRulesBuilder(0);
        LegalRulesViewHolder holder = builder.build();
        holder.buildConfirmDialog(context, new LegalDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.cancel();
                LegalRulesViewHolder.onLegalAgreed();
                if (null != listener) {
                    listener.onAccepted();
                }
            }

            @Override
            public void onDecline(Dialog dialog) {
                dialog.cancel();
                if (null != listener) {
                    listener.onRejected();
                }
            }
        }, "");
    }

    /**
     * Final outcome of the consent flow; when a listener is given, one of these runs once the user
     * presses either button of the second dialog or confirms the first.
     */
    public interface LegalRulesListener {
        void onAccepted();
        void onRejected();
    }

    /**
     * Button callbacks of a dialog; the code receiving them is in charge of dismissing the dialog
     * it is passed.
     */
    public interface LegalDialogListener {
        void onConfirm(Dialog dialog);
        void onDecline(Dialog dialog);
    }

    /**
     * 隐私政策提示窗口
     */
    public Dialog buildWelcomeDialog(final Context context, final LegalDialogListener listener, final String pageType) {
        // Returns null when DialogTool gives no dialog; showLegalDialog ignores the returned
        // value.
        final Dialog dialog;
        dialog = DialogTool.createCustomDialog(context, R.layout.legal_rule_tip_welcome_dialog, DeviceUtil.dpToPxApp(292),
                false, true, null);

        if (dialog == null) {
            return null;
        }

        // Not cancelable, so back press or an outside touch cannot dismiss it; only the two
        // buttons close it, through the listener.
        dialog.setCancelable(false);
        TextView content01 = dialog.findViewById(R.id.login_rule_content_tv01);
        TextView content11 = dialog.findViewById(R.id.login_rule_content_tv11);

        // home01 is the body text, and the next three strings are the labels styled as links
        // inside it.
        String loginRuleUrl01 = context.getString(R.string.login_rule_desc_home01);
        String loginRuleUrl02 = context.getString(R.string.login_rule_desc_sub01);
        String loginRuleUrl03 = context.getString(R.string.login_rule_desc_sub02);
        String loginRuleUrl04 = context.getString(R.string.login_child_rule_policy);

        List<TextStyleUtils.StyledSpan> targets = new ArrayList<>();
        // These spans do not set ignoreClick, since no toggling line is involved; they still share
        // the holder's debounce timestamp.
        ClickableSpan clickSpan01 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "http://portal.example/special/serviceagreement_open/");
                }
            }
        };
        ClickableSpan clickSpan02 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "http://portal.example/special/privacyagreement_open");
                }
            }
        };

        ClickableSpan clickSpan03 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "https://portal.example/special/privacyagreement_open_children");
                }
            }
        };
        // The same targets list and span objects style both content01 and content11.
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl02, -1, Color.parseColor("#FF127FFD"), clickSpan01, true));
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl03, -1, Color.parseColor("#FF127FFD"), clickSpan02, true));
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl04, -1, Color.parseColor("#FF127FFD"), clickSpan03, true));

        content01.setText(TextStyleUtils.buildStyledText(context, loginRuleUrl01, targets, true));
        content01.setMovementMethod(LinkMovementMethod.getInstance());

        content11.setText(TextStyleUtils.buildStyledText(context, context.getString(R.string.login_rule_desc_home11), targets, true));
        content11.setMovementMethod(LinkMovementMethod.getInstance());

        TextView content10 = dialog.findViewById(R.id.login_rule_content_tv10);
        String loginRuleUrl01Red = context.getString(R.string.login_rule_desc_home10);
        String loginRuleUrl02Red = context.getString(R.string.login_rule_desc_sub03);
        List<TextStyleUtils.StyledSpan> targetreds = new ArrayList<>();
        // A span with no click handler only recolors this label.
        TextStyleUtils.StyledSpan redSpan = new TextStyleUtils.StyledSpan(loginRuleUrl02Red, -1, Color.parseColor("#333333"), null, true);
        targetreds.add(redSpan);
        content10.setText(TextStyleUtils.buildStyledText(context, loginRuleUrl01Red, targetreds, true));
        content10.setMovementMethod(LinkMovementMethod.getInstance());
        TextView confirmTV = dialog.findViewById(R.id.login_rule_ok_tv);
        confirmTV.setText("同意并继续");
        // The listener runs first and logging comes after, so the event is reported once the
        // dialog has been handled.
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm(dialog);
                }
                logPopupEvent("同意并继续", pageType, "法务弹窗");
            }
        });

        TextView rejectTV = dialog.findViewById(R.id.login_rule_cancel_tv);
        rejectTV.setText("拒绝，仅浏览");
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDecline(dialog);
                }
                logPopupEvent("拒绝，仅浏览", pageType, "法务弹窗");
            }
        });

        return dialog;
    }

    /**
     * Built the same way as buildWelcomeDialog, but with the confirm layout and a single body
     * text. Its body is home11, which is also the welcome dialog's second paragraph. Its button
     * labels are shorter and are logged under a different tag.
     */
    public Dialog buildConfirmDialog(final Context context, final LegalDialogListener listener, final String pageType) {
        final Dialog dialog;
        dialog = DialogTool.createCustomDialog(context, R.layout.legal_rule_tip_welcome_dialog_confirm, DeviceUtil.dpToPxApp(292),
                false, true, null);

        if (dialog == null) {
            return null;
        }

        dialog.setCancelable(false);
        TextView content02 = dialog.findViewById(R.id.login_rule_content_tv02);

        String loginRuleUrl01 = context.getString(R.string.login_rule_desc_home11);
        String loginRuleUrl02 = context.getString(R.string.login_rule_desc_sub01);
        String loginRuleUrl03 = context.getString(R.string.login_rule_desc_sub02);
        String loginRuleUrl04 = context.getString(R.string.login_child_rule_policy);

        List<TextStyleUtils.StyledSpan> targets = new ArrayList<>();
        ClickableSpan clickSpan01 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "http://portal.example/special/serviceagreement_open/");
                }
            }
        };
        ClickableSpan clickSpan02 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "http://portal.example/special/privacyagreement_open");
                }
            }
        };

        ClickableSpan clickSpan03 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!isDoubleClick()) {
                    NativeWebViewActivity.start(context, "https://portal.example/special/privacyagreement_open_children");
                }
            }
        };
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl02, -1, Color.parseColor("#FF127FFD"), clickSpan01, true));
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl03, -1, Color.parseColor("#FF127FFD"), clickSpan02, true));
        targets.add(new TextStyleUtils.StyledSpan(loginRuleUrl04, -1, Color.parseColor("#FF127FFD"), clickSpan03, true));

        content02.setText(TextStyleUtils.buildStyledText(context, loginRuleUrl01, targets, true));
        content02.setMovementMethod(LinkMovementMethod.getInstance());

        TextView confirmTV = dialog.findViewById(R.id.login_rule_ok_tv);
        confirmTV.setText("同意");
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm(dialog);
                }
                logPopupEvent("同意", pageType, "法务二级弹窗");
            }
        });

        TextView rejectTV = dialog.findViewById(R.id.login_rule_cancel_tv);
        rejectTV.setText("拒绝");
        rejectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDecline(dialog);
                }
                logPopupEvent("拒绝", pageType, "法务二级弹窗");
            }
        });

        return dialog;
    }

    /**
     * Copies the button label, page type and tag into a POPUPBean and passes it to GalaxyReporter.
     */
    public void logPopupEvent(String action, String _pt, String tag) {
        POPUPBean popupBean = new POPUPBean();
        popupBean._pt = _pt;
        popupBean.tag = tag;
        popupBean.action = action;
        GalaxyReporter.reportPopup(popupBean);
    }
}
