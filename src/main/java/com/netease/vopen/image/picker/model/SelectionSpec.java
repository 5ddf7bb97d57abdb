/*
 * Holds the picker's options and passes them between components as a Parcelable: media type,
 * selection limit, countable flag, size bounds, accepted MIME types and the image engine.
 * writeToParcel and the Parcel constructor must keep one field order. isDefaultMode derives
 * single-pick mode from the type and the limit.
 */
package com.netease.vopen.image.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.MimeType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class SelectionSpec implements Parcelable {

    private Set<MimeType> mimeTypes;
    /**
     * 类型
     */
    private int mediaType;
    /**
     * 图片选择数量
     */
    private int selectionLimit;
    /**
     * 是否支持数量显示
     */
    private boolean countable;
    /**
     * 图片最小占用空间
     */
    private long minSize;
    /**
     * 图片最大占用空间
     */
    private long maxSize;
    /**
     * 图片加载器
     */
    private FrescoEngine imageEngine;

    /**
     * The defaults give single-pick mode (type 0, limit 1), no lower size bound and Long.MAX_VALUE
     * as an open upper bound; mimeTypes and imageEngine stay null until set.
     */
    public SelectionSpec() {
        mediaType = 0;
        selectionLimit = 1;
        minSize = 0;
        maxSize = Long.MAX_VALUE;
        countable = false;
    }

    SelectionSpec(Parcel source) {
        mediaType = source.readInt();
        selectionLimit = source.readInt();
        minSize = source.readLong();
        maxSize = source.readLong();
        countable = source.readInt() == 1;
        // The engine is read back as a Parcelable, so FrescoEngine must itself implement
        // Parcelable for this round trip to compile and work.
        imageEngine = source.readParcelable(FrescoEngine.class.getClassLoader());
        List<MimeType> types = new ArrayList<>();
        source.readList(types, MimeType.class.getClassLoader());
        // EnumSet.copyOf rejects an empty list, so at least one MIME type must have been written.
        // The result is a fresh EnumSet, not the set that was passed in before parcelling.
        mimeTypes = EnumSet.copyOf(types);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeInt(selectionLimit);
        dest.writeLong(minSize);
        dest.writeLong(maxSize);
        dest.writeInt(countable ? 1 : 0);
        dest.writeParcelable(imageEngine, 0);
        // The set is copied to a list because Parcel writes lists, so mimeTypes must be non-null
        // at this point.
        dest.writeList(new ArrayList<MimeType>(mimeTypes));
    }

    public boolean isCountable() {
        return countable;
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    public long getMinSize() {
        return minSize;
    }

    public FrescoEngine getImageEngine() {
        return imageEngine;
    }

    public void setImageEngine(FrescoEngine imageEngine) {
        this.imageEngine = imageEngine;
    }

    /**
     * 是否默认只选一张
     * 
     * @return true||false
     */
    public boolean isDefaultMode() {
        // True only for type 0 with a limit of 1, e.g. a limit of 9 turns it off even with type 0.
        return mediaType == 0 && selectionLimit == 1;
    }

    public static final Creator<SelectionSpec> CREATOR = new Creator<SelectionSpec>() {
        @Override
        public SelectionSpec createFromParcel(Parcel source) {
            return new SelectionSpec(source);
        }

        @Override
        public SelectionSpec[] newArray(int size) {
            return new SelectionSpec[size];
        }
    };
}
