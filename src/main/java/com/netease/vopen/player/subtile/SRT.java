/*
 * Holds one subtitle entry, with a time range, a Chinese line and an optional English line, and
 * can be passed through a Parcel. getStrBody builds the displayed text. split cuts that text into
 * untimed chunks no longer than a given length, preferring to break just after punctuation or
 * spaces.
 */
package com.netease.vopen.player.subtile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.feature.video.free.SRTScrollFragment;

import java.util.ArrayList;
import java.util.List;

public class SRT implements Parcelable, SRTDataInterface{

    private int beginTime = 0;

    private int endTime;

    private String srtBodyCh = "";

    private String srtBodyEn;

    public SRT() {

    }

    public SRT(int beginTime, int endTime, String srtBodyCh, String srtBodyEn) {
        super();
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.srtBodyCh = srtBodyCh;
        this.srtBodyEn = srtBodyEn;
    }

    @Override
    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrtBodyCh() {
        return srtBodyCh;
    }

    public void setSrtBodyCh(String srtBodyCh) {
        this.srtBodyCh = srtBodyCh;
    }

    public String getSrtBodyEn() {
        return srtBodyEn;
    }

    public void setSrtBodyEn(String srtBodyEn) {
        this.srtBodyEn = srtBodyEn;
    }


    /**
     * Joins the Chinese text and, when present, the English text, with a space between them unless
     * SRTScrollFragment.joinWithoutSpace is set. It then removes every literal {\an8} tag, and an
     * empty result gives an empty string.
     */
    @Override
    public String getStrBody(){
        String srtBody = srtBodyCh;
        if(!TextUtils.isEmpty(srtBodyEn)){
            srtBody = srtBodyCh + (SRTScrollFragment.joinWithoutSpace ? "" : " ") + srtBodyEn;
        }
        if (!TextUtils.isEmpty(srtBody)) {
            return srtBody.replace("{\\an8}", "");
        }
        return "";
    }

    @Override
    public String toString() {
        return beginTime + ":" + endTime + " Ch:" + srtBodyCh + " En:" + srtBodyEn;
    }

    /**
     * The field order here must match the Parcel constructor, which reads the same four values in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.beginTime);
        dest.writeInt(this.endTime);
        dest.writeString(this.srtBodyCh);
        dest.writeString(this.srtBodyEn);
    }

    private SRT(Parcel in) {
        this.beginTime = in.readInt();
        this.endTime = in.readInt();
        this.srtBodyCh = in.readString();
        this.srtBodyEn = in.readString();
    }

    public static final Creator<SRT> CREATOR = new Creator<SRT>() {
        public SRT createFromParcel(Parcel source) {
            return new SRT(source);
        }

        public SRT[] newArray(int size) {
            return new SRT[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Chunks carry text only in srtBodyCh; their times stay 0 and their English line stays null.
     */
    @Override
    public List<SRT> split(int splitTextLen) {
        List<SRT> splitList = new ArrayList<>(2);
        int length = getStrBody().length();
        int currIndex = 0;
        while (length > splitTextLen){
            String splitText = getStrBody().substring(currIndex, currIndex + splitTextLen);
            // Marks every character that is not a CJK ideograph, Latin letter, digit or apostrophe
            // with a backtick, so the last mark shows where to break.
            String strTemp = splitText.replaceAll("[^\\u4E00-\\u9FA5a-zA-Z0-9']", "`");
            int index = strTemp.lastIndexOf("`") + 1;
            // When the window holds no break character, the cut falls at exactly splitTextLen.
            if(index <= 0){
                index = splitTextLen;
            }
            // For splitTextLen 5 and the text "ab,cdefg", the window "ab,cd" marks as "ab`cd", so
            // index is 3 and the chunk is "ab,". The loop then stops at length 5, leaving "cdefg"
            // for the tail below.
            splitText = splitText.substring(0, index);
            SRT SRT = new SRT();
            SRT.setSrtBodyCh(splitText);
            splitList.add(SRT);
            currIndex += index;
            length -= index;
        }
        if(length > 0) {
            String splitText = getStrBody().substring(currIndex, getStrBody().length());
            SRT SRT = new SRT();
            SRT.setSrtBodyCh(splitText);
            splitList.add(SRT);
        }
        return splitList;
    }
}
