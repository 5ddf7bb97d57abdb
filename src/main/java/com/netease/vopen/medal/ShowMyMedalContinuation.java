/*
 * Final step of the logged-in chain. It runs on the UI thread and opens the user's medal page
 * whatever the earlier steps produced.
 */
package com.netease.vopen.medal;

//显示我的勋章
class ShowMyMedalContinuation implements bolts.Continuation<Object, Object> {
    final MedalCheckManager manager;

    ShowMyMedalContinuation(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object then(bolts.Task<Object> task) throws Exception {
        MedalCheckManager.getInstance().openMedalPage();
        return null;
    }
}
