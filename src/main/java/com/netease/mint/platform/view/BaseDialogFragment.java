/*
 * Base for dialog fragments whose subclasses supply a layout id and an initView step. onCreateView
 * sets up a title-less, transparent, centred-by-default window that stays cancelable but ignores
 * outside touches, inflates the cached layout and hands it to the subclass. show re-adds the
 * fragment through a commit that tolerates state loss, and showForDuration pairs it with a delayed
 * message to dismissHandler that closes the dialog. Lifecycle calls are reported to the
 * TraceMachine and ApplicationStateMonitor agent.
 */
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
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;

@Instrumented
public abstract class BaseDialogFragment extends DialogFragment {
    private static final Class dialogFragmentClass = DialogFragment.class;
    private boolean shown;
    public long startTime;
    public long endTime;
    long delayMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        TraceMachine.exitMethod();
    }

    /**
     * -1 means the id has not been read yet; getLayoutId is called on the first onCreateView and
     * its result is reused after that.
     */
    private int layoutId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreateView#(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", null);
        Dialog dialog = getDialog();
        View contentView = null;
        String tag = getTag();
        // Subclasses change the window position by overriding getGravity.
        getDialog().getWindow().setGravity(getGravity());

        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);//设置外边点击无法消失
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The hook runs after the defaults above, so settings a subclass makes there override
        // them.
        this.onDialogCreated(dialog);
        if (layoutId == -1) {
            layoutId = getLayoutId();

        }
        // With attachToRoot true and a non-null container, inflate returns the container, and that
        // is what initView then receives.
        contentView = inflater.inflate(layoutId, container, true);
        initView(contentView);
        TraceMachine.exitMethod();
        return contentView;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Empty hook; override it to adjust the dialog before the content is inflated.
     */
    public void onDialogCreated(Dialog dialog) {
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Calling show while the fragment is already added or being removed does nothing.
        if (isAdded() || isRemoving()) {
            return;
        }
        shown = true;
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
        if (manager != null) {
            final FragmentTransaction ft = manager.beginTransaction();
            // When the fragment is re-shown under its current tag, the old entry is removed in the
            // same transaction before the add.
            if (tag.equals(getTag()))
                ft.remove(this);
            ft.add(this, tag);
            // Lets the commit happen after the host saved its state, at the cost of the
            // transaction being lost on restore.
            ft.commitAllowingStateLoss();
        }

    }

    /*
    * Show for Duration(ms)
    * */
    public void showForDuration(FragmentManager manager, String tag, long duration) {
        // A pending message 1 means an earlier timed show is still open: the message is cancelled,
        // the dialog dismissed, and pending transactions run at once so that show below finds the
        // fragment removed and does not return early.
        if (dismissHandler.hasMessages(1)) {
            dismissHandler.removeMessages(1);
            FragmentManager currentManager = getFragmentManager();
            dismiss();
            if (currentManager != null) {
                currentManager.executePendingTransactions();
            }
        }
        show(manager, tag);
        // Example: showForDuration(m, "t", 3000) at 0 s and again at 1 s closes the dialog at 4 s,
        // not 3 s.
        dismissHandler.sendEmptyMessageDelayed(1, duration);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only message 1 is acted on; showForDuration sends it as the dismiss request.
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void dismiss() {

        // Without a fragment manager the call does nothing.
        if(getFragmentManager()!=null) {
            Logger.i("dismiss: ");
            super.dismissAllowingStateLoss();
        }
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
        // Reports start and stop to the monitoring agent under this class name.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
    }
}
