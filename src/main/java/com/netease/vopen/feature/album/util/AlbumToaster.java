/*
 * Shows short toasts through a shared default implementation. Both overloads call Toast.makeText
 * with LENGTH_SHORT and show at once; one resolves a string resource id, the other takes the text
 * directly.
 */
package com.netease.vopen.feature.album.util;

import android.content.Context;
import android.widget.Toast;

public interface AlbumToaster {

    AlbumToaster DEFAULT = new AlbumToaster() {
        @Override
        public void showToast(Context context, int stringId) {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showToast(Context context, CharSequence message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    void showToast(Context context, int stringId);

    void showToast(Context context, CharSequence message);
}
