/*
 * Builds and shows the app's dialogs and a full-screen wheel-picker popup from layout resources,
 * and wires their buttons to caller callbacks. Most public methods funnel into one of three
 * builders: createCustomDialog, createFixedRatioDialog and createWrapHeightDialog. Each builder
 * creates an AlertDialog, shows it, sizes its window (80% of screen width unless told otherwise),
 * clears its background and installs the layout. It then hands the dialog to an
 * OnDialogCreatedListener that fills in texts and click handlers. The window is shown before that
 * listener runs, so findViewById on the dialog already sees the installed layout. A builder
 * returns null when showing fails with a BadTokenException, and callers must allow for that; among
 * these dialogs, only showSubTipDialog's confirm button and the close icon dismiss on their own.
 */
package com.netease.vopen.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newcmt.views.JubaoDialogView;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.wheel.adapter.WheelViewAdapter;
import com.netease.vopen.view.wheel.widget.WheelView;

/**
 * Holds only static methods and no fields, so each call builds an independent dialog and all
 * per-dialog state lives in the anonymous listeners that call captures.
 */
public class DialogTool {

    /**
     * Shorthand for a dialog that closes on an outside touch and on back, at the default 80%
     * width; a null context or a failed show yields null.
     */
    public static Dialog showCustomDialog(final Context context, int layoutId, OnDialogCreatedListener listener) {
        return showCustomDialogCancelable(context, layoutId, true, listener);
    }
    /**
     * The flag reaches createCustomDialog as canceledOnTouchOutside, while its cancelable argument
     * is fixed at true, so back still closes the dialog when this flag is false. A width of -1
     * selects the 80% default.
     */
    public static Dialog showCustomDialogCancelable(final Context context,int layoutId,boolean cancelable,OnDialogCreatedListener listener){
        return createCustomDialog(context, layoutId, -1, cancelable, true, listener);
    }
    /**
     * Core builder: width is in pixels, and zero or less falls back to 80% of the display width.
     * Returns null for a null context or when the window cannot be shown.
     */
    public static Dialog createCustomDialog(final Context context, int layoutId, int width, boolean canceledOnTouchOutside, boolean cancelable, OnDialogCreatedListener listener){
        if (context == null) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        // A freshly created dialog is never showing, so this always calls show(). It comes first
        // because the AlertDialog builds its own window content when first shown, which would
        // otherwise replace the layout installed below.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }
        // Attributes are read and written back after show so the new width applies to the live
        // window; the height keeps whatever the window already has.
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        if (width > 0) {
            lp.width = width;
        } else {
            // The cast truncates, so a 1080 px display gives 864 and a 1081 px one gives 864.8,
            // which becomes 864.
            lp.width = (int) (DeviceUtil.getDisplayWidth(context) * 0.8);
        }
        UiLog.logInfo("DialogTool", "width-->" + +lp.width + "height-->" + lp.height);
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawableResource(R.color.trans);
        // Installing the layout here replaces the alert's default content, so the listener below
        // finds only this layout's views.
        window.setContentView(layoutId);
        // The listener runs synchronously, after the layout is in place, so it can look up views
        // and set texts before the dialog is returned.
        if (listener != null) {
            listener.onCreated(dialog);
        }
        return dialog;
    }

    /**
     * Full-screen loading dialog in the TransAlertDialog style with an animated image; context
     * must be non-null here, and cancelable controls both the back key and outside touches.
     */
    public static Dialog showLoadingDialog(Context context, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransAlertDialog)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // Both dimensions fill the screen, unlike the 80%-wide boxes the other builders make.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        UiLog.logInfo("DialogTool", "width-->" + +lp.width + "height-->" + lp.height);
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        // Installed after show for the same reason as in createCustomDialog, so the AlertDialog's
        // own content does not replace it.
        window.setContentView(R.layout.dialog_simple_loading);

        // Fresco loads the loop drawable from resources, and with auto-play on its animation
        // starts once the controller is attached to the view below.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.loading_loop)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();

        // The view with id pull_to_refresh_progress in dialog_simple_loading must be a
        // SimpleDraweeView, or this cast fails.
        SimpleDraweeView fresco = (SimpleDraweeView) dialog.findViewById(R.id.pull_to_refresh_progress);
        fresco.setController(controller);
        return dialog;
    }

    /**
     * Confirm dialog with default colors: confirm text in color_ff47b379 and cancel text in
     * content_color.
     */
    public static Dialog showConfirmDialog(final Context context, final String title,
                                           final String content, final String sureStr,
                                           final String cancelStr,
                                           final OnSureCancelListener listener) {
        return showConfirmDialogWithColors(context, title, content, sureStr, cancelStr,
                R.color.color_ff47b379, R.color.content_color,
                listener);
    }

    /**
     * Two-button dialog built through showCustomDialog, so an outside touch and back both cancel
     * it. The two colors are color resource ids resolved through getResources().getColor, not ARGB
     * values. listener is required, because both click handlers call it without a null check;
     * neither click dismisses, so the listener decides.
     */
    public static Dialog showConfirmDialogWithColors(final Context context, final String title,
                                                     final String content, final String sureStr, final String cancelStr, final int sureColor, final int cancelColor,
                                                     final OnSureCancelListener listener) {
        return showCustomDialog(context,
                R.layout.dialog_common_tip,
                new OnDialogCreatedListener() {

                    @Override
                    public void onCreated(final Dialog dialog) {
                        final TextView sure = (TextView) dialog.findViewById(R.id.ok_tv);
                        final TextView cancel = (TextView) dialog.findViewById(R.id.cancel_tv);
                        TextView title_tv = (TextView) dialog.findViewById(R.id.mgs_title);
                        TextView content_tv = (TextView) dialog.findViewById(R.id.mgs_content);
                        // Visibility is set in both branches, so the result does not depend on the
                        // layout's default.
                        if (!TextUtils.isEmpty(title)) {
                            title_tv.setVisibility(View.VISIBLE);
                            title_tv.setText(title);
                        } else {
                            title_tv.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            content_tv.setVisibility(View.VISIBLE);
                            content_tv.setText(content);
                        } else {
                            content_tv.setVisibility(View.GONE);
                        }
                        // Null and "" both count as empty, so either falls back to the shared
                        // R.string.sure and R.string.cancel texts.
                        if (!TextUtils.isEmpty(sureStr)) {
                            sure.setText(sureStr);
                        } else {
                            sure.setText(R.string.sure);
                        }
                        if (!TextUtils.isEmpty(cancelStr)) {
                            cancel.setText(cancelStr);
                        } else {
                            cancel.setText(R.string.cancel);
                        }
                        sure.setTextColor(context.getResources().getColor(sureColor));
                        cancel.setTextColor(context.getResources().getColor(cancelColor));
                        sure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.onSure(dialog);
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.onCancel(dialog);
                            }
                        });
                    }
                });
    }

    /**
     * Same layout and flow as the string version, but takes string resource ids, where 0 means
     * omitted; text colors are left as the layout defines them.
     */
    public static Dialog showConfirmDialogByResIds(final Context context, final int titleResId,
                                                   final int contentResId, final int sureResId,
                                                   final int cancelResId,
                                                   final OnSureCancelListener listener) {
        return showCustomDialog(context,
                R.layout.dialog_common_tip,
                new OnDialogCreatedListener() {

                    @Override
                    public void onCreated(final Dialog dialog) {
                        final TextView sure = (TextView) dialog.findViewById(R.id.ok_tv);
                        final TextView cancel = (TextView) dialog.findViewById(R.id.cancel_tv);
                        TextView title_tv = (TextView) dialog.findViewById(R.id.mgs_title);
                        TextView content_tv = (TextView) dialog.findViewById(R.id.mgs_content);
                        // A 0 id becomes null, which the checks below treat as empty: titleResId 0
                        // hides the title, and sureResId 0 shows R.string.sure.
                        String title = titleResId == 0 ? null : context.getString(titleResId);
                        String content = contentResId == 0 ? null : context.getString(contentResId);
                        String sureStr = sureResId == 0 ? null : context.getString(sureResId);
                        String cancelStr = cancelResId == 0 ? null : context.getString(cancelResId);
                        if (!TextUtils.isEmpty(title)) {
                            title_tv.setVisibility(View.VISIBLE);
                            title_tv.setText(title);
                        } else {
                            title_tv.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            content_tv.setVisibility(View.VISIBLE);
                            content_tv.setText(content);
                        } else {
                            content_tv.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(sureStr)) {
                            sure.setText(sureStr);
                        } else {
                            sure.setText(R.string.sure);
                        }
                        if (!TextUtils.isEmpty(cancelStr)) {
                            cancel.setText(cancelStr);
                        } else {
                            cancel.setText(R.string.cancel);
                        }

                        sure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.onSure(dialog);
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.onCancel(dialog);
                            }
                        });
                    }
                });
    }

    /**
     * Single-button alert with content in content_color that closes on an outside touch and on
     * back.
     */
    public static Dialog showAlertDialog(Context context, String title, String content, String sureStr, OnSureCancelListener listener) {
        return showAlertDialogFull(context, title, content, R.color.content_color, sureStr, true, listener);
    }

    /**
     * cancelable only governs outside-touch cancel; back stays enabled, as in
     * showCustomDialogCancelable.
     */
    public static Dialog showAlertDialogCancelable(Context context, String title, String content, String sureStr, boolean cancelable, OnSureCancelListener listener) {
        return showAlertDialogFull(context, title, content, R.color.content_color, sureStr, cancelable, listener);
    }

    /**
     * One-button alert on dialog_alert. Only the empty cases change visibility, so a non-empty
     * title or content relies on the layout showing it by default. OK calls onSure only when
     * listener is non-null and never dismisses, and onCancel is never called here. With a null
     * listener the dialog closes only by back or, when cancelable, by an outside touch.
     */
    public static Dialog showAlertDialogFull(final Context context, final String title,
                                             final String content, final int contentColor, final String sureStr, final boolean cancelable,
                                             final OnSureCancelListener listener) {
        return showCustomDialogCancelable(context, R.layout.dialog_alert, cancelable, new OnDialogCreatedListener() {
            @Override
            public void onCreated(final Dialog dialog) {
                TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
                TextView content_tv = (TextView) dialog.findViewById(R.id.mgs_content);
                TextView title_tv = (TextView) dialog.findViewById(R.id.mgs_title);
                if (TextUtils.isEmpty(content)) {
                    content_tv.setVisibility(View.GONE);
                } else {
                    content_tv.setTextColor(context.getResources().getColor(contentColor));
                    content_tv.setText(content);
                }
                if (TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.GONE);
                } else {
                    title_tv.setText(title);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    ok_tv.setText(sureStr);
                } else {
                    ok_tv.setText(R.string.sure);
                }
                ok_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * Dialog with an optional check box. Outside touches do not cancel it, but back does. Confirm
     * passes the box's state to onSure, cancel calls onCancel, and neither dismisses; both are
     * skipped when listener is null.
     */
    public static Dialog showCheckDialog(Context context, String title, String checkLabel, int checkTextColor, String sureStr, String cancelBtn, OnCheckConfirmListener listener) {
        return showCustomDialogCancelable(context, R.layout.dialog_with_check_layout, false, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                TextView cancel_tv = (TextView) dialog.findViewById(R.id.tv_cancle);
                TextView title_tv = (TextView) dialog.findViewById(R.id.tv_title);
                CheckBox cb = (CheckBox) dialog.findViewById(R.id.check_box_tip);
                // No fallback here: an empty cancelBtn keeps whatever text the layout gives the
                // cancel view.
                if (!TextUtils.isEmpty(cancelBtn)) {
                    cancel_tv.setText(cancelBtn);
                }
                // setCompoundDrawables draws each drawable within its own bounds, so both icons
                // get an explicit 16 dp square; with empty bounds nothing would be drawn.
                Drawable checkedDrawable = context.getDrawable(R.drawable.icon_button_light_green_check);
                checkedDrawable.setBounds(0, 0, DeviceUtil.dpToPxApp(16), DeviceUtil.dpToPxApp(16));
                Drawable uncheckedDrawable = context.getDrawable(R.drawable.icon_button_gray_uncheck);
                uncheckedDrawable.setBounds(0, 0, DeviceUtil.dpToPxApp(16), DeviceUtil.dpToPxApp(16));

                if (TextUtils.isEmpty(checkLabel)) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                    cb.setText(checkLabel);
                    // Only a positive value is applied as the text color; zero or a negative int
                    // keeps the layout's color.
                    if (checkTextColor > 0) {
                        cb.setTextColor(checkTextColor);
                    }

                    // The box starts with the unchecked icon, and the change listener swaps icons
                    // on every toggle, so the icon follows isChecked with no extra state.
                    cb.setCompoundDrawables(uncheckedDrawable, null, null, null);

                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                cb.setCompoundDrawables(checkedDrawable, null, null, null);
                            } else {
                                cb.setCompoundDrawables(uncheckedDrawable, null, null, null);

                            }
                        }
                    });
                }

                if (TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.GONE);
                } else {
                    title_tv.setText(title);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the box's state at the tap; while the box is hidden the user
                            // cannot toggle it, so the value cannot change.
                            listener.onSure(dialog, cb.isChecked());
                        }
                    }
                });
                cancel_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancel(dialog);
                        }
                    }
                });
            }
        });
    }

    /***
     * 显示进度条弹框
     */
    public static Dialog showProgressDialog(Context context, String title, String content, boolean cancelable) {
        // Only fills in title and message, hiding either when empty; nothing here updates
        // progress. cancelable governs outside touches only, and back still closes it.
        return showCustomDialogCancelable(context, R.layout.dialog_progress, cancelable, new OnDialogCreatedListener() {
            @Override
            public void onCreated(Dialog dialog) {
                TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
                TextView message_tv = (TextView) dialog.findViewById(R.id.message_tv);
                if (TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.GONE);
                } else {
                    title_tv.setText(title);
                }
                if (TextUtils.isEmpty(content)) {
                    message_tv.setVisibility(View.GONE);
                } else {
                    message_tv.setText(content);
                }
            }
        });
    }

    /***
     * 显示滚轮dialog
     */
    public static void showWheelPicker(final Context context, View anchor, final OnItemPickedListener listener, WheelViewAdapter adapter, int currentItem) {
        // Inflated with a null parent, so the root's own layout params are ignored and the
        // PopupWindow's MATCH_PARENT size applies instead.
        View pickView = LayoutInflater.from(context).inflate(R.layout.age_choose_layout, null);
        // The last argument makes the popup focusable, so it receives key events and touches while
        // open.
        final PopupWindow popWin = new PopupWindow(pickView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWin.setAnimationStyle(R.style.popwin_anim_style);
        // Shown centered over the whole screen; anchor only supplies the window token, so it must
        // already be attached to a window.
        popWin.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View contentBg = pickView.findViewById(R.id.content_bg);
        // Setting even a null click listener marks content_bg clickable, so taps inside the panel
        // stop there and never reach the root's dismiss handler below.
        contentBg.setOnClickListener(null);
        View bg = pickView;
        // Taps on the surrounding area close the popup without any callback.
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        final WheelView wv = (WheelView) pickView.findViewById(R.id.wheel_view);
        wv.setViewAdapter(adapter);
        // currentItem is an index into the adapter's items; 0 selects the first.
        wv.setCurrentItem(currentItem);
        TextView ok = (TextView) pickView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the wheel's index at the moment of the tap, then closes the popup;
                // listener is required, because it is called without a null check.
                listener.onItemPicked(pickView, wv.getCurrentItem());
                popWin.dismiss();
            }
        });
        TextView cancel = (TextView) pickView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
    }

    /**
     * Shows a JubaoDialogView built for the given target type and id and returns it already
     * showing; this path never returns null.
     */
    public static Dialog showJubaoDialog(Context context, int targetType, int targetId) {
        Dialog dialog = new JubaoDialogView(context, targetType, targetId);
        dialog.show();
        return dialog;
    }

    /**
     * Single-button tip on the fixed-ratio builder, so an outside touch cancels it. Confirm calls
     * onSure when listener is non-null and leaves the dialog open; onCancel is never called.
     */
    public static Dialog showTipDialog(final Context context, final String title, final String sureStr, OnSureCancelListener listener) {
        return showFullWidthDialog(context, R.layout.dialog_tip_layout, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                final TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                TextView title_tv = (TextView) dialog.findViewById(R.id.tv_title);
                if (!TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText(title);
                } else {
                    title_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * Title-and-subtitle tip on the wrap-height builder, with outside-touch cancel off. Unlike the
     * other tips, confirm dismisses the dialog itself, even when listener is null.
     */
    public static Dialog showSubTipDialog(final Context context, final String title, final String subTitle, final String sureStr, OnSureCancelListener listener) {
        return createWrapHeightDialog(context, R.layout.dialog_tip_layout1, false, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                final TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                TextView title_tv = (TextView) dialog.findViewById(R.id.tv_title);
                TextView sub_title_tv = (TextView) dialog.findViewById(R.id.tv_sub_title);
                if (!TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText(title);
                } else {
                    title_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    sub_title_tv.setVisibility(View.VISIBLE);
                    sub_title_tv.setText(subTitle);
                } else {
                    sub_title_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSure(dialog);
                        }
                        // Runs after onSure, so the listener still sees the dialog open and can
                        // read its views.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Each id is resolved at once with getString, so all three must name real strings. The
     * 0-means-omitted rule of showConfirmDialogByResIds does not apply, since getString(0) throws
     * Resources.NotFoundException.
     */
    public static Dialog showSelectDialogByResIds(final Context context, final int titleResId, final int sureResId, final int cancelResId, final OnSureCancelListener listener) {
        return showSelectDialog(context, context.getString(titleResId), context.getString(sureResId), context.getString(cancelResId), listener);
    }

    /**
     * Two-button select dialog on the fixed-ratio builder, with outside-touch cancel on. listener
     * is required, because both handlers call it without a null check, and neither button
     * dismisses.
     */
    public static Dialog showSelectDialog(final Context context, final String title, final String sureStr, final String cancelStr, OnSureCancelListener listener) {
        return showFullWidthDialog(context, R.layout.dialog_select_layout, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                final TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                final TextView cancel_tv = (TextView) dialog.findViewById(R.id.tv_cancle);
                TextView title_tv = (TextView) dialog.findViewById(R.id.tv_title);
                // An empty title hides the title line; the button texts below fall back to
                // R.string.sure and R.string.cancel.
                if (!TextUtils.isEmpty(title)) {
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText(title);
                } else {
                    title_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                if (!TextUtils.isEmpty(cancelStr)) {
                    cancel_tv.setText(cancelStr);
                } else {
                    cancel_tv.setText(R.string.cancel);
                }

                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSure(dialog);
                    }
                });

                cancel_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }

    /**
     * All four ids are resolved immediately, so each must name a real string; the content text
     * becomes the content line of showCustomizableDialog.
     */
    public static Dialog showTipDialogByResIds(final Context context, final int titleResId, final int contentResId,
                                               final int sureResId, final int cancelResId,
                                               final OnSureCancelListener listener) {
        return showConfirmDialogSimple(context, context.getString(titleResId), context.getString(contentResId), context.getString(sureResId), context.getString(cancelResId), listener);
    }

    /**
     * Same as showCustomizableDialog with no customizer; subTitle is shown as the content line.
     */
    public static Dialog showConfirmDialogSimple(final Context context, final String title, final String subTitle, final String sureStr, final String cancelStr, final OnSureCancelListener listener) {
        return showCustomizableDialog(context, title, subTitle, sureStr, cancelStr, listener, null);
    }

    /**
     * Two-button dialog on dialog_select_layout2 via the fixed-ratio builder, with outside-touch
     * cancel on. An optional customizer receives the dialog and its views before any text is
     * applied.
     */
    public static Dialog showCustomizableDialog(final Context context, final String title, final String content,
                                                final String sureStr, final String cancelStr,
                                                final OnSureCancelListener listener, final DialogCustomizer customizer) {
        return showFullWidthDialog(context, R.layout.dialog_select_layout2, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {
                final TextView mainTitleTv = (TextView) dialog.findViewById(R.id.tv_main_tip);
                final TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                final TextView cancel_tv = (TextView) dialog.findViewById(R.id.tv_cancle);
                final TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
                LinearLayout bottomLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_bottom);

                // The customizer runs before the texts below, so content, button texts and
                // content_tv's visibility are always overwritten afterwards. A title the
                // customizer sets survives only when title is empty.
                if (customizer != null) {
                    customizer.customize(dialog, mainTitleTv, content_tv, bottomLayout);
                }

                // No else branch: an empty title keeps the layout's or the customizer's text and
                // stays visible.
                if (!TextUtils.isEmpty(title)) {
                    mainTitleTv.setText(title);
                }

                // Unlike the title, the content line is hidden when empty.
                if (!TextUtils.isEmpty(content)) {
                    content_tv.setVisibility(View.VISIBLE);
                    content_tv.setText(content);
                } else {
                    content_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                if (!TextUtils.isEmpty(cancelStr)) {
                    cancel_tv.setText(cancelStr);
                } else {
                    cancel_tv.setText(R.string.cancel);
                }

                // listener is required here; neither button dismisses, so the listener must close
                // the dialog itself.
                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSure(dialog);
                    }
                });

                cancel_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
            }
        });
    }

    /**
     * Closeable variant with the close icon shown.
     */
    public static Dialog showCloseableDialog(final Context context, final String title, final String content,
                                             final String sureStr, final String cancelStr,
                                             final OnSureCancelListener listener){
        return showCloseableLayoutDialog(context,title,content,sureStr,cancelStr,listener,true);
    }
    /**
     * Wrap-height dialog on dialog_select_layout2_with_close, with outside-touch cancel on.
     * showClose toggles the close icon, and the texts follow the same empty-input rules as
     * showCustomizableDialog, without a customizer. Confirm and cancel call the listener without
     * closing the dialog.
     */
    public static Dialog showCloseableLayoutDialog(final Context context, final String title, final String content,
                                                   final String sureStr, final String cancelStr,
                                                   final OnSureCancelListener listener, final boolean showClose) {
        return createWrapHeightDialog(context, R.layout.dialog_select_layout2_with_close, true, new OnDialogCreatedListener() {

            @Override
            public void onCreated(final Dialog dialog) {

                final ImageView close_tv = (ImageView) dialog.findViewById(R.id.iv_close);
                final TextView mainTitleTv = (TextView) dialog.findViewById(R.id.tv_main_tip);
                final TextView confirm_tv = (TextView) dialog.findViewById(R.id.tv_confirm);
                final TextView cancel_tv = (TextView) dialog.findViewById(R.id.tv_cancle);
                final TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
                LinearLayout bottomLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog_bottom);

                close_tv.setVisibility(showClose?View.VISIBLE:View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    mainTitleTv.setText(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    content_tv.setVisibility(View.VISIBLE);
                    content_tv.setText(content);
                } else {
                    content_tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(sureStr)) {
                    confirm_tv.setText(sureStr);
                } else {
                    confirm_tv.setText(R.string.sure);
                }
                if (!TextUtils.isEmpty(cancelStr)) {
                    cancel_tv.setText(cancelStr);
                } else {
                    cancel_tv.setText(R.string.cancel);
                }

                confirm_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSure(dialog);
                    }
                });

                cancel_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog);
                    }
                });
                if (close_tv != null) {
                    // Close only dismisses; neither onSure nor onCancel is called, so the listener
                    // is not told.
                    close_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
    /**
     * Produces the fixed-ratio, 80%-wide box, with outside-touch cancel on.
     */
    private static Dialog showFullWidthDialog(final Context context, int layoutId, OnDialogCreatedListener listener) {
        return createFixedRatioDialog(context,layoutId,true,listener);
    }
    /**
     * Sizes the box from DeviceUtil.cachedWidth rather than the context's display: width is 0.8 of
     * it and height 0.8 × 0.58. A value of 1080 gives 864 × 501 (501.12 truncated). Only
     * touch-outside cancel is set, so back follows the Dialog default, and context must be
     * non-null.
     */
    private static Dialog createFixedRatioDialog(final Context context, int layoutId, boolean canceledOnTouchOutside, OnDialogCreatedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = (int) (DeviceUtil.cachedWidth * 0.8);
        lp.height = (int) (DeviceUtil.cachedWidth * 0.8 * 0.58);
        UiLog.logInfo("DialogTool", "width-->" + lp.width + "height-->" + lp.height);
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawableResource(R.color.trans);
        window.setContentView(layoutId);
        if (listener != null) {
            listener.onCreated(dialog);
        }
        return dialog;
    }
    /**
     * Same flow as createFixedRatioDialog, but the height is WRAP_CONTENT, so longer text grows
     * the box while the width stays at 0.8 of cachedWidth.
     */
    public static Dialog createWrapHeightDialog(final Context context, int layoutId, boolean canceledOnTouchOutside, OnDialogCreatedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = (int) (DeviceUtil.cachedWidth * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        UiLog.logInfo("DialogTool", "width-->" + lp.width + "height-->" + lp.height);
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawableResource(R.color.trans);
        window.setContentView(layoutId);
        if (listener != null) {
            listener.onCreated(dialog);
        }
        return dialog;
    }
    /**
     * Called once per dialog, right after its layout is installed and while it is showing, before
     * the builder returns it.
     */
    public interface OnDialogCreatedListener {
        void onCreated(Dialog dialog);
    }

    /**
     * Callbacks for the two-button dialogs; each receives the dialog so the receiver can dismiss
     * it, since most buttons here do not.
     */
    public interface OnSureCancelListener {
        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Like OnSureCancelListener, but onSure also receives the check box's state at the moment of
     * the tap.
     */
    public interface OnCheckConfirmListener {

        void onSure(Dialog dialog, boolean checkBoxState);

        void onCancel(Dialog dialog);
    }


    /**
     * selectorView is the inflated picker root, and position is the wheel's current index.
     */
    public interface OnItemPickedListener {
        void onItemPicked(View selectorView, int position);
    }

    /**
     * Hook run before showCustomizableDialog applies its texts; bottomLayout is the
     * ll_dialog_bottom LinearLayout, which that method otherwise leaves untouched.
     */
    public interface DialogCustomizer {
        public void customize(Dialog mDialog, TextView mainTitleTv, TextView contentTv, LinearLayout bottomLayout);
    }
}
