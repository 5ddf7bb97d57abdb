/*
 * Carries room allocation data through an Android Parcel: a room message with user and room
 * details, an index range, and a list of recent ChatBean entries. The constructor reads fields in
 * exactly the order writeToParcel writes them. The nested AllocateRoomMsg follows the same rule
 * for its own five fields.
 */
package com.netease.vopen.feature.article.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.ChatBean;

import java.util.List;

public class AllocateRoomBean implements Parcelable {

    /**
     * Used by Parcel to rebuild instances; newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<AllocateRoomBean> CREATOR = new Creator<AllocateRoomBean>() {
        @Override
        public AllocateRoomBean createFromParcel(Parcel source) {
            return new AllocateRoomBean(source);
        }

        @Override
        public AllocateRoomBean[] newArray(int size) {
            return new AllocateRoomBean[size];
        }
    };
    public AllocateRoomMsg msg;
    public int min_index;
    public int max_index;
    public List<ChatBean> last_log;

    protected AllocateRoomBean(Parcel in) {
        // The nested type's class loader lets the Parcel find its CREATOR; a null msg written
        // earlier reads back as null.
        this.msg = in.readParcelable(AllocateRoomMsg.class.getClassLoader());
        this.min_index = in.readInt();
        this.max_index = in.readInt();
        // Rebuilds the list through ChatBean.CREATOR; a null list written by writeTypedList comes
        // back as null, not as an empty list.
        this.last_log = in.createTypedArrayList(ChatBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 equals PARCELABLE_WRITE_RETURN_VALUE and is passed to the nested message in place
        // of the caller's flags.
        dest.writeParcelable(this.msg, 1);
        dest.writeInt(this.min_index);
        dest.writeInt(this.max_index);
        dest.writeTypedList(this.last_log);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class AllocateRoomMsg implements Parcelable {
        public static final Creator<AllocateRoomMsg> CREATOR = new Creator<AllocateRoomMsg>() {
            @Override
            public AllocateRoomMsg createFromParcel(Parcel source) {
                return new AllocateRoomMsg(source);
            }

            @Override
            public AllocateRoomMsg[] newArray(int size) {
                return new AllocateRoomMsg[size];
            }
        };
        public String topic_id;
        public int room_id;
        public String user_id;
        public String nick_name;
        public int user_count;

        /**
         * Read order must match writeToParcel below: topic_id, room_id, user_id, nick_name,
         * user_count.
         */
        public AllocateRoomMsg(Parcel in) {
            this.topic_id = in.readString();
            this.room_id = in.readInt();
            this.user_id = in.readString();
            this.nick_name = in.readString();
            this.user_count = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.topic_id);
            dest.writeInt(this.room_id);
            dest.writeString(this.user_id);
            dest.writeString(this.nick_name);
            dest.writeInt(this.user_count);
        }
    }
}
