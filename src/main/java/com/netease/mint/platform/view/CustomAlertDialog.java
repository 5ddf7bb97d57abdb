/*
 * A dialog fragment built through its nested Builder. The Builder collects the title, message,
 * button texts and listeners, an optional custom view or layout id and a cancelable flag, and
 * create copies them onto a new dialog's fields. initView then applies them to the inflated
 * layout: it hides any button without text, replaces the content area with the custom view and
 * forwards dismissal to the stored listener. Implementing DialogInterface lets button listeners
 * receive the fragment itself, and cancel just dismisses it.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;

public class CustomAlertDialog extends BaseDialogFragment implements DialogInterface {
    protected String title;
    protected String message;
    protected View customView;
    protected OnClickListener positiveListener;
    protected OnClickListener negativeListener;
    protected String positiveText;
    protected String negativeText;
    protected boolean cancelableFlag;
    protected OnDismissListener dismissListener;
    /**
     * A layout to inflate as content; when it is non-zero it takes precedence over customView.
     */
    private int layoutResId;

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.Id.title)).setText(title);

        // A null text hides the button, and a text with a null listener shows a button that does
        // nothing. The click handler only calls the listener, so the listener must dismiss the
        // dialog if the tap should close it.
        if (positiveText != null) {
            ((Button) view.findViewById(R.Id.positiveButton)).setText(positiveText);
            if (positiveListener != null) {
                ((Button) view.findViewById(R.Id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        } else {
            view.findViewById(R.Id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            ((Button) view.findViewById(R.Id.negativeButton)).setText(negativeText);
            if (negativeListener != null) {
                ((Button) view.findViewById(R.Id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                    }
                });
            }
        } else {
            view.findViewById(R.Id.negativeButton).setVisibility(View.GONE);
        }
        if (message != null) {
            ((TextView) view.findViewById(R.Id.message)).setText(message);
        }

        // Inflated without a parent, so the layout's root params are dropped and replaced with
        // wrap_content below. If inflation throws, the stack trace is printed and any customView
        // already set is used instead.
        if(layoutResId != 0) {
            try {
                customView = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The custom view replaces every child of the content container.
        if (customView != null) {
            ((LinearLayout) view.findViewById(R.Id.content)).removeAllViews();
            ((LinearLayout) view.findViewById(R.Id.content)).addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // dismissListener is read at the moment of dismissal, and a null listener makes dismissal
        // do nothing extra.
        getDialog().setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CustomAlertDialog.this.dismissListener != null) {
                    CustomAlertDialog.this.dismissListener.onDismiss(dialog);
                }
            }
        });
        setCancelable(cancelableFlag);
    }

    /**
     * DialogInterface.cancel maps to dismiss, so a listener that cancels through the interface
     * closes the fragment.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.Layout.mint_dialog;
    }

    //--------------------------for configuration-------------------------------------------
    public static class Builder {
        protected Context context;
        protected String title;
        protected String message;
        /**
         * Dialogs are cancelable unless setCancelable2(false) is called.
         */
        protected boolean cancelable = true;
        protected View customView;
        protected OnClickListener positiveListener;
        protected OnClickListener negativeListener;
        protected String positiveText;
        protected String negativeText;
        protected OnDismissListener dismissListener;

        private int layoutResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = (String) context.getText(messageId);
            return this;
        }

        public Builder setCancelable2(boolean flag){
            this.cancelable = flag;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String buttonText, DialogInterface.OnClickListener l) {
            this.positiveText = buttonText;
            this.positiveListener = l;
            return this;
        }

        public Builder setNegativeButton(String buttonText, DialogInterface.OnClickListener l) {
            this.negativeText = buttonText;
            this.negativeListener = l;
            return this;
        }


        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog();
            apply(dialog);
            return dialog;
        }

        /**
         * Copies every collected value onto the given dialog and returns that same instance; being
         * protected, a Builder subclass can fill a dialog it created itself.
         */
        protected CustomAlertDialog apply(CustomAlertDialog dialog) {
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.customView = customView;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.dismissListener = dismissListener;
            dialog.layoutResId = layoutResId;
            dialog.cancelableFlag = cancelable;
            return dialog;
        }

        /**
         * Unlike the other setters, this one returns nothing, so it can't be part of a chain.
         */
        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }
}
