/*
 * Handles network changes during an upload: while state is 1 and mobile data is not allowed,
 * moving to a mobile connection resets the upload and shows the 2g/3g dialog.
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.VopenApp;

class UploadPreviewLoginListener implements VopenApp.NetworkChangeListener {

    final UploadPreviewFragment f;

    UploadPreviewLoginListener(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void onNetworkChanged() {
        if (f.state == 1) {
            if (!f.allowMobileData && VopenApp.getInstance3().isMobileConnected()) {
                f.resetUpload();
                f.show2g3gDialog();
            }
        }
    }
}
