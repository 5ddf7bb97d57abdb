/*
 * Base for one region of the publish screen. It mirrors fragment lifecycle callbacks as empty
 * hooks that subclasses override, and each zone keeps the shared BasePubBiz passed in at
 * construction. Subclasses supply a layout id and bind their views from the inflated root.
 */
package com.netease.vopen.publish.api.bean;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public abstract class AbsViewZone {

    protected BasePubBiz mBiz;

    public AbsViewZone(BasePubBiz biz){
        mBiz = biz;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    /**
     * Releases the biz's keyboard listener. Overriders should call super so this release still
     * runs.
     */
    public void onDestroy() {
        if(mBiz != null) {
            mBiz.removeGlobalLayoutListener();
        }
    }

    public void onDetach() {

    }

    public void onAttach(Context context) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);
}
