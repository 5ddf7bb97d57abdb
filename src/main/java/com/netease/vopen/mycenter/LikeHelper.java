package com.netease.vopen.mycenter;

/**
 * Like and unlike of a timeline entry: the callback a cell hands to whoever sends the request, told
 * whether the change went through.
 */
public class LikeHelper {

    public interface LikeCallback<T> extends PCListeners.Callback<T> {
        void onChangeLikeSuccess(T data);

        void onChangeLikeFail(T data);
    }
}
