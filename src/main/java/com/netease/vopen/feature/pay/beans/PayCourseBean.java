/*
 * Holds a paid course's detail: the CourseInfoBean, three per-medium chapter lists, live and
 * review fields, and flattened views derived from the chapters. getContentList, getFreeContentList
 * and getChapterList each take a CONTENT_TYPE_* value and pick the matching video, audio or
 * article chapter list. The first two build a new list on every call and store it in a field,
 * while getChapterList keeps its first non-empty result. ChapterBean is Parcelable so chapters
 * with their PayMusicInfo items can travel through Android parcels, and ChapterListBean keeps only
 * a chapter's id and title.
 */
package com.netease.vopen.feature.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线课程信息
 */
public class PayCourseBean {

    /**课程课程视频列表*/

    private List<ChapterBean> movieChapterList;
    /**课程音频列表*/
    private List<ChapterBean> audioChapterList;
    /**课程专栏列表*/
    private List<ChapterBean> articleChapterList;


    /**课程内容列表，通过课程类型而来*/
    private List<PayMusicInfo> contentList;
    /**
     * 免费试听列表,通过课程类型而来
     * */
    private List<PayMusicInfo> freeContentList;

    /**
     * Cache filled by getChapterList; once non-empty it is returned as is, regardless of the type
     * later passed in.
     */
    private List<ChapterListBean> chapterList;

    /** 课程类别-视频*/
    public static final int CONTENT_TYPE_VIDEO = 1;

    /** 课程类别-音频*/
    public static final int CONTENT_TYPE_AUDIO = 2;

    /** 课程类别-专栏*/
    public static final int CONTENT_TYPE_ARTICLE = 4;

    /** 当前直播*/
    public CurrentLiveBean currentLive;

    /** 课程类别-直播*/
    public static final int CONTENT_TYPE_LIVE = 10;
    /**
     * liveChapter is kept apart from the three chapter lists. CONTENT_TYPE_LIVE reaches no case in
     * the list builders, so live content never appears in their results.
     */
    public ChapterBean liveChapter;


    public int reviewToast;


    public int showReviewTab;
    public int reviewCount;

    private CourseInfoBean courseInfo;


    public CourseInfoBean getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<ChapterBean> getMovieChapterList() {
        return movieChapterList;
    }

    public void setMovieChapterList(List<ChapterBean> movieChapterList) {
        this.movieChapterList = movieChapterList;
    }

    public List<ChapterBean> getAudioChapterList() {
        return audioChapterList;
    }

    public void setAudioChapterList(List<ChapterBean> audioChapterList) {
        this.audioChapterList = audioChapterList;
    }

    public List<ChapterBean> getArticleChapterList() {
        return articleChapterList;
    }

    public void setArticleChapterList(List<ChapterBean> articleChapterList) {
        this.articleChapterList = articleChapterList;
    }



    /**
     * @return contentlist by contenttype
     */
    public List<PayMusicInfo> getContentList(int type){
        // A fresh list replaces the field on every call, so a list returned earlier is not changed
        // by later calls.
        contentList = new ArrayList<>();
        switch (type){
            case CONTENT_TYPE_VIDEO:
                if(contentList!=null){
                    if(movieChapterList!=null){
                        // Each chapter's contentList must be non-null, because it is iterated
                        // without a check.
                        for(ChapterBean bean : movieChapterList) {
                            //视频只加入未锁定的内容
                            for (PayMusicInfo music : bean.contentList) {
                                // Video keeps an item only when isLockNew is 0. For example, a
                                // chapter whose items have isLockNew 0, 1, 0 contributes two
                                // items, while the same chapter under audio or article would
                                // contribute all three.
                                if (music.isLockNew == 0) {
                                    contentList.add(music);
                                }
                            }
                        }
                    }
                }
                break;
            case CONTENT_TYPE_AUDIO:
                if(contentList!=null){
                    if(audioChapterList!=null){
                        for(ChapterBean bean: audioChapterList){
                            // Audio and article chapters add every item, locked or not, in chapter
                            // order.
                            contentList.addAll(bean.contentList);
                        }
                    }
                }
                break;
            case CONTENT_TYPE_ARTICLE:
                if(contentList!=null){
                    if(articleChapterList!=null){
                        for(ChapterBean bean: articleChapterList){
                            contentList.addAll(bean.contentList);
                        }
                    }
                }
                break;
            // Any other type, including CONTENT_TYPE_LIVE, returns the empty list created above.
            default:
                break;
        }
        return contentList;
    }

    public List<PayMusicInfo> getFreeContentList(int type){
        // Rebuilds the list on each call, as getContentList does. For all three media an item is
        // kept only when getPreviewAllowed returns 1, and lock state is not consulted.
        freeContentList = new ArrayList<>();
        switch (type){
            case CONTENT_TYPE_VIDEO:
                if(movieChapterList!=null){
                    for(ChapterBean bean: movieChapterList){
                        for(PayMusicInfo musicInfo: bean.contentList){
                            if(musicInfo.getPreviewAllowed()==1){
                                freeContentList.add(musicInfo);
                            }
                        }
                    }
                }
                break;
            case CONTENT_TYPE_AUDIO:
                if(audioChapterList!=null){
                    for(ChapterBean bean: audioChapterList){
                        for(PayMusicInfo musicInfo: bean.contentList){
                            if(musicInfo.getPreviewAllowed()==1){
                                freeContentList.add(musicInfo);
                            }
                        }
                    }
                }
                break;
            case CONTENT_TYPE_ARTICLE:
                if(articleChapterList!=null){
                    for(ChapterBean bean: articleChapterList){
                        for(PayMusicInfo musicInfo: bean.contentList){
                            if(musicInfo.getPreviewAllowed()==1){
                                freeContentList.add(musicInfo);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return freeContentList;
    }

    public List<ChapterListBean> getChapterList(int type){
        // The cached list is returned whenever it has entries, even if type differs from the call
        // that built it. For example, a first call with CONTENT_TYPE_AUDIO over four audio
        // chapters yields four entries, and a later call with CONTENT_TYPE_VIDEO returns those
        // same four.
        if(chapterList!=null && chapterList.size()>0){
            return chapterList;
        }
        // An empty or missing cache is rebuilt. A type whose chapter list is null leaves an empty
        // list, which the next call builds again.
        chapterList = new ArrayList<>();
        switch (type){
            case CONTENT_TYPE_VIDEO:
                if(movieChapterList!=null){
                    for(ChapterBean bean: movieChapterList){
                        // Only id and title are copied; the chapter's items and type are dropped.
                        ChapterListBean chapterBean = new ChapterListBean();
                        chapterBean.setId(bean.getId());
                        chapterBean.setTitle(bean.getTitle());
                        chapterList.add(chapterBean);
                    }
                }
                break;
            case CONTENT_TYPE_AUDIO:
                if(audioChapterList!=null){
                    for(ChapterBean bean: audioChapterList){
                        ChapterListBean chapterBean = new ChapterListBean();
                        chapterBean.setId(bean.getId());
                        chapterBean.setTitle(bean.getTitle());
                        chapterList.add(chapterBean);
                    }
                }
                break;
            case CONTENT_TYPE_ARTICLE:
                if(articleChapterList!=null){
                    for(ChapterBean bean: articleChapterList){
                        ChapterListBean chapterBean = new ChapterListBean();
                        chapterBean.setId(bean.getId());
                        chapterBean.setTitle(bean.getTitle());
                        chapterList.add(chapterBean);
                    }
                }
                break;
        }
        // Types outside the three cases match no branch and return the empty list.
        return chapterList;
    }

    /**
     * Lightweight chapter entry built by getChapterList, with no link back to its ChapterBean.
     */
    public static class ChapterListBean{
        /**id*/
        private int id;
        /**标题*/
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * hasOnlineLive is written to the parcel after contentList and restored on unparceling.
     */
    public static class ChapterBean implements Parcelable{
        /**id*/
        private int id;
        /**课程名*/
        private String title;
        /**
         * 音频:audio,
         * 视频："",
         * 文章 ：" "*/
        private String type;
        /**章节列表*/
        List<PayMusicInfo> contentList;

        /** 是否有直播   1：有直播    2：无直播回放 */
        public int hasOnlineLive;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<PayMusicInfo> getContentList() {
            return contentList;
        }

        public void setContentList(List<PayMusicInfo> contentList) {
            this.contentList = contentList;
        }

        public ChapterBean() {
        }

        protected ChapterBean(Parcel in) {
            // The read order must match writeToParcel exactly: id, title, type, contentList, then hasOnlineLive.
            id = in.readInt();
            title = in.readString();
            type = in.readString();
            // A new list is created before readList fills it, so contentList is never null after
            // unparceling. PayMusicInfo's class loader is passed so its items can be recreated.
            contentList = new ArrayList<>();
            in.readList(contentList,PayMusicInfo.class.getClassLoader());
            hasOnlineLive = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(type);
            // Parcel.writeList writes each element by its runtime type, so every item in
            // contentList must be a type the parcel can write.
            dest.writeList(contentList);
            dest.writeInt(hasOnlineLive);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so 0 is returned.
            return 0;
        }

        /**
         * Required by Parcelable: createFromParcel delegates to the Parcel constructor above, and
         * newArray allocates an array of null slots.
         */
        public static final Creator<ChapterBean> CREATOR = new Creator<ChapterBean>() {
            @Override
            public ChapterBean createFromParcel(Parcel in) {
                return new ChapterBean(in);
            }

            @Override
            public ChapterBean[] newArray(int size) {
                return new ChapterBean[size];
            }
        };
    }


    public static class CurrentLiveBean implements Serializable {

        /** 训练营名 */
        public String title;
        /** 作者名 */
        public String typeInfo;
        /** 训练营状态：1等待开始(或上课中) 2报名中 3上课中/已结束 4回放 */
        public int status;
        /** 直播开始时间 */
        public long startTime;

    }

}
