/*
 * Publishes a study note whose content is a JSON array of blocks, first uploading any locally
 * stored images and then saving the note through a network request. publishNote scans every
 * block's "content" tree for "note-image" nodes with a non-empty localPath. If there are none, it
 * submits at once. Otherwise the image upload listener swaps each uploaded local path for its
 * returned access URL and submits the rewritten content. Upload and save events go through one
 * PublishStateDispatcher, which records a shared state for isPublishing and forwards each event to
 * the registered listeners.
 */
package com.netease.vopen.feature.note.publish

import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.core.log.nos.api.UploadApi
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo
import com.netease.vopen.core.log.nos.bean.NOSUploadTask
import com.netease.vopen.core.log.nos.listener.UploadListener
import com.netease.vopen.core.log.nos.upload.NosUploader
import com.netease.vopen.feature.note.repository.NoteRepository
import com.netease.vopen.feature.note.bean.NoteEvent
import com.netease.vopen.feature.note.bean.PublishNoteBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.publish.upload.ReaderPublishListener
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.MainHandler
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.storage.StorageUtils
import de.greenrobot.event.EventBus
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 笔记发布任务管理
 */
class PublishNoteManager private constructor() : NetworkCallback {

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners during a callback
     * without breaking the loop that is notifying it.
     */
    private val listeners = CopyOnWriteArrayList<ReaderPublishListener>()
    /**
     * The only holder of publishing state; every upload callback and the save response pass
     * through it.
     */
    private val dispatcher = PublishStateDispatcher()

    companion object {
        // Request code that networkCallBack matches to recognise the save-note response.
        private const val REQUEST_PUBLISH = 806

        // STATE_IDLE holds until the first event, and isPublishing treats only STATE_START and
        // STATE_PAUSE as busy.
        private const val STATE_IDLE = 0
        private const val STATE_START = 1
        private const val STATE_PAUSE = 2
        private const val STATE_STOP = 3

        // Built once on first access under a lock, so concurrent first callers share one manager
        // and one listener list.
        private val instanceLazy: Lazy<PublishNoteManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PublishNoteManager() }

        val instance: PublishNoteManager
            get() = instanceLazy.value
    }


    /**
     * Entry point; it either submits immediately or starts an asynchronous upload, and the result
     * arrives later through the dispatcher and EventBus.
     */
    fun publishNote(bean: PublishNoteBean) {

        // Empty or null content is dropped silently, with no dispatcher event or network request.
        if (TextUtils.isEmpty(bean.content)) {
            return
        }

        try {

            val bigImageUrlList = ArrayList<String>()

            // Collects every image path in document order; duplicates are kept, so one file
            // referenced twice is uploaded twice.
            bean.content?.let { collectLocalImagePaths(it, bigImageUrlList) }

            if (CollectionUtils2.isEmpty(bigImageUrlList)) {
                submitNote(bean)
            } else {
                uploadImages(bigImageUrlList, bean)
            }
        } catch (e: Exception) {
            UiLog.logDebug("PublishNoteManager", "publishNote ${e.message}")
        }
    }

    /**
     * Walks only the top-level objects that carry a "content" member; other members of a block are
     * ignored.
     */
    private fun collectLocalImagePaths(content: String, list: MutableList<String>): MutableList<String> {
        // Throws if the text is not a JSON array or an element is not an object; publishNote
        // catches it.
        val jsonArray = Gson().fromJson<JsonArray>(content, JsonArray::class.java)
        for (position in 0 until jsonArray.size()) {
            val jsonObj = jsonArray[position].asJsonObject
            if (jsonObj.has("content") && jsonObj.get("content") != null) {
                // Converting the element yields an array that is only read here.
                val contentJsonArray = Gson().fromJson(jsonObj.get("content"), JsonArray::class.java)
                collectImagePaths(contentJsonArray, list)
            }
        }
        return list
    }

    /**
     * 遍历出图片的本地路径，存入集合
     *
     * @param array jsonArray
     * @param list  图片的本地路径集合
     */
    private fun collectImagePaths(array: JsonArray?, list: MutableList<String>) {
        // Depth-first walk; the caller passes a non-null array.
        for (position in 0 until array!!.size()) {
            val obj = array[position].asJsonObject
            if (obj.has("type")) {
                // An image node is a leaf: its path is recorded if present, and its children are
                // never searched.
                if ("note-image" == obj.get("type")?.asString) {
                    val localPath = obj.get("localPath")?.asString
                    if (!TextUtils.isEmpty(localPath)) {
                        list.add(obj.get("localPath").asString)
                    }
                    continue
                }
            }
            // Non-image nodes are searched recursively through "children", so images nested at any
            // depth are found.
            if (obj.has("children")) {
                val array1 = obj.get("children")
                if (array1 != null) {
                    val childArray = Gson().fromJson(array1, JsonArray::class.java)
                    collectImagePaths(childArray, list)
                }
            }
        }
    }

    /**
     * The Bundle carries pid and mid through the asynchronous request so that networkCallBack can
     * report against the right note.
     */
    private fun submitNote(bean: PublishNoteBean) {
        val urlAddress = ApiEndpoints.studyNoteItemSaveUrl
        val paramsMap = HashMap<String, String?>()
        paramsMap["pid"] = bean.pid
        paramsMap["mid"] = bean.mid
        paramsMap["content"] = bean.content
        // The syncCommunity flag is sent only when true and is omitted otherwise.
        if (bean.isCommunity) {
            paramsMap["syncCommunity"] = "1"
        }
        val bundle = Bundle()
        bundle.putString("pid", bean.pid)
        bundle.putString("mid", bean.mid)
        NetworkManager.getInstance().sendRequest(this, REQUEST_PUBLISH, bundle, urlAddress, paramsMap, null)
    }


    /**
     * Builds a map from the uploader's filePath to accessUrl. A path is replaced only if that
     * filePath equals the localPath stored in the content; for example, with filePath "/a.jpg" and
     * accessUrl U, the node with localPath "/a.jpg" gets url U.
     */
    private fun replaceImagePaths(bean: PublishNoteBean, list: List<NOSUploadInfo>) {
        val map = HashMap<String, String>()
        //key => value :: 上传服务器返回的文件路径 => 云文件地址
        for (singleInfo in list) {
            // Null entries in the upload result are skipped, so the images they stand for keep
            // their local paths.
            if (singleInfo == null) {
                continue
            }
            val accessUrl = singleInfo.accessUrl
            val filePath = singleInfo.filePath
            map[filePath] = accessUrl
        }

        // publishNote rejected empty content before the upload started, so content is non-null
        // here unless it changed in the meantime.
        val content = bean.content!!
        bean.content = replaceImageUrls(content, map)
        submitNote(bean)
    }

    /**
     * 将解析出来的图片url替换掉拿到云图片的地址
     *
     * @param json content数据
     * @param map 需要修改的内容 上传之前图片本地对应相对应的服务器上传完成之后的地址
     */
    private fun replaceImageUrls(json: String, map: Map<String, String>): String {
        // Unlike the path scan, this pass must change the same tree it later serialises, so it
        // reaches nested arrays through asJsonArray, which returns the existing array instead of a
        // converted copy.
        val jsonArray = Gson().fromJson<JsonArray>(json, JsonArray::class.java)

        var jsonObj: JsonObject
        var contentJsonArray: JsonArray

        for (i in 0 until jsonArray.size()) {
            jsonObj = jsonArray[i].asJsonObject
            if (jsonObj.has("content") && jsonObj.get("content") != null) {
                contentJsonArray = jsonObj.get("content").asJsonArray
                replaceImageUrlsInArray(contentJsonArray, map)
                UiLog.logInfo("PublishNoteManager", "after traversalReplaceImage url = " + jsonObj.get("url"))
            }
        }
        // Casting to JsonElement selects the toJson overload for a JSON tree, so the result is
        // JSON text of the edited array.
        return Gson().toJson(jsonArray as JsonElement)
    }

    /**
     * 遍历图片，将本地路径替换为服务器地址
     *
     * @param contentJsonArray content数据
     * @param map              上传之前图片本地对应相对应的服务器上传完成之后的地址
     */
    private fun replaceImageUrlsInArray(contentJsonArray: JsonArray, map: Map<String, String>) {
        // Same traversal as collectImagePaths: images are leaves and only non-image nodes descend
        // into "children".
        for (j in 0 until contentJsonArray.size()) {
            val obj = contentJsonArray[j].asJsonObject
            if (obj.has("type")) {
                val typeVal = obj.get("type")
                // Unlike the scan, this reads "type" without a null check, so a JSON null type
                // would throw here.
                if (typeVal.asString == "note-image") {// is image
                    val localPathObj = obj.get("localPath")
                    if (localPathObj != null) {
                        val localPath = localPathObj.asString
                        val url = map[localPath]
                        // Images missing from the map keep their localPath, and their local file
                        // is not deleted.
                        if (!TextUtils.isEmpty(url)) {
                            //  清理掉无用的localPath文件，然后存放由服务器返回的网络地址文件
                            StorageUtils.deletePath(localPath)
                            obj.addProperty("url", url)
                            obj.addProperty("localPath", "")
                        }
                    }
                    // The continue skips any "children" under an image node, matching the scan.
                    continue
                }
            }
            if (obj.has("children")) {
                val array1 = obj.get("children")
                if (array1 != null) {
                    val childArray = array1.asJsonArray
                    replaceImageUrlsInArray(childArray, map)
                }
            }
        }
    }

    /**
     * 图片上传
     *
     * @param bigImagePaths 原图路径
     * @param bean          发布实体
     */
    private fun uploadImages(bigImagePaths: List<String>, bean: PublishNoteBean) {
        try {
            // A fresh random id per call, so each publish is a separate upload task whose id the
            // listener receives as fileId.
            val uuid = UUID.randomUUID().toString()
            val noteImageTask = NOSUploadTask()
            noteImageTask.setId(uuid)
                    .setPathList(bigImagePaths)//上传原图
                    .setContentType("image/jpeg")
                    .setOnUploadListener(createUploadListener(bean))
                    .setIsOriginalFile(true)
            val imageConfig = NoteImageUploadConfig()
            // Upload runs asynchronously, and every result comes back through
            // createUploadListener; a synchronous exception is only printed, and listeners are not
            // told.
            NosUploader.create(imageConfig).upload(VopenApplicationLike.context(), noteImageTask)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Each callback goes through the dispatcher with the note's mid and type 260, so listeners see
     * upload progress under the same id as the later save result.
     */
    private fun createUploadListener(bean: PublishNoteBean): UploadListener {
        return object : UploadListener {
            override fun onStart(fileId: String) {
                UiLog.logInfo("PublishNoteManager", ".onStart fileId : $fileId")
                dispatcher.onStart(bean.mid, 260)
            }

            override fun onPause(fileId: String) {
                UiLog.logInfo("PublishNoteManager", "onPause fileId : $fileId")
                dispatcher.onPause(bean.mid, 260)
            }

            override fun onCanceled(fileId: String) {
                UiLog.logInfo("PublishNoteManager", "onCanceled fileId : $fileId")
                dispatcher.onCancle(bean.mid, 260)
            }

            /**
             * Upload success does not end publishing: the dispatcher keeps STATE_START, and the
             * content is rewritten and submitted, so the final outcome arrives in networkCallBack.
             */
            override fun onSuccess(fileId: String, uploadInfoList: List<NOSUploadInfo>) {
                val smallImageAccessUrls = ArrayList<String?>()
                val bigImagePathList = ArrayList<String?>()
                val imagePathList = ArrayList<Pair<String?, String?>>()
                for (singleInfo in uploadInfoList) {
                    if (singleInfo == null) {
                        continue
                    }
                    val accessUrl = singleInfo.accessUrl
                    val filePath = singleInfo.filePath
                    smallImageAccessUrls.add(accessUrl)
                    bigImagePathList.add(filePath)

                    val pair = Pair<String?, String?>(filePath, accessUrl)
                    imagePathList.add(pair)
                }

                // An upload that reports success but returns no entries is treated as a failure,
                // so submitNote is never called with unreplaced paths.
                if (!CollectionUtils2.isEmpty(uploadInfoList)) {
                    dispatcher.onSuccess(bean.mid, 260, uploadInfoList)
                    replaceImagePaths(bean, uploadInfoList)
                } else {
                    onFailure(fileId, "上传图片出错")
                }
            }

            /**
             * The failure goes through the dispatcher, which sets STATE_STOP, so isPublishing
             * turns false.
             */
            override fun onFailure(fileId: String, message: String) {
                UiLog.logInfo("PublishNoteManager", "onFailure failure : $message")
                dispatcher.onFailure(fileId, bean.mid, message, 260)
            }

            override fun onProgressUpdate(fileId: String, progress: Long, total: Long) {
                UiLog.logInfo("PublishNoteManager", "onProgressUpdate fileId : $fileId; progress = $progress; total = $total")
                dispatcher.updateProgress(bean.mid, progress, total, 260)
            }
        }
    }

    override fun onPreExecute(requestCode: Int) {

    }

    /**
     * Handles only the save-note response. Success and failure both reach listeners through the
     * dispatcher, and EventBus subscribers get NoteEvent types 1 and 2.
     */
    override fun networkCallBack(requestCode: Int, bundle: Bundle?, response: NetResponse?) {

        if (requestCode == REQUEST_PUBLISH) {
            val pid = bundle?.getString("pid")
            val mid = bundle?.getString("mid")

            // Only a non-null response with code 200 counts as success; a null response takes the
            // failure branch, with a null code and message.
            if (null != response && response.code == 200) {
                dispatcher.onPublishCompleted(mid, 260)
                // Type 1 is posted only when the repository already has a saved note for this pid
                // and mid; type 2 always follows on success.
                if (NoteRepository.getInstance().hasSavedNote(pid, mid)) {
                    val map = NoteEvent()
                    map.type = 1
                    EventBus.getDefault().post(map)
                }
                val event = NoteEvent()
                event.type = 2
                EventBus.getDefault().post(event)
            } else {
                // On failure, type 1 is posted at once and the server message is shown in a toast
                // about 3000 ms later on the main thread.
                dispatcher.onFailure(response?.code?.toString(), mid, response?.message, 260)
                val event = NoteEvent()
                event.type = 1
                EventBus.getDefault().post(event)
                val proxy = Runnable {
                    val context = VopenApplicationLike.context()
                    ToastUtil.showCenterToast(context, response?.message)
                }
                MainHandler.getHandler().postDelayed(proxy, 3000)
            }
        }
    }

    override fun onCancelled(requestCode: Int) {
    }

    /**
     * Directs note images to the "noteImage" upload directory and names the endpoint for the
     * upload token.
     */
    class NoteImageUploadConfig : UploadApi.NosUploadConfig() {

        override val uploadDir: String
            get() = "noteImage"

        override fun uploadTokenUrl(): String {
            return ApiEndpoints.uploadTokenUrl
        }
    }

    /**
     * The contains check prevents duplicates, so each listener gets each event once.
     */
    fun addListener(listener: ReaderPublishListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ReaderPublishListener) {
        listeners.remove(listener)
    }

    /**
     * Reads a state that any callback may have changed last. It stays true from the first upload
     * event until a failure, cancel or save response sets STATE_STOP.
     */
    fun isPublishing(): Boolean {
        return if (dispatcher.getState() == STATE_START
                || dispatcher.getState() == STATE_PAUSE) {
            true
        } else false
    }

    /**
     * An inner class, so it shares the manager's listener list; each method records a state and
     * then forwards the same arguments to every listener in registration order.
     */
    inner class PublishStateDispatcher : ReaderPublishListener {

        /**
         * STATE_IDLE holds only until the first event; after that the field stays STATE_START,
         * STATE_PAUSE or STATE_STOP, so a finished publish reports STATE_STOP.
         */
        private var state = STATE_IDLE

        override fun onStart(aid: String?, type: Int) {
            state = STATE_START
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onStart(aid, type)
                }
            }
        }

        override fun onPause(aid: String?, type: Int) {
            state = STATE_PAUSE
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onPause(aid, type)
                }
            }
        }

        override fun onStop(aid: String?, type: Int) {
            state = STATE_STOP
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onStop(aid, type)
                }
            }
        }

        override fun onCancle(aid: String?, type: Int) {
            state = STATE_STOP
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onCancle(aid, type)
                }
            }
        }

        override fun updateProgress(aid: String?, progress: Long, total: Long, type: Int) {
            state = STATE_START
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.updateProgress(aid, progress, total, type)
                }
            }
        }

        /**
         * Keeps STATE_START because a successful upload is followed by the save request, which is
         * still pending.
         */
        override fun onSuccess(aid: String?, type: Int, nosInfos: List<NOSUploadInfo>?) {
            state = STATE_START
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onSuccess(aid, type, nosInfos)
                }
            }
        }

        /**
         * Only networkCallBack's success branch sets this final state for a published note.
         */
        override fun onPublishCompleted(aid: String?, type: Int) {
            state = STATE_STOP
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onPublishCompleted(aid, type)
                }
            }
        }

        /**
         * Every failure, from upload or save, ends in STATE_STOP.
         */
        override fun onFailure(errorCode: String?, errorMessage: String?, errorAID: String?, type: Int) {
            state = STATE_STOP
            if (!CollectionUtils2.isEmpty(listeners)) {
                for (listener in listeners) {
                    listener.onFailure(errorCode, errorMessage, errorAID, type)
                }
            }
        }

        fun getState(): Int {
            return state
        }

    }
}
