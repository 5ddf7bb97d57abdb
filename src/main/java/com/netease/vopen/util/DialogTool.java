/*
 * Static factory for the app's dialogs and a wheel-picker popup. Every dialog helper except
 * showLoadingDialog ends in showCustomDialogCancelable, which shows a bare AlertDialog first, then
 * sizes its window, swaps in a layout resource and hands the dialog to a DialogInitializer that
 * binds text and click listeners. showLoadingDialog follows the same show-then-configure order
 * with a full-screen window of its own. Callers get back the shown Dialog, or null when showing
 * fails with a bad window token. Button results reach callers through ConfirmListener,
 * RatingListener or WheelSelectListener.
 */
package com.netease.vopen.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.wheel.adapter.WheelViewAdapter;
import com.netease.vopen.view.wheel.widget.WheelView;

public class DialogTool {

    /**
     * Callbacks from the star-rating flow: onRated fires on every rating change, and
     * onThanksSelected or onFeedbackSelected fires from the sure button of the follow-up dialog.
     */
    public interface RatingListener {

        void onRated();

        void onThanksSelected();

        void onFeedbackSelected();

        void onClose();
    }

    /**
     * Receives the popup's root view and the wheel's current index when the popup's confirm button
     * is tapped.
     */
    public interface WheelSelectListener {

        void onItemSelected(View v, int wheelSelectIdx);
    }

    /**
     * Both methods receive the dialog so the implementer decides whether to dismiss it; the sure
     * and cancel click listeners in this package only forward the call.
     */
    public interface ConfirmListener {

        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Called once, after the dialog is shown and its content view is set, so findViewById on the
     * dialog finds views from the layout passed with the initializer.
     */
    public interface DialogInitializer {

        void initView(Dialog dialog);
    }

    /**
     * Cancelable shortcut: touching outside the dialog dismisses it.
     */
    public static Dialog showCustomDialog(Context context, int layout, DialogInitializer initializer) {
        return showCustomDialogCancelable(context, layout, true, initializer);
    }

    public static Dialog showCustomDialogCancelable(Context context, int layout, boolean cancelable,
                                                    DialogInitializer initializer) {

        // The dialog is shown before its window is changed because AlertDialog installs its own
        // content on first show; setting the layout afterwards replaces that content.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Here the flag only controls touching outside; setCancelable is not called, so the back
        // key keeps AlertDialog's default.
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }

        WindowManager.LayoutParams layoutParm = dialog.getWindow().getAttributes();
        // The width is 80% of DeviceUtil.screenWidth, so 1080 gives 864; the height keeps the
        // window default.
        layoutParm.width = (int) (DeviceUtil.screenWidth * 0.8);
        Logger.debug("DialogTool", "width-->" + layoutParm.width + "height-->" + layoutParm.height);
        dialog.getWindow().setAttributes(layoutParm);
        dialog.getWindow().setContentView(layout);

        // The initializer runs last, after setContentView, so its findViewById calls resolve
        // against the new layout.
        initializer.initView(dialog);

        return dialog;
    }

    /**
     * 加载状态对话框。
     *
     * @param cancelable   对话框是否可被用返回键或点其它区域取消
     */
    public static Dialog showLoadingDialog(Context currActivity, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(currActivity, R.style.TransAlertDialog).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // Unlike showCustomDialogCancelable, the flag here also controls whether the back key
        // cancels the dialog.
        dialog.setCancelable(cancelable);
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                return null;
            }
        }

        WindowManager.LayoutParams layoutParm = dialog.getWindow().getAttributes();
        // The window fills the screen in both directions, so the loading layout covers the whole
        // activity.
        layoutParm.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParm.height = WindowManager.LayoutParams.MATCH_PARENT;
        Logger.debug("DialogTool", "width-->" + layoutParm.width + "height-->" + layoutParm.height);
        dialog.getWindow().setAttributes(layoutParm);
        dialog.getWindow().setContentView(R.layout.dialog_simple_loading);
        // A Fresco request for a drawable resource; setAutoPlayAnimations makes the animation
        // start as soon as it loads, with no explicit start call.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.head_refresh_loading)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        // dialog_simple_loading must contain pull_to_refresh_progress as a SimpleDraweeView,
        // otherwise this cast throws.
        SimpleDraweeView draweeView = (SimpleDraweeView) dialog.findViewById(R.id.pull_to_refresh_progress);
        draweeView.setController(controller);

        return dialog;
    }

    /**
     * 两个按钮的确认对话框
     *
     * @param context       当前上下文
     * @param title         标题
     * @param message       内容
     * @param sureText      确认按钮文字
     * @param cancelText    取消按钮文字
     * @param confirmListener 确认监听器
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, String sureText,
                                           String cancelText, ConfirmListener confirmListener) {
        // The sure button is tinted text_green and the cancel button content_color.
        final int color = R.color.text_green;
        return showColoredConfirmDialog(context, title, message, sureText, cancelText, color, R.color.content_color,
                confirmListener);
    }

    /**
     * 有颜色的确认对话框
     *
     * @param context          当前上下文
     * @param title            标题
     * @param message          内容
     * @param sureText         确认按钮文字
     * @param cancelText       取消按钮文字
     * @param sureColor        确认按钮颜色
     * @param confirmListener     确认监听器
     */
    public static Dialog showColoredConfirmDialog(Context context, String title, String message, String sureText,
                                                  String cancelText, int sureColor, int cancelColor, ConfirmListener confirmListener) {
        int layoutId = R.layout.dialog_common_tip;
        return showCustomDialog(context, layoutId,
                new TipDialogInitializer(title, message, sureText, cancelText, context, sureColor, cancelColor,
                        confirmListener));
    }

    /**
     * 两个按钮的确认对话框
     * @param context 当前上下文
     * @param titleId 标题
     * @param messageId 内容
     * @param sureId 确认按钮文字
     * @param cancelId 取消按钮文字
     * @param confirmListener 确认监听器
     */
    public static Dialog showResourceConfirmDialog(Context context , int titleId , int messageId
            , int sureId , int cancelId , ConfirmListener confirmListener) {
        // The ids are resolved later by ResourceTipDialogInitializer, where 0 stands for "no
        // text".
        int layoutId = R.layout.dialog_common_tip;
        return showCustomDialog(context, layoutId,
                new ResourceTipDialogInitializer(titleId, context, messageId, sureId, cancelId,
                        confirmListener));
    }

    /**
     * 一个按钮的对话框
     *
     * @param context  当前上下文
     * @param title    标题
     * @param message  内容
     * @param sureText 确认按钮文字
     * @param listener   确认监听器
     */
    public static Dialog showAlertDialog(Context context, String title, String message, String sureText,
                                         ConfirmListener listener) {
        // The message is drawn in content_color, and the dialog can be dismissed by touching
        // outside.
        final int color = R.color.content_color;
        final boolean cancelable = true;
        return showStyledAlertDialog(context, title, message, color, sureText, cancelable, listener);
    }

    /**
     * 一个按钮的对话框，最后决定对话框是否可取消
     *
     * @param context  当前上下文
     * @param title    标题
     * @param message  内容
     * @param sureText 确认按钮文字
     * @param cancelable  对话框是否可被用返回键或点其它区域取消
     * @param listener   确认监听器
     */
    public static Dialog showAlertDialogWithCancel(Context context, String title, String message, String sureText,
                                                   boolean cancelable, ConfirmListener listener) {
        final int color = R.color.content_color;
        return showStyledAlertDialog(context, title, message, color, sureText, cancelable, listener);
    }

    /**
     * 有颜色的一个按钮的对话框
     *
     * @param context      当前上下文
     * @param title        标题
     * @param message      内容
     * @param messageColor 内容颜色
     * @param sureText     确认按钮文字
     * @param cancelable      对话框是否可被用返回键或点其它区域取消
     * @param listener       确认监听器
     */
    public static Dialog showStyledAlertDialog(Context context, String title, String message, int messageColor,
                                               String sureText, boolean cancelable, ConfirmListener listener) {
        int layoutId = R.layout.dialog_alert;
        return showCustomDialogCancelable(context, layoutId, cancelable,
                new AlertDialogInitializer(message, context, messageColor, title, sureText, listener));
    }

    /**
     * 进度对话框
     *
     * @param cancelable 对话框是否可被用返回键或点其它区域取消
     */
    public static Dialog showProgressDialog(Context context, final String title, final String message,
                                            final boolean cancelable) {
        // No listener is taken: the progress layout gets text only, so the caller keeps the
        // returned dialog to dismiss it.
        final int layoutId = R.layout.dialog_progress;
        return showCustomDialogCancelable(context, layoutId, cancelable, new ProgressDialogInitializer(title, message));
    }

    /**
     * pop方式的wheel 选择框。
     *
     * @param wheelSelectIdx 默认选中项index
     */
    public static void showWheelPopup(Context context, View location, WheelSelectListener selectListener,
                                      WheelViewAdapter adapter,
                                      int wheelSelectIdx) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are dropped;
        // the PopupWindow sets the size to match_parent instead.
        View view =
                LayoutInflater.from(context).inflate(R.layout.age_choose_layout, null);
        PopupWindow wheelPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        wheelPopup.setAnimationStyle(R.style.popwin_anim_style);
        // location only supplies the window token; the popup is centered in that window with no
        // offset.
        wheelPopup.showAtLocation(location, Gravity.CENTER, 0, 0);

        // Setting even a null listener makes content_bg clickable, so taps on the panel are
        // consumed there and never reach the root's dismiss listener.
        view.findViewById(R.id.content_bg).setOnClickListener(null); //响应之下的视图层
        // A tap on the root area outside the panel dismisses the popup without reporting a
        // selection.
        view.setOnClickListener(new PopupDismissListener(wheelPopup)); //消除

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view);
        wheelView.setViewAdapter(adapter);
        // wheelSelectIdx is expected to be a valid index for the adapter.
        wheelView.setCurrentItem(wheelSelectIdx); //设置默认选中项

        TextView confirm = (TextView) view.findViewById(R.id.ok);
        confirm.setOnClickListener(
                new WheelConfirmClickListener(selectListener, view, wheelView, wheelPopup));

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new PopupCancelClickListener(wheelPopup));
    }

    /**
     * 弹出评分对话框
     */
    public static Dialog showStarDialog(final Context context, RatingListener listener) {
        final int layoutId = R.layout.star_dialog_layout;
        // Cancelable through showCustomDialog, so touching outside closes it without any rating
        // callback.
        return showCustomDialog(context, layoutId, new StarDialogInitializer(listener, context));
    }

}
