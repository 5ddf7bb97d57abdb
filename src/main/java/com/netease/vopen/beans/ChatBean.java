package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message that can carry a quoted message of the same type, moved between Android
 * components through Parcel. The Parcel constructor and writeToParcel must list fields in the same
 * order, with the nested quote written recursively and the local_post flag stored last as an int.
 */
public class ChatBean implements Parcelable {
    public String type;
    public String audio;
    public String avatar;
    public String msg;
    public String user_id;
    public int msg_id;
    public long time;
    public String thumb_image;
    public String video;
    public String nick_name;
    public boolean local_post;
    public ChatBean quote;

    public ChatBean() {
    }

    public ChatBean(Parcel in) {
        type = in.readString();
        audio = in.readString();
        avatar = in.readString();
        msg = in.readString();
        user_id = in.readString();
        msg_id = in.readInt();
        time = in.readLong();
        thumb_image = in.readString();
        video = in.readString();
        nick_name = in.readString();
        // Reads the nested quote with this class's loader. A null quote written by writeParcelable
        // comes back as null, so a chain of quotes ends at the first null.
        quote = in.readParcelable(ChatBean.class.getClassLoader());
        // The flag travels as 1 or 0, and any nonzero value reads back as true.
        local_post = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(audio);
        dest.writeString(avatar);
        dest.writeString(msg);
        dest.writeString(user_id);
        dest.writeInt(msg_id);
        dest.writeLong(time);
        dest.writeString(thumb_image);
        dest.writeString(video);
        dest.writeString(nick_name);
        dest.writeParcelable(quote, 1);
        dest.writeInt(local_post ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel in) {
            return new ChatBean(in);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };


    /**
     * Prints user_id, msg, nick_name and the quoted msg, or "quote is null " when there is no
     * quote. Each label follows the previous value with no separator.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("{")
                .append("user_id: ").append(user_id)
                .append("msg: ").append(msg)
                .append("nick_name: ").append(nick_name)
                .append("quote:{")
                .append("msg: ").append(quote == null ? "quote is null " : quote.msg)
                .append("}")
                .append("}")
                .toString();
    }
}
