package com.netease.vopen.image.picker;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {

    /**
     * JPEG类型的图片，包括.jpg和.jpeg后缀的图片
     */
    JPEG("image/jpeg", new JpegExtensions()),
    /**
     * PNG类型的图片
     */
    PNG("image/png", new PngExtensions()),
    /**
     * GIF类型的图片
     */
    GIF("image/gif", new GifExtensions());

    // 文件的Mime类型
    private final String mMimeTypeName;
    // 这个Mime类型的所有可能存在的拓展名称
    private final Set<String> mExtensions;

    /**
     * Pairs the MIME string with its file extensions, lowercase and without a leading dot.
     */
    MimeType(String mimeTypeName, Set<String> extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = extensions;
    }

    /**
     * Convenience method for get a {@link java.util.Set} which contains all type of {@link MimeType}.
     *
     * @return all of the types of {@link MimeType}
     */
    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }

    /**
     * Convenience method for get a {@link java.util.Set} which contains only the specified {@link MimeType}.
     *
     * @return the specified type of {@link MimeType}
     */
    public static Set<MimeType> of(MimeType type) {
        return EnumSet.of(type);
    }

    /**
     * Convenience method for get a {@link java.util.Set} which contains specified types in {@link MimeType}.
     *
     * @return specified types of {@link MimeType}
     */
    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        // EnumSet drops duplicates, so of(JPEG, JPEG) yields a single-entry set.
        return EnumSet.of(type, rest);
    }

    @Override
    public String toString() {
        // Returns the MIME name, e.g. "image/jpeg", not the constant name.
        return mMimeTypeName;
    }
}
