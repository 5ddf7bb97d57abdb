package com.netease.vopen.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a multipart/form-data upload; a null part (a file that could not be opened) is left out.
 */
public class MultipartBody {
    private final List<PartBase> parts = new ArrayList<PartBase>();

    public MultipartBody(PartBase[] parts) {
        if (parts != null) {
            for (PartBase part : parts) {
                if (part != null) {
                    this.parts.add(part);
                }
            }
        }
    }

    public boolean isEmpty() {
        return parts.isEmpty();
    }

    /**
     * The OkHttp body; there must be at least one part.
     */
    public okhttp3.MultipartBody build() {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (PartBase part : parts) {
            part.addTo(builder);
        }
        return builder.build();
    }
}
