/*
 * Builds canned NetResponse objects for a subscription header and for a paged list of content
 * items, so those screens can run without a server. Each payload is a Gson JSON string stored in
 * data. getFakeData treats its cursor as a numeric offset: while the offset is below COUNT, it
 * returns one page of NUM beans from getBean, and it always hands back the offset advanced by NUM.
 * getBean fills shared fields first, then overrides them according to its index so that each page
 * shows one item of each content kind.
 */
package com.netease.vopen.subscribe.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.vopen.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

public class TestData {

    /**
     * NUM is the page size; COUNT is the offset at which getFakeData stops returning items.
     */
    public static final int NUM = 9;
    public static final int COUNT = 27;// 4次为止

    /**
     * Mirrors the code, msg, data and cursor fields of a response, but with data as a typed list
     * and defaults of code 200 and empty strings.
     */
    public static class SubscribeData {
        public int code = 200;
        public String msg = "";
        public List<SubscribeDetailBean> data = new ArrayList<SubscribeDetailBean>();
        public String cursor = "";
    }

    /**
     * Only the display fields are set; subscribeId, pageUrl and the rest stay null, and Gson
     * leaves null fields out of the JSON by default.
     */
    public static NetResponse getFakeHeaderData() {
        NetResponse data = new NetResponse();
        data.code = 200;
        data.cursor = "";
        data.msg = "fake header";
        HeaderBean item = new HeaderBean();
        item.backgroundImgUrl = "http://media.example/a3c1aec80fe547c5920dc87695d79bcb.png";
        item.subscribeLogo = "http://media.example/304d2920e6e64adba9558d5fe1efe172.png";
        item.subscribeName = "每日一TED";
        item.description = "这个视频是小编精心挑选送给大家的哦，笑一笑十年少！这个视频是小编精心挑选送给大家的哦，笑一笑这个视频是小编精心挑选送给大家的哦，笑一笑十年少！！";
        item.subscribeCount = 234653;
        item.subscribeArticleCount = 456;
        data.data = new Gson().toJson(item);
        return data;
    }

    public static NetResponse getFakeData(String cursor) {
        List<SubscribeDetailBean> list = new ArrayList<SubscribeDetailBean>();
        NetResponse data = new NetResponse();
        data.code = 200;
        data.msg = "this is the test msg";
        // A null or empty cursor is treated as offset "0", the first page.
        if (TextUtils.isEmpty(cursor))
            cursor = "0";
        // A cursor that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException.
        int curCount = Integer.valueOf(cursor);
        // Trace: "0" returns 9 items and cursor "9", then "9" returns 9 items and "18", and "18"
        // returns 9 items and "27"; "27" fails this test and yields "[]" with cursor "36", so the
        // fourth call comes back empty.
        if (curCount < COUNT) {
            for (int i = 0; i < NUM; i++) {
                list.add(getBean(i));
            }
        }
        // The cursor advances even when the list is empty, so the offset keeps growing past COUNT.
        data.cursor = String.valueOf(Integer.valueOf(cursor) + NUM);
        data.data = new Gson().toJson(list);
        return data;
    }


    /**
     * Every index shares the logo, name, time, description, view count, image and comment count;
     * indexes 0 to 8 then each override these for one content kind, and any other index keeps only
     * the shared fields with content type 0.
     */
    private static SubscribeDetailBean getBean(int i) {
        SubscribeDetailBean item = new SubscribeDetailBean();
        item.subscribeLogo = "http://img1.cdn.example/video/2016/9/18/2016091815115585865.jpg";
        item.subscribeName = "每日一TED";
        // The l suffix makes this a long literal; the value does not fit in an int.
        item.publishTime = 1476163993860l;
        item.contentDesc = "这个视频是小编精心挑选送给大家的哦，笑一笑十年少！这个视频是小编精心挑选送给大家的哦，笑一笑这个视频是小编精心挑选送给大家的哦，笑一笑十年少！！";
        item.viewCount = 12345;
        item.image = "http://img3.cdn.example/video/2016/9/30/20160930114440692d1.jpg";
        item.commentAmount = 2000;

        // The video item is the only one whose quantity-style duration goes with a content id
        // ending in its own playlist pair.
        if (i == 0) {  //视频
            item.subscribeContentType = 2;
            item.plid = "M7KSU3JKA";
            item.subscribeContentId = "M7KT1TGB8";
            item.isStore = 0;
            item.contentTitle = "炮友——我们的恋爱文化能从猴子身上吸取什么教训？";
            item.quantity = "12' 27''";
        } else if (i == 1) { //音频
            item.subscribeContentType = 6;
            item.plid = "MC0FK68MJ";
            item.isStore = 0;
            item.contentTitle = "中国电影什么时候才能，音频";
            item.quantity = "12' 27''";
        } else if (i == 2) { //文章
            item.subscribeContentType = 4;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1175";
            item.isStore = 0;
            item.contentTitle = "为了知道台风在哪儿，人类也是蛮拼的！，文章";
            item.contentDesc = "先做一道题吧：日本和德国，谁国土比较大？来看看世界各国真实的尺寸，让你重新认识世界";
            item.pageurl = "http://short.example/ZsCJQ3";
            item.image = "http://3.im.guokr.com/o7MqKWIMQex9Bq9Sgk_ZvSskivjwG3YtaBPNMGFD5PKoAwAAgwIAAEpQ.jpg?imageView2/1/w/555/h/381";
            item.picUrl = "http://3.im.guokr.com/o7MqKWIMQex9Bq9Sgk_ZvSskivjwG3YtaBPNMGFD5PKoAwAAgwIAAEpQ.jpg?imageView2/1/w/555/h/381";
            item.quantity = "12' 27''";
            item.viewCount = 102;
            item.author = "果殼網";
            item.weiboName = "果殼網";
        } else if (i == 3) {  //活动
            item.subscribeContentType = 12;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1205";
            item.isStore = 0;
            item.contentTitle = "活动：校园大使活动火热进行中！";
            item.contentDesc = "快快来参加";
            item.pageurl = "http://short.example/kAD5N1";
            item.picUrl = "http://media.example/dev/7bf141ecf5834c2d95777b46062b02ca.png";
            item.image = "http://media.example/dev/7bf141ecf5834c2d95777b46062b02ca.png";
            item.viewCount = 2504;
            item.quantity = "12' 27''";
        } else if (i == 4) {   //直播预告
            item.subscribeContentType = 11;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1213";
            item.liveStatus = 0;
            item.startTime = 1473146430000l;
            item.isStore = 0;
            item.contentTitle = "预告：测试勿删，不要点进来";
            item.contentDesc = "不要点击来，测试人数";
            item.image = "http://media.example/test/4836a3d501d343b2bd206b828d500025.jpg";
            item.picUrl = "http://media.example/test/4836a3d501d343b2bd206b828d500025.jpg";
            item.pageurl = "http://short.example/ZPruo1";
            item.viewCount = 1593;
            item.quantity = "";
        } else if (i == 5) {  //直播中
            item.subscribeContentType = 11;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1186";
            item.liveStatus = 1;
            item.startTime = 1470300308000l;
            item.isStore = 0;
            item.contentTitle = "直播中：人类和狗时怎么交流的，狗可以按照自然法则放假啊大煞风景";
            item.picUrl = "http://media.example/test/404edf2200f446d98352bbd1a907f916.png";
            item.image = "http://media.example/test/404edf2200f446d98352bbd1a907f916.png";
            item.pageurl = "http://short.example/gYjJG2";
            item.contentDesc = "test12345";
            item.viewCount = 34;
            item.quantity = "";
        } else if (i == 6) {  //直播结束
            item.subscribeContentType = 11;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1198";
            item.liveStatus = 2;
            item.isStore = 0;
            item.contentTitle = "直播结束：波士堂】潘石屹“变脸";
            item.contentDesc = "地产大佬“变脸” 打造共享经济";
            item.picUrl = "http://media.example/test/bfd440d3b9614de1a3fc35bee42a21c9.png";
            item.image = "http://media.example/test/bfd440d3b9614de1a3fc35bee42a21c9.png";
            item.pageurl = "http://short.example/tP3Iv2";
            item.quantity = "";
            item.startTime = 1471248000000l;
        } else if (i == 7) {  //直播回顾
            item.subscribeContentType = 11;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1196";
            item.liveStatus = 3;
            item.startTime = 1470819238000l;
            item.isStore = 0;
            item.contentTitle = "回顾：张三测试";
            item.contentDesc = "张三测试";
            item.picUrl = "http://media.example/test/d22476b779544c1e9dea6f34f4cb3f47.jpg";
            item.image = "http://media.example/test/d22476b779544c1e9dea6f34f4cb3f47.jpg";
            item.pageurl = "http://short.example/Xs4ss2";
            item.quantity = "12' 27''";
        } else if (i == 8) {  //微博分享
            item.subscribeContentType = 5;
            item.plid = "MC0FK68MJ";
            item.subscribeContentId = "1175";
            item.isStore = 0;
            item.contentTitle = "为了知道台风在哪儿，人类也是蛮拼的！，文章";
            item.contentDesc = "先做一道题吧：日本和德国，谁国土比较大？来看看世界各国真实的尺寸，让你重新认识世界";
            item.pageurl = "http://short.example/ZsCJQ3";
            item.image = "http://3.im.guokr.com/o7MqKWIMQex9Bq9Sgk_ZvSskivjwG3YtaBPNMGFD5PKoAwAAgwIAAEpQ.jpg?imageView2/1/w/555/h/381";
            item.picUrl = "http://3.im.guokr.com/o7MqKWIMQex9Bq9Sgk_ZvSskivjwG3YtaBPNMGFD5PKoAwAAgwIAAEpQ.jpg?imageView2/1/w/555/h/381";
            item.quantity = "12' 27''";
            item.viewCount = 102;
            item.author = "果殼網";
            item.weiboName = "果殼網";
        }

        return item;
    }

}
