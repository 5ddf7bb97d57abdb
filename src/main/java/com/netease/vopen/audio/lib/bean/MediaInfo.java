/*
 * Plain public fields describe one audio track, and getMediaMetadata copies them into a
 * MediaMetadataCompat under the standard media metadata keys so a media session can publish the
 * track.
 */
package com.netease.vopen.audio.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

public class MediaInfo implements Parcelable {

    public String id;
    public long duration;
    public String title;
    public String albumId;
    public String description;
    public String source;
    public String iconUrl;
    public int trackNumber;
    public int totalTrackCount;
    public String plid;
    public String genre;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
    }

    /**
     * Creator that Parcelable requires; createFromParcel hands the parcel to the protected
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * Builds a new metadata object on each call. The key mapping does not follow the field names:
     * source goes under ART_URI, iconUrl under ALBUM_ART_URI (the key the notification loads its
     * art from), and albumId under ALBUM. The two int track counters are widened to long.
     */
    public MediaMetadataCompat getMediaMetadata() {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, source)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumId)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, totalTrackCount);
        return builder.build();
    }
}
