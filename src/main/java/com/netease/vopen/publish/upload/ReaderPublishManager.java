/*
 * Runs in-reader publishing as one process-wide singleton. It turns a ReaderPublishParam into a
 * ReaderPublishBean with a random UUID id, keeps that bean in an id-keyed map, and sends it to the
 * community release endpoint. Text and course posts go straight to the request. Image or video
 * posts are first uploaded through NosUploader, and the returned URLs and sizes are packed as JSON
 * into the same request. Every upload and network callback passes through the one
 * LocalPublisherListener, which writes a state code into the stored bean, records a shared status
 * and forwards the event to the registered listeners. Beans leave the map on state 32 or 128 or
 * when cleared explicitly, so failed or paused posts stay available to restart or editAgain.
 */
package com.netease.vopen.publish.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.core.log.nos.api.UploadApi;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NOSUploadTask;
import com.netease.vopen.core.log.nos.listener.UploadListener;
import com.netease.vopen.core.log.nos.upload.NosUploader;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.album.util.AlbumFileUtils;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.publish.upload.bean.ImageResult;
import com.netease.vopen.publish.upload.bean.ReaderPublishBean;
import com.netease.vopen.publish.upload.bean.ReaderPublishParam;
import com.netease.vopen.publish.upload.bean.VideoResult;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 阅读器内分享管理类
 *
 */


public class ReaderPublishManager {

    private static final String TAG = "ReaderPublishManager";

    /**
     * Status values are successive powers of two: publishing 1, pause 2, finish 4. Only
     * LocalPublisherListener writes them, and hasPublish reads them.
     */
    public static int STATUS_PUBLISHING = 1;
    public static int STATUS_PAUSE = STATUS_PUBLISHING << 1;
    public static int STATUS_FINISH = STATUS_PAUSE << 1;

    private static final String TEXT_ONLY = "TEXT_ONLY";
    /**
     * Sole receiver of upload and request callbacks. It updates the bean state and then fans each
     * event out to mListeners.
     */
    private LocalPublisherListener mLocalListener;
    /**
     * A copy-on-write list, so a listener can add or remove itself inside a callback while
     * LocalPublisherListener iterates. Each loop walks a snapshot.
     */
    private List<ReaderPublishListener> mListeners;

    /**
     * Holds posts that are not yet finished, keyed by bean id. savePublishBean creates the map
     * lazily, so it is null until the first publish and getPublishBeans can return null.
     */
    private Map<String,ReaderPublishBean> mPublishBeans;

    private ReaderPublishManager() {
        mListeners = new CopyOnWriteArrayList<ReaderPublishListener>();
        mLocalListener = new LocalPublisherListener();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, when getInstance
     * first touches it. Class initialization makes that creation happen once.
     */
    private static class SingletonInstance {
        private static final ReaderPublishManager INSTANCE = new ReaderPublishManager();
    }

    public static ReaderPublishManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void addPublisherListener(ReaderPublishListener listener) {
        // Duplicates are detected by equals, so registering the same listener twice still delivers
        // each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePublisherListener(ReaderPublishListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Reads the one status shared by all posts, so the answer reflects whichever post sent the
     * latest event. For example, if post A pauses (2) and then post B finishes (4), this returns
     * false.
     */
    public boolean hasPublish() {
        if (mLocalListener != null) {
            if (mLocalListener.getStatus() == STATUS_PUBLISHING ||
                    mLocalListener.getStatus() == STATUS_PAUSE) {
                return true;
            }
        }
        return false;
    }

    public Map<String, ReaderPublishBean> getPublishBeans() {
        return mPublishBeans;
    }

    /**
     * Does nothing when the map was never created or the id is absent. editAgain relies on this
     * call, since onCancle does not touch the map.
     */
    public void clearPublishBeans(String id){
        if (mPublishBeans == null) return;
        if (mPublishBeans.containsKey(id)){
            mPublishBeans.remove(id);
        }
    }

    public void restart(ReaderPublishBean publishBean){
        if (publishBean == null) return;

        // Resends a stored bean with its existing id, so state updates land on its map entry while
        // it is still there. MEDIA goes back through upload, or through direct publish for
        // selectType 1. The listed text and course types skip upload, and any other type does
        // nothing.
        ReaderPublishBean.PublishType type = publishBean.getPublishType();
        if (ReaderPublishBean.PublishType.MEDIA == type){
            sendPublishMediaRequest(publishBean);
        }else if (ReaderPublishBean.PublishType.TEXT == type
                || ReaderPublishBean.PublishType.VIDEO_COURSE == type
                || ReaderPublishBean.PublishType.AUDIO_COURSE == type){
            sendPublishNormalRequest(publishBean);
        }
    }

    public void editAgain(Context context,ReaderPublishBean readerPublishBean){
        if (readerPublishBean == null) return;
        // Rebuilds the editor input from the stored bean, marks it as a re-edit and opens the
        // publish page with it.
        GoPublishBean.Builder builder = new GoPublishBean.Builder()
                .setFrom(readerPublishBean.getFrom())
                .setBizzType(readerPublishBean.getBizzType())
                .setGroupInfo(readerPublishBean.getGroupInfo())
                .setContentText(readerPublishBean.getContentText())
                .setCourseInfo(readerPublishBean.getCourseInfo())
                .setCustomImageInfo(readerPublishBean.getPubImageInfo())
                .setMediaInfoBeans(readerPublishBean.getMediaInfoBeans());
        builder.setIsReEdit(1);
        GoPublishBean publishBean = builder.build();
        Publish.service().goPublishPage(context,publishBean);
        // After the page opens, listeners hear onCancle for this id and the bean is dropped from
        // the map, so the old post no longer shows as pending while the user edits.
        if (mLocalListener != null){
            mLocalListener.onCancle(readerPublishBean.getId(), getBizzType(readerPublishBean));
        }
        clearPublishBeans(readerPublishBean.getId());
    }

    /**
     * 纯文字、带课程的知识分享
     *
     * @param readerPublishParam
     */
    public void publishWithNormal(ReaderPublishParam readerPublishParam) {
        UiLog.logInfo(TAG, "publishWithNormal: ");
        ReaderPublishBean readerPublishBean = new ReaderPublishBean();
        // Each publish gets a fresh random id, which keys mPublishBeans, every listener callback
        // and the upload task.
        readerPublishBean.setId(UUID.randomUUID().toString());
        readerPublishBean.setFrom(readerPublishParam.getFrom());
        // No course means plain text. Otherwise the course's numeric type must equal the getType()
        // of VIDEO_COURSE or AUDIO_COURSE to pick that type; a course with any other value leaves
        // the publish type unset.
        if (readerPublishParam.getCourseInfo() == null) {
            readerPublishBean.setPublishType(ReaderPublishBean.PublishType.TEXT);
        } else {
            if (readerPublishParam.getCourseInfo().type == ReaderPublishBean.PublishType.VIDEO_COURSE.getType())
                readerPublishBean.setPublishType(ReaderPublishBean.PublishType.VIDEO_COURSE);
            else if (readerPublishParam.getCourseInfo().type == ReaderPublishBean.PublishType.AUDIO_COURSE.getType()) {
                readerPublishBean.setPublishType(ReaderPublishBean.PublishType.AUDIO_COURSE);
            }
        }

        readerPublishBean.setBizzType(readerPublishParam.getBizzType());
        readerPublishBean.setGroupInfo(readerPublishParam.getGroupInfo());
        readerPublishBean.setSigning(readerPublishParam.getSigning());
        readerPublishBean.setContentText(readerPublishParam.getContentText());
        readerPublishBean.setCourseInfo(readerPublishParam.getCourseInfo());
        // State 1 is the starting value. Later callbacks overwrite it with 4, 8, 16, 32, 64 or
        // 128.
        readerPublishBean.setState(1);
        readerPublishBean.setAnonymous(readerPublishParam.getAnonymous());

        UiLog.logInfo(TAG, "publishBean: " + readerPublishBean.toString());
        // The bean is saved before the request is sent, so that onStart and the later callbacks
        // can find it by id.
        savePublishBean(readerPublishBean);

        sendPublishNormalRequest(readerPublishBean);
    }


    /**
     * 发送知识分享请求（无图片或视频资源）
     *
     * @param readerPublishBean
     */
    private void sendPublishNormalRequest(ReaderPublishBean readerPublishBean) {
        // onStart fires here because this path has no upload stage to report it. Status becomes
        // publishing and the bean state becomes 4.
        if (mLocalListener != null) {
            mLocalListener.onStart(readerPublishBean.getId(), getBizzType(readerPublishBean));
        }
        // Missing group info becomes groupId and topicId -1. The topicId is then left out of the
        // params, while groupId -1 is still sent. Video and image JSON are empty because this path
        // uploads no media.
        sendPublishRequest(readerPublishBean.getGroupInfo() == null ? -1 : readerPublishBean.getGroupInfo().getGroupId(),
                readerPublishBean.getGroupInfo() == null ? -1 : readerPublishBean.getGroupInfo().getTopicId(),
                readerPublishBean.getContentText(),
                readerPublishBean.getSigning(),
                readerPublishBean.getCourseInfo() == null ? "" : readerPublishBean.getCourseInfo().getMid(),
                "",//视频信息 json字符串
                "",//图片信息 json字符串
                readerPublishBean.getId(),
                getBizzType(readerPublishBean),
                readerPublishBean.getPublishType().getType());
    }

    /**
     * 发送知识分享请求
     * 文字、图片、视频、课程分享
     */
    private void sendPublishRequest(int groupId, long topicId, String content, int isSign,
                                    String courseInfo, String videoInfo, String imgUrls,
                                    final String publishBeanId,final int bizzType, int dynamicType) {
        UiLog.logInfo(TAG, "sendPublishRequest: ");
        UiLog.logInfo(TAG, "publishBeanId: " + publishBeanId);
        UiLog.logInfo(TAG, "bizzType: " + bizzType);
        // Every value is turned into text by string concatenation; for example, groupId 12 becomes
        // "12" and an empty course mid stays "".
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId + "");
        params.put("dynamicType", dynamicType + "");
        params.put("content", content + "");
        params.put("videoInfo", videoInfo + "");
        params.put("imgUrls", imgUrls + "");
        params.put("mid", courseInfo + "");
        params.put("isSign", isSign + "");
        // Only positive topic ids are sent, so both -1 (from missing group info) and 0 omit the
        // key.
        if (topicId > 0) {
            params.put("topicId", topicId + "");
        }
        String url = ApiEndpoints.communityReleaseContentUrl;

        // The callback reads groupId back from the Bundle it receives when it posts
        // IdeaDetailEvent, rather than from this method's parameter.
        Bundle b = new Bundle();
        b.putInt("groupId", groupId);
        UiLog.logInfo(TAG, "params = " + GsonHolder.getGson().toJson(params));
        NetworkManager.getInstance().sendRequest(
                new NetworkCallback() {
                    public void onPreExecute(int id) {
                    }

                    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
                        // A null response is reported as failure code "-1" with a generic message.
                        if (response == null) {
                            String errorMsg = "未知异常";
                            if (mLocalListener != null){
                                mLocalListener.onFailure("-1",publishBeanId,errorMsg,bizzType);
                            }
                            return;
                        }
                        // Only code 200 counts as success. Listeners get onPublishCompleted, whose
                        // state 32 removes the bean. A new-idea event is then posted and the sign
                        // task check runs.
                        if (response.code == 200) {
                            if (mLocalListener != null){
                                mLocalListener.onPublishCompleted(publishBeanId,bizzType);
                            }
                            int groupId = bundle.getInt("groupId");
                            EventBus.getDefault().post(new IdeaDetailEvent(
                                    EventMessage.EventType.EVENT_NEW_IDEA, groupId));
                            SignTaskManager.getInstance().checkSignTask(7);
                        }
                        else {
                            // Any other code is passed on as the failure code, with the server
                            // message or, when that is empty, the generic text.
                            String errorMsg = "未知异常";
                            if (mLocalListener != null){
                                mLocalListener.onFailure(response.code + "",publishBeanId,
                                        !TextUtils.isEmpty(response.message)?response.message:errorMsg,bizzType );
                            }
                        }
                    }

                    @Override
                    public void onCancelled(int id) {
                        // Cancellation maps to onStop, which writes state 128 and so removes the
                        // bean from the map.
                        if (mLocalListener != null){
                            mLocalListener.onStop(publishBeanId,bizzType);
                        }

                    }
                }, 100, b, url,
                params, null);
    }

    /**
     * 带图片视频的动态发布
     *
     * @param readerPublishParam
     */
    public void publishWithMedia(ReaderPublishParam readerPublishParam) {
        UiLog.logInfo(TAG, "publishWithMedia: ");
        // Null input returns quietly: no bean is saved and no listener is told.
        if (readerPublishParam == null) return;
        ReaderPublishBean readerPublishBean = new ReaderPublishBean();
        readerPublishBean.setId(UUID.randomUUID().toString());
        readerPublishBean.setPublishType(ReaderPublishBean.PublishType.MEDIA);
        readerPublishBean.setBizzType(readerPublishParam.getBizzType());
        readerPublishBean.setFrom(readerPublishParam.getFrom());
        // Group info is copied through clone() and the media list into a new ArrayList, so the
        // stored bean does not share the caller's list object.
        readerPublishBean.setGroupInfo(readerPublishParam.getGroupInfo() != null ? readerPublishParam.getGroupInfo().clone() : null);
        readerPublishBean.setContentText(readerPublishParam.getContentText());
        readerPublishBean.setSigning(readerPublishParam.getSigning());
        readerPublishBean.setSelectType(readerPublishParam.getSelectType());
        readerPublishBean.setMediaInfoBeans(new ArrayList<>(readerPublishParam.getMediaInfos()));
        readerPublishBean.setPubImageInfo(readerPublishParam.getPubImageInfo());

        // selectType 1 has no media to prepare. For 2 and 3, the same uri-and-size pairs are
        // stored as image infos or video infos.
        if (readerPublishParam.getSelectType() != 1) {
            List<Pair<Uri, Long>> infoList = new ArrayList<>();
            for (MediaInfoBean info : readerPublishParam.getMediaInfos()) {
                infoList.add(new Pair<Uri, Long>(info.getMediaUri(), info.getMediaSize()));
            }
            if (readerPublishParam.getSelectType() == 2) {
                readerPublishBean.setImageInfos(infoList);
                // The LinkedHashMap keeps selection order, and its keys later become the upload
                // path list, so images upload in the order chosen. Two items with the same file
                // path collapse into one entry.
                Map<String,Pair<Integer,Integer>> imagePathSizeResults = new LinkedHashMap<>();
                for (MediaInfoBean info:readerPublishParam.getMediaInfos()){
                    Pair<Integer,Integer> imageSize = new Pair<>(info.getMediaWidth(),info.getMediaHeight());
                    imagePathSizeResults.put(info.getFilePath(),imageSize);
                }
                readerPublishBean.setImagePaths(imagePathSizeResults);
            } else if (readerPublishParam.getSelectType() == 3) {
                readerPublishBean.setVideoInfos(infoList);
                //缓存URI及相应的视频时长，用于视频发布成功后，拼接视频发布内容
                List<Pair<Uri,Long>> videoDurations = new ArrayList<>();
                for (MediaInfoBean info:readerPublishParam.getMediaInfos()){
                    videoDurations.add(new Pair<Uri,Long>(info.getMediaUri(),info.getMediaDuration()));
                }
                readerPublishBean.setVideoDurationInfos(videoDurations);
                //缓存视频路径对应的视频分辨率，用于视频发布成功后，拼接视频发布内容
                Map<String,Pair<Integer,Integer>> videoPathSizeResults = new HashMap<>();
                //缓存视频路径对应的视频时长，用于视频发布成功后，拼接视频发布内容
                Map<String,Long> videoPathDurations = new HashMap<>();
                // Unlike the image map, these HashMaps keep no order. Sizes and durations are
                // looked up by file path when upload results come back.
                for (MediaInfoBean info:readerPublishParam.getMediaInfos()){
                    Pair<Integer,Integer> imageSize = new Pair<>(info.getMediaWidth(),info.getMediaHeight());
                    videoPathSizeResults.put(info.getFilePath(),imageSize);
                    videoPathDurations.put(info.getFilePath(),info.getMediaDuration());
                }
                readerPublishBean.setVideoPaths(videoPathSizeResults);
                readerPublishBean.setVideoDurations(videoPathDurations);
            }
        }

        readerPublishBean.setState(1);
        readerPublishBean.setAnonymous(readerPublishParam.getAnonymous());
        UiLog.logInfo(TAG, "publishBean: " + readerPublishBean.toString());
        MediaCache.getInstance().clear();
        savePublishBean(readerPublishBean);

        sendPublishMediaRequest(readerPublishBean);
    }

    /**
     * 带图片视频的动态发布
     * 若是只发文字、则直接发布
     *
     * @param readerPublishBean
     */
    private void sendPublishMediaRequest(ReaderPublishBean readerPublishBean) {
        UiLog.logInfo(TAG, "sendPublishMediaRequest: ");
        // selectType 1 publishes directly with no upload results, so dealPublishBean sends empty
        // media JSON and fires onStart itself.
        if (readerPublishBean.getSelectType() == 1) {
            dealPublishBean(readerPublishBean, null);
        } else {
            //图片或视频
            dealPublishMedia(readerPublishBean);
        }
    }

    /**
     * 上传图片或者视频
     *
     * @param readerPublishBean
     */
    private void dealPublishMedia(final ReaderPublishBean readerPublishBean) {
        UiLog.logInfo(TAG, "dealPublishMedia: 上传媒体 ");
        List<Pair<Uri, Long>> infoList = new ArrayList<>();
        // selectType 2 picks the image infos; any other value is treated as video.
        infoList = readerPublishBean.getSelectType() == 2 ?
                readerPublishBean.getImageInfos() : readerPublishBean.getVideoInfos();

        List<Uri> uris = new ArrayList<>();
        for (Pair<Uri, Long> info : infoList) {
            uris.add(info.first);
        }

        String contentType = "";
        // selectType 2 gives content type image/jpeg and objectType 2; any other value gives
        // video/mpeg4 and objectType 3.
        if (readerPublishBean.getSelectType() == 2) {
            contentType = "image/jpeg";
        } else {
            contentType = "video/mpeg4";
        }

        try {
            // The upload task id is the bean id. The listener callbacks still report the bean id
            // they captured, not the fileId the uploader passes back.
            String fileId = readerPublishBean.getId();
            List<String> filePathList = new ArrayList<>();
            Map<String,Pair<Integer,Integer>> pathInfos = readerPublishBean.getSelectType() == 2 ?
                    readerPublishBean.getImagePaths() : readerPublishBean.getVideoPaths();
            // The files to upload are the keys of the path map built in publishWithMedia, in that
            // map's iteration order.
            filePathList.addAll(pathInfos.keySet());

            int objectType;
            if (TextUtils.equals(contentType, "image/jpeg")) {
                objectType = 2;
            } else {
                objectType = 3;
            }

            NOSUploadTask task = new NOSUploadTask();
            task.setId(fileId)
                    .setPathList(filePathList)
                    .setContentType(contentType)
                    .setObjectType(objectType)
                    .setOnUploadListener(initOnUploadListener(readerPublishBean));
            // The config supplies the token URL and the directory name "publish". The upload is
            // started with the application context, not the caller's.
            NosUploader.create(new UploadApi.NosUploadConfig() {
                @Override
                public String uploadTokenUrl() {
                    return ApiEndpoints.uploadTokenUrl;
                }

                @Override
                public String getUploadDir() {
                    return "publish";
                }
            }).upload(VopenApplicationLike.context(), task);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 3 when no bean is given. Every callback path reads bizzType through this
     * method.
     */
    public int getBizzType(ReaderPublishBean publishBean){
        return publishBean != null ? publishBean.getBizzType() : 3;
    }

    private UploadListener initOnUploadListener(final ReaderPublishBean readerPublishBean) {
        // The id and bizzType are captured once, so every upload callback reports against this
        // bean whatever fileId the uploader passes.
        final int bizzType = getBizzType(readerPublishBean);
        final String publishBeanId = readerPublishBean.getId();
        return new UploadListener() {
            @Override
            public void onStart(String fileId) {
                if (mLocalListener != null) {
                    mLocalListener.onStart(publishBeanId, bizzType);
                }
                UiLog.logInfo("ReaderPublishManager.onStart", "fileId : " + publishBeanId);
            }

            @Override
            public void onPause(String fileId) {
                if (mLocalListener != null) {
                    mLocalListener.onPause(publishBeanId, bizzType);
                }
                UiLog.logInfo("ReaderPublishManager.onPause", "fileId : " + publishBeanId);
            }

            @Override
            public void onCanceled(String fileId) {
                if (mLocalListener != null) {
                    mLocalListener.onStop(publishBeanId, bizzType);
                }
                UiLog.logInfo("ReaderPublishManager.onCanceled", "fileId : " + fileId);
            }

            @Override
            public void onSuccess(String fileId, List<NOSUploadInfo> uploadInfos) {
                List<String> urlList = new ArrayList<>();
                List<String> pathList = new ArrayList<>();
                List<Pair<String,String>> pathUrls = new ArrayList<>();
                for (NOSUploadInfo info: uploadInfos){
                    if (info == null) continue;
                    String accessUrl = info.getAccessUrl();
                    String path = info.getFilePath();
                    urlList.add(accessUrl);
                    pathList.add(path);
                    pathUrls.add(new Pair<String,String>(path,accessUrl));
                }

                // Listeners first hear onSuccess (state 16, status still publishing). The publish
                // request is then sent with the upload results, and an empty result list is turned
                // into a failure instead.
                if (mLocalListener != null) {
                    mLocalListener.onSuccess(publishBeanId, bizzType, uploadInfos);
                }

                if (uploadInfos != null && uploadInfos.size() > 0) {
                    dealPublishBean(readerPublishBean, uploadInfos);
                } else {
                    // Routes through this listener's own onFailure, so the code is "-2", as for
                    // any other upload failure.
                    onFailure(fileId, "上传图片或视频出错");
                }
            }

            @Override
            public void onFailure(String fileId, String failure) {
                if (mLocalListener != null) {
                    // Upload failures use code "-2". Request failures use "-1" or the response
                    // code, so the two kinds can be told apart.
                    mLocalListener.onFailure("-2",publishBeanId,failure,bizzType);
                }
                UiLog.logInfo("ReaderPublishManager.onFailure", "failure : " + failure);
            }

            @Override
            public void onProgressUpdate(String fileId, long updateSize, long totalSize) {
                if (mLocalListener != null) {
                    // Progress is stored on the bean as raw sizes; no percentage is computed here.
                    mLocalListener.updateProgress(publishBeanId, updateSize, totalSize, bizzType);
                }
                UiLog.logInfo("ReaderPublishManager.onProgressUpdate", "fileId : " + publishBeanId +
                        "; progress = " + updateSize + "; total = " + totalSize);
            }
        };
    }

    /**
     * 知识分享的逻辑处理
     * 1.上传成功的处理
     * 2.无图片或视频时直接发布
     *
     * @param readerPublishBean
     */
    private void dealPublishBean(ReaderPublishBean readerPublishBean, List<NOSUploadInfo> uploadInfos) {
        UiLog.logInfo(TAG, "dealPublishBean: ");
        // These stay null for a text-only post, which makes the request carry empty video and
        // image strings.
        List<String> imgUrls = null;
        String videoUrl = null;
        List<ImageResult> imageUrlResults = null;
        VideoResult videoUrlResult = null;

        UiLog.logInfo(TAG, "bean: " + readerPublishBean.toString());
        if (uploadInfos != null && uploadInfos.size() > 0) {
            if (readerPublishBean.getSelectType() == 2) {
                //图片
                imgUrls = new ArrayList<>();
                imageUrlResults = new ArrayList<>();
                //重新录制本地记录，更新图片URL与记录的对应关系
                Map<String,Pair<Integer,Integer>> imageUrlInfoMap = new HashMap<>();
                for (NOSUploadInfo info: uploadInfos){
                    if (info == null) continue;
                    String path = info.getFilePath();
                    String url = info.getAccessUrl();
                    imgUrls.add(url);
                    // Sizes come from the upload result when both are non-zero, otherwise from the
                    // local path cache. For example, an image uploaded as 0x0 but cached as
                    // 1080x720 is sent as 1080x720. If neither source has positive sizes, the URL
                    // stays in images but is dropped from the JSON sent to the server.
                    if (info.getImageWidth() != 0 && info.getImageHeight() != 0){
                        imageUrlResults.add(new ImageResult(url, info.getImageWidth(), info.getImageHeight()));
                        imageUrlInfoMap.put(url,new Pair<>(info.getImageWidth(),info.getImageHeight()));
                    }else {
                        //上传结果中没有宽高时，则从本地缓存中获取图片的宽高
                        Pair<Integer,Integer> sizeInfo = readerPublishBean.getImagePaths().get(path);
                        if (sizeInfo != null && sizeInfo.first > 0 && sizeInfo.second > 0){
                            imageUrlResults.add(new ImageResult(url,sizeInfo.first,sizeInfo.second));
                            imageUrlInfoMap.put(url,sizeInfo);
                        }
                    }
                }
                readerPublishBean.setImages(imgUrls);
                // The stored size map is keyed by access URL rather than by local path.
                readerPublishBean.setImageUrlResults(imageUrlInfoMap);
            } else if (readerPublishBean.getSelectType() == 3) {
                //视频
                List<String> videoUrls = new ArrayList<>();
                List<VideoResult> videoUrlResults = new ArrayList<>();
                //重新录制本地记录，更新视频URL与记录的对应关系
                Map<String,Pair<Integer,Integer>> videoUrlInfoMap = new HashMap<>();
                // Only videos whose path is in the local size cache produce a result, and a
                // missing duration counts as 0.
                for (NOSUploadInfo info:uploadInfos){
                    String path = info.getFilePath();
                    String url = info.getAccessUrl();
                    videoUrls.add(url);
                    Pair<Integer,Integer> sizeInfo = readerPublishBean.getVideoPaths().get(path);
                    if (sizeInfo != null){
                        videoUrlInfoMap.put(url,sizeInfo);
                        //采用本地缓存的视频时长
                        Long videoDuration = readerPublishBean.getVideoDurations().get(path);
                        if (videoDuration == null) videoDuration = 0L;
                        // The duration is divided by 1000 with integer division, so a cached 12500
                        // is sent as 12.
                        videoUrlResults.add(new VideoResult(url,sizeInfo.first,sizeInfo.second,
                                videoDuration.intValue()/1000));
                    }
                }
                // Only the first URL and the first result are used, so one video per post reaches
                // the request.
                videoUrl = videoUrls.isEmpty() ? null : videoUrls.get(0);
                videoUrlResult = videoUrlResults.isEmpty() ? null : videoUrlResults.get(0);
                readerPublishBean.setVideo(videoUrl);
                readerPublishBean.setVideoUrlResults(videoUrlInfoMap);
            }
        }

        int bizzType = getBizzType(readerPublishBean);
        // onStart fires here only on the direct path. When an upload ran, the upload listener has
        // already fired it.
        if (uploadInfos == null || uploadInfos.size() == 0) {
            if (mLocalListener != null) {
                mLocalListener.onStart(readerPublishBean.getId(), bizzType);
            }
        }

        // Media posts send an empty mid. The JSON fields are empty strings when nothing was built.
        sendPublishRequest(readerPublishBean.getGroupInfo() == null ? -1 : readerPublishBean.getGroupInfo().getGroupId(),
                readerPublishBean.getGroupInfo() == null ? -1 : readerPublishBean.getGroupInfo().getTopicId(),
                readerPublishBean.getContentText(),
                readerPublishBean.getSigning(),
                "",
                videoUrlResult == null ? "" : GsonHolder.getGson().toJson(videoUrlResult),
                imageUrlResults == null || imageUrlResults.isEmpty() ? "" : GsonHolder.getGson().toJson(imageUrlResults),
                readerPublishBean.getId(),
                getBizzType(readerPublishBean),
                readerPublishBean.getPublishType().getType());
    }

    /**
     * 本地发布器监听
     */
    public class LocalPublisherListener implements ReaderPublishListener {

        /**
         * A single status for the whole manager, not one per post. Each callback overwrites it.
         */
        private int status;

        @Override
        public void onStart(String id, int bizzType) {
            UiLog.logInfo(TAG, " onStart id : " + id);
            // Writes bean state 4. Null entries in the listener list are skipped here.
            status = STATUS_PUBLISHING;
            updatePublishBean(id, 4);
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    if (listener != null) {
                        listener.onStart(id, bizzType);
                    }
                }
            }
        }

        @Override
        public void onPause(String id, int bizzType) {
            UiLog.logInfo(TAG, " onPause  id : " + id);
            // Writes bean state 8; the bean stays in the map.
            status = STATUS_PAUSE;
            updatePublishBean(id, 8);
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.onPause(id, bizzType);
                }
            }
        }

        @Override
        public void onStop(String id, int bizzType) {
            UiLog.logInfo(TAG, " onStop id : " + id);
            // State 128 removes the bean from the map before listeners are told.
            updatePublishBean(id, 128);
            status = STATUS_FINISH;
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.onStop(id, bizzType);
                }
            }
        }

        @Override
        public void onCancle(String id, int bizzType) {
            UiLog.logInfo(TAG, " onCancle");
            // Only the status changes and the map is left alone, so callers such as editAgain
            // remove the bean themselves.
            status = STATUS_FINISH;
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.onCancle(id, bizzType);
                }
            }
        }

        @Override
        public void updateProgress(String id, long progress, long total, int bizzType) {
            UiLog.logInfo(TAG, " updateProgress id : " + id + " progress : " + progress + " total : " + total);
            updatePublishBean(id, progress, total);
            // Progress resets the status to publishing, so a paused upload that reports progress
            // again counts as active.
            status = STATUS_PUBLISHING;
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.updateProgress(id, progress, total, bizzType);
                }
            }
        }

        @Override
        public void onSuccess(String id, int bizzType, List<NOSUploadInfo> uploadInfos) {
            UiLog.logInfo(TAG, " onSuccess id : " + id);
            // Upload success is not the end, so the status stays publishing until the request
            // callback. State 16 is written after the listeners run. An exception from a listener
            // is caught, so the caller still goes on to send the publish request.
            status = STATUS_PUBLISHING;
            try {
                if (AlbumFileUtils.isNotEmpty(mListeners)) {
                    for (ReaderPublishListener listener : mListeners) {
                        if (listener != null) {
                            listener.onSuccess(id, bizzType, uploadInfos);
                        }
                    }
                }
                updatePublishBean(id, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPublishCompleted(String id, int bizzType) {
            UiLog.logInfo(TAG, " onPublishComplete id : " + id);
            // State 32 removes the bean, and a success toast shows before the listeners run.
            status = STATUS_FINISH;
            updatePublishBean(id, 32);
            ToastUtil.show("发布成功");
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.onPublishCompleted(id, bizzType);
                }
            }
        }

        @Override
        public void onFailure(String errorCode,String id, String failure, int bizzType) {
            UiLog.logInfo(TAG, " onFailure id : " + id + " errorCode: " + errorCode + " errMsg : " + failure);
            // Shows the failure text as a toast. State 64 keeps the bean in the map, so restart or
            // editAgain can still find it.
            ToastUtil.show(failure);
            updatePublishBean(id, 64);
            status = STATUS_FINISH;
            if (AlbumFileUtils.isNotEmpty(mListeners)) {
                for (ReaderPublishListener listener : mListeners) {
                    listener.onFailure(errorCode,id, failure, bizzType);
                }
            }
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 缓存本地发送的动态
     *
     * @param readerPublishBean
     */
    private void savePublishBean(ReaderPublishBean readerPublishBean) {
        // Creates the map on first use. An id that is already present is overwritten.
        if (mPublishBeans == null) {
            mPublishBeans = new HashMap<>(16);
        }
        mPublishBeans.put(readerPublishBean.getId(), readerPublishBean);
    }

    /**
     * 动态状态的更新，发布完成或取消时移除缓存
     *
     * @param id
     * @param publishState
     */
    private void updatePublishBean(String id,int publishState){
        // Unknown ids are ignored. States 32 and 128 remove the bean but still set the state on
        // the removed object, so a caller holding it sees the final state; other states update the
        // bean in place.
        if (mPublishBeans == null || !mPublishBeans.containsKey(id)) return;
        if (publishState == 32
                || publishState == 128){
            ReaderPublishBean readerPublishBean = mPublishBeans.remove(id);
            if (readerPublishBean != null) readerPublishBean.setState(publishState);
        }else {
            ReaderPublishBean readerPublishBean = mPublishBeans.get(id);
            if (readerPublishBean != null){
                readerPublishBean.setState(publishState);
            }
        }
    }

    /**
     * 更新进度
     *
     * @param id
     * @param progress
     * @param total
     */
    private void updatePublishBean(String id,long progress,long total){
        // Uses the same guard as the state overload, and stores both sizes as given.
        if (mPublishBeans == null || !mPublishBeans.containsKey(id)) return;
        ReaderPublishBean readerPublishBean = mPublishBeans.get(id);
        if (readerPublishBean != null){
            readerPublishBean.setProgress(progress);
            readerPublishBean.setTotal(total);
        }
    }

    /**
     * 根据大小获取格式
     *
     * @param size
     * @return
     */
    private String getFormat(long size) {
        // Picks a suffix by size: none under 1024, ".000" under 10240, otherwise ".00". For
        // example, 5000 gives ".000".
        if (size < 1024) return "";
        if (size < 10240) return ".000";
        return ".00";
    }

}
