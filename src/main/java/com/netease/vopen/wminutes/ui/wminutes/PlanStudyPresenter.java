/*
 * Wraps one WMinutesPresenter and adapts each of its three callback types to an interface of this
 * class, so callers depend only on these names. Each setter, and sign, registers an anonymous
 * adapter that forwards straight to the caller's object. release clears the wrapped presenter's
 * callbacks.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * The study-plan home's requests (study detail, last seven days, sign-in), under the callback
 * names that WMinutesActivity implements; the requests themselves are WMinutesPresenter's.
 * Setting a callback starts its request.
 */
public class PlanStudyPresenter {

    private final WMinutesPresenter presenter = new WMinutesPresenter();

    public interface DetailCallback {
        void onStudyDetailLoaded(StudyDetailBean detail);

        void onLoadFailed();
    }

    public interface DataLoadListener {
        void onPreSevenDaysLoaded(PreSevenDaysBean weekData);

        void onNoData();
    }

    public interface SignInCallback {
        void onSignSuccess();

        void onSignError(NetResponse response);
    }

    /**
     * Failure arrives as onLoadFailed with no details. The callback is captured, so a null
     * argument fails only when a result arrives.
     */
    public void setDetailCallback(final DetailCallback callback) {
        presenter.setStudyDetailCallback(new WMinutesPresenter.StudyDetailCallback() {
            @Override
            public void onStudyDetailLoaded(StudyDetailBean data) {
                callback.onStudyDetailLoaded(data);
            }

            @Override
            public void onStudyDetailError() {
                callback.onLoadFailed();
            }
        });
    }

    public void setDataLoadListener(final DataLoadListener listener) {
        presenter.setSevenDaysCallback(new WMinutesPresenter.SevenDaysCallback() {
            @Override
            public void onSevenDaysLoaded(PreSevenDaysBean data) {
                listener.onPreSevenDaysLoaded(data);
            }

            @Override
            public void onSevenDaysError() {
                // A seven-day load error is reported to the caller as no data.
                listener.onNoData();
            }
        });
    }

    /**
     * Unlike the two loads, sign-in passes the server response on failure so the caller can read
     * it.
     */
    public void sign(String dateNum, final SignInCallback callback) {
        presenter.signIn(dateNum, new WMinutesPresenter.SignCallback() {
            @Override
            public void onSignSuccess() {
                callback.onSignSuccess();
            }

            @Override
            public void onSignError(NetResponse response) {
                callback.onSignError(response);
            }
        });
    }

    /**
     * The caller's objects are reachable from here only through the adapters registered on the
     * wrapped presenter.
     */
    public void release() {
        presenter.clearCallbacks();
    }
}
