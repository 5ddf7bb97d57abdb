/*
 * Carries a room allocation result (the room message, an index range and earlier chat entries)
 * through Android Parcels. The outer writeToParcel writes msg as a nested Parcelable, then the two
 * ints, then the chat list, and the protected Parcel constructor reads them back in exactly that
 * order, so a new field must take the same slot on both sides.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllocateRoomBean implements Parcelable {
    public AllocateRoomMsg msg;
    public int min_index;
    public int max_index;
    public List<ChatBean> last_log;

    public static class AllocateRoomMsg implements Parcelable {
        public String topic_id;
        public int room_id;
        public String user_id;
        public String nick_name;
        public int user_count;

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

        /**
         * This is the only constructor and it reads from a Parcel, in the order writeToParcel
         * writes: string, int, string, string, int.
         */
        public AllocateRoomMsg(Parcel source) {
            this.topic_id = source.readString();
            this.room_id = source.readInt();
            this.user_id = source.readString();
            this.nick_name = source.readString();
            this.user_count = source.readInt();
        }

        public final static Creator<AllocateRoomMsg> CREATOR = new Creator<AllocateRoomMsg>() {
            @Override
            public AllocateRoomMsg createFromParcel(Parcel source) {
                return new AllocateRoomMsg(source);
            }

            @Override
            public AllocateRoomMsg[] newArray(int size) {
                return new AllocateRoomMsg[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested message is written together with its class name; a null msg is written as
        // null and read back as null by readParcelable.
        dest.writeParcelable(this.msg, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(this.min_index);
        dest.writeInt(this.max_index);
        dest.writeTypedList(this.last_log);
    }

    protected AllocateRoomBean(Parcel in) {
        // The class loader of AllocateRoomMsg lets readParcelable load the nested class from the
        // name that was written.
        this.msg = in.readParcelable(AllocateRoomMsg.class.getClassLoader());
        this.min_index = in.readInt();
        this.max_index = in.readInt();
        // A null last_log written by writeTypedList comes back as null, not an empty list; each
        // entry is rebuilt with ChatBean.CREATOR.
        this.last_log = in.createTypedArrayList(ChatBean.CREATOR);
    }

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
}
