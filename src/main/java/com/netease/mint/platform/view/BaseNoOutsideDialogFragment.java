package com.netease.mint.platform.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;

import java.lang.reflect.Field;

/**
 * Same setup as BaseDialogFragment, but gravity is fixed to center, the layout is inflated without
 * a parent, and show has no null-manager check.
 */
@Instrumented
public abstract class BaseNoOutsideDialogFragment extends DialogFragment {
    private static final Class dialogFragmentClass = DialogFragment.class;
    long delayMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        TraceMachine.exitMethod();
    }

    private int layoutId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreateView#(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", null);
        Dialog dialog = getDialog();
        View contentView = null;
        String tag = getTag();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);//设置外边点击无法消失
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.onDialogCreated(dialog);
        if (layoutId == -1) {
            layoutId = getLayoutId();

        }
        // With a null root the returned view is the layout root itself, not attached to any
        // container.
        contentView = inflater.inflate(layoutId, null, false);
        initView(contentView);
        TraceMachine.exitMethod();
        return contentView;
    }

    public void onDialogCreated(Dialog dialog) {
    }


    /**
     * The flags are set through reflection as in BaseDialogFragment. Here both manager and tag are
     * dereferenced, so neither may be null.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded() || isRemoving()) {
            return;
        }
        // Set DialogFragment's private show state by reflection
        try {
            Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        final FragmentTransaction ft = manager.beginTransaction();
        if (tag.equals(getTag()))
            ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Public so callers can send what 1 to dismiss later; this class has no showForDuration.
     */
    public Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * State loss is always allowed, and there is no FragmentManager check before dismissing.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * 实例化View
     * @param view view
     */
    public abstract void initView(View view);

    public abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
    }
}
