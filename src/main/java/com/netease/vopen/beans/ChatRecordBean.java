package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A batch of chat messages plus a user count, passed through Parcel. The count is written first
 * and the list second, and the Parcel constructor reads them in that order.
 */
public class ChatRecordBean implements Parcelable {
    public List<ChatBean> msg;
    public int user_count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_count);
        dest.writeList(this.msg);
    }

    protected ChatRecordBean(Parcel in) {
        this.user_count = in.readInt();
        // readArrayList needs ChatBean's class loader to rebuild each list element from its
        // parcelled form.
        msg = in.readArrayList(ChatBean.class.getClassLoader());
    }

    public static final Creator<ChatRecordBean> CREATOR = new Creator<ChatRecordBean>() {
        @Override
        public ChatRecordBean createFromParcel(Parcel source) {
            return new ChatRecordBean(source);
        }

        @Override
        public ChatRecordBean[] newArray(int size) {
            return new ChatRecordBean[size];
        }
    };
}
