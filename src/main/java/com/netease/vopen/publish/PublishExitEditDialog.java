/*
 * Confirmation dialog shown when leaving a publish page that has content. Its two buttons report
 * the choice through OnCancelClickListener.isExit (true for quit, false for continue) and then
 * dismiss. show() resizes the window after it appears: centered, 90% of the display width and
 * shifted by 16dp.
 */
package com.netease.vopen.publish;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;

/**
 *  说明: 退出提醒Dialog
 */

public class PublishExitEditDialog extends Dialog {

    private TextView mQuitEdit;
    private TextView mContinueEdit;
    public OnCancelClickListener mListener;


    /**
     * This form leaves mListener unset, and both buttons call it on click, so mListener has to be
     * assigned before the dialog is used.
     */
    public PublishExitEditDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public PublishExitEditDialog(Context context, OnCancelClickListener listener){
        super(context, R.style.BottomDialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(R.layout.publish_ask_while_exit_edit);

        mContinueEdit = (TextView) findViewById(R.id.continue_publish);
        mContinueEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mListener.isExit(false);
                dismiss();
            }
        });


        mQuitEdit = (TextView) findViewById(R.id.quit_publish);
        mQuitEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mListener.isExit(true);
                dismiss();
            }
        });
    }

    @Override
    public void show(){
        // Window attributes are changed after super.show(), once the window exists and onCreate
        // has set its content.
        super.show();
        refreshWindow();
    }

    private void refreshWindow(){
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        //设置窗口属性
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080 px wide display gives a 972 px dialog width; the int cast truncates
        // any fraction.
        params.width = (int)(window.getWindowManager().getDefaultDisplay().getWidth() * 0.9);    //宽度
        // With CENTER gravity, y is an offset from the centered position rather than an absolute
        // coordinate.
        params.y = DeviceUtil.dpToPx(getContext(), 16);
        window.setAttributes(params);
    }

    //是否退出编辑的回调
    public interface OnCancelClickListener{
        public void isExit(boolean isQuit);
    }
}
