/*
 * Shared controller for a publish screen. The constructor stores the publish data and the
 * controller, lets the subclass create its view zones and then its scheduler, and finally
 * registers a keyboard listener on the controller's activity. Keyboard show and hide callbacks
 * update a shared flag, cache a changed height in AppCache and forward show events to the
 * scheduler. View zones reach the biz through its getters and release the listener on destroy.
 */
package com.netease.vopen.publish.api.bean;

import android.widget.EditText;

import com.netease.vopen.common.view.keyboard.KeyboardListener;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.publish.api.interfaces.IController;
import com.netease.vopen.publish.api.interfaces.IScheduler;

import java.util.List;

public abstract class BasePubBiz implements KeyboardListener.Callback{

    protected GoPublishBean mGoBean;
    protected IController mController;
    protected IScheduler mScheduler;
    protected boolean isKeyboardShow;//是否有键盘
    private int keyboardHeight;
    protected KeyboardListener mKeyboardListener;


    /**
     * Order matters here: initViewZones runs while mScheduler is still null, and
     * onSoftKeyBoardShow needs the scheduler to be set before the listener can fire.
     */
    public BasePubBiz(GoPublishBean bean, IController controller) {
        mGoBean = bean;
        mController = controller;
        initViewZones();
        mScheduler = initScheduler();

        addGlobalLayoutListener();
    }

    protected void addGlobalLayoutListener(){
        mKeyboardListener = new KeyboardListener(mController.getFragmentActivity());
        mKeyboardListener.setCallback(this);

    }

    public void removeGlobalLayoutListener(){
        if (mKeyboardListener != null) {
            mKeyboardListener.release();
        }
    }


    public abstract void initViewZones();

    public abstract IScheduler initScheduler();

    public abstract EditText getEditText();

    public abstract boolean isContentEmpty();

    public abstract boolean recommendPublish();

    public abstract List<Register> getBizViews();

    public abstract void checkPublishStatus();

    @Override
    public void onSoftKeyBoardShow(int keyboardHeight) {
        UiLog.logInfo("KeyBoardListener","onSoftKeyBoardShow:");
        isKeyboardShow = true;
        // The height starts at 0, so a first show at 800 stores 800 in the cache; a later show at
        // 800 skips the cache write.
        if (this.keyboardHeight != keyboardHeight) {
            AppCache.setKeyboardHeight(keyboardHeight);
            this.keyboardHeight = keyboardHeight;
        }
        mScheduler.onSoftKeyBoardShow(keyboardHeight);
    }

    @Override
    public void onSoftKeyBoardHint() {
        UiLog.logInfo("KeyBoardListener","onSoftKeyBoardHint:");
        isKeyboardShow = false;
    }



    public GoPublishBean getGoBean() {
        return mGoBean;
    }


    public IController getController() {
        return mController;
    }

    public IScheduler getScheduler() {
        return mScheduler;
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }
}
