package com.netease.vopen.feature.note.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.FragmentEditNoteBinding
import com.netease.vopen.feature.note.repository.NoteRepository
import com.netease.vopen.feature.note.bean.NoteDetailItemBean
import com.netease.vopen.feature.note.bean.NoteEvent
import com.netease.vopen.feature.note.bean.NoteToolbarStatus
import com.netease.vopen.feature.note.bean.PublishNoteBean
import com.netease.vopen.feature.note.callback.NoteCaptureCallback
import com.netease.vopen.feature.note.publish.PublishNoteManager
import com.netease.vopen.feature.note.viewmodel.NoteDetailViewModel
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.jsbridge.JsBridgeCallback
import com.netease.vopen.net.GsonHolder
import com.netease.vopen.publish.util.KeyBoardUtils
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.util.ClickFilter
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.POPUPBean
import com.netease.vopen.util.galaxy.bean.POSTBean
import com.netease.vopen.util.storage.FileUtils

import de.greenrobot.event.EventBus

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * description：编辑笔记页
 */
class EditNoteFragment : BaseFragment(), NoteCaptureCallback, EditNoteJsBridge.EditNoteCallback, JsBridgeCallback {

    /**
     * Assigned only in loadNoteData's branch for a missing local note, and read only inside that
     * branch.
     */
    private lateinit var noteViewModel: NoteDetailViewModel
    /**
     * Set in onCreateView; every view access goes through safe calls on it.
     */
    private var binding: FragmentEditNoteBinding? = null

    /**
     * Created in setupWebView; receives every decoded bridge call from the page.
     */
    private var jsBridge: EditNoteJsBridge? = null

    /**
     * Read from the "pid" argument; together with mediaId it keys the local record, and both are
     * sent in the page URL and in the publish bean.
     */
    private var pageId: String? = null
    private var mediaId: String? = null
    private var title: String? = null

    /**
     * Created in initHandler; carries both MSG_SAVE_NOTE and MSG_EXIT_NOTE.
     */
    private var handler: Handler? = null

    /**
     * Copied into each NoteRecord this class saves; nothing in this class assigns it.
     */
    private var noteId: Long = 0

    /**
     * Holds the last checkbox value from the publish dialog and is copied into PublishNoteBean in
     * onPublish.
     */
    private var shareToCommunity = false

    /**
     * Replaced as a whole by setToolbarStatus from page JSON; a field value of 0 makes the
     * matching toolbar click do nothing.
     */
    var toolbarStatus: NoteToolbarStatus = NoteToolbarStatus()
        private set
    /**
     * One ClickFilter, built with 750L, is shared by the four toolbar buttons and the publish
     * button.
     */
    private val clickThrottle = ClickFilter(750L)

    /**
     * Comes from the "note_point" argument and defaults to empty; it is sent to the page as the
     * point query parameter.
     */
    private var notePoint: String = "" // 笔记点

    /**
     * 需要编辑的内容
     */
    private var noteContent: String? = ""

    companion object {

        private const val TAG = "EditNoteFragment"

        /**
         * Message codes for handler; each is removed before it is re-sent, so at most one of each
         * is pending.
         */
        private const val MSG_SAVE_NOTE = 0x02 // 保存笔记内容
        private const val MSG_EXIT_NOTE = 0x03 // 退出笔记编辑
        /**
         * 20 * 1000 = 20000 ms between auto-saves.
         */
        private const val SAVE_INTERVAL: Long = 20 * 1000 // 定时保存间隔， 20秒
        /**
         * 1500 ms allowed for the page to answer the exit request before the fragment exits
         * anyway.
         */
        private const val CONFIRM_EXIT_INTERVAL: Long = 1500 // 退出间隔
    }

    /**
     * Besides holding the content served to the page by initNoteInfo, this value is the baseline
     * that onSaveNote and onSaveAndClose compare against. Neither of them updates it, so every
     * later save compares against the content that was first loaded.
     */
    fun setNoteContent(content: String?) {
        this.noteContent = content
    }

    fun setShareToCommunity(visible: Boolean) {
        this.shareToCommunity = visible
    }

    /**
     * Read in showPublishConfirm right after setShareToCommunity to choose which events to report.
     */
    fun getShareToCommunity(): Boolean {
        return this.shareToCommunity
    }

    /**
     * Arguments are read here, before the view exists, so the ids are ready when loadNoteData and
     * setupWebView run. Without arguments the ids stay null and notePoint stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            pageId = it.getString("pid")
            mediaId = it.getString("mid")
            title = it.getString("title")
            notePoint = it.getString("note_point", "")
        }
    }

    /**
     * The layout is inflated without a parent, and DataBindingUtil.bind then attaches the
     * generated binding to the inflated root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_edit_note, null)
        binding = DataBindingUtil.bind(view)
        return view
    }

    /**
     * Order matters: bindToolbarClicks also configures the WebView and its client, so they are in
     * place before loadNoteData calls loadUrl; initHandler then starts the auto-save cycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindToolbarClicks()

        loadNoteData()

        initHandler()

        EventBus.getDefault().register(this)
    }

    /**
     * The Handler is built on the thread running onViewCreated, which is the main thread. Its
     * callback returns true for every message, so messages never reach a default handler.
     */
    private fun initHandler() {
        handler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                MSG_SAVE_NOTE -> {
                    UiLog.logInfo(TAG, "自动保存： MSG_SAVE_NOTE")
                    saveNote()
                }
                MSG_EXIT_NOTE -> {
                    UiLog.logInfo(TAG, "自动退出： MSG_EXIT_NOTE")
                    // Reached only when the page did not call onShowExitDialog within
                    // CONFIRM_EXIT_INTERVAL of checkContentEmpty; the fragment then exits with the
                    // upload event.
                    exitEditMode(true)
                }
            }
            true
        })

        // The first save is due 20 s after the view is created.
        scheduleAutoSave()
    }

    /**
     * Removing before sending leaves exactly one pending save. saveNote calls this again each time
     * it runs, which keeps a 20-second loop going until the messages are cleared in onFragHidden
     * or onDestroyView.
     */
    private fun scheduleAutoSave() {
        UiLog.logInfo(TAG, "sendSaveMessage")
        handler?.removeMessages(MSG_SAVE_NOTE)
        handler?.sendMessageDelayed(handler!!.obtainMessage(MSG_SAVE_NOTE), SAVE_INTERVAL)
    }

    /**
     * Each toolbar listener follows the same steps: drop throttled clicks, ignore the click if the
     * page marked the tool as disabled (value 0), run the action, then report the tag.
     */
    private fun bindToolbarClicks() {
        binding?.closeBtn?.setOnClickListener {
            checkContentEmpty()
        }

        binding?.addTitleIv?.setOnClickListener { v ->
            if (clickThrottle.isFiltered(v)) return@setOnClickListener
            if (toolbarStatus.title == 0) return@setOnClickListener
            insertTitle()
            trackEntryClick("知识点", "功能")
        }

        binding?.addImageIv?.setOnClickListener { v ->
            if (clickThrottle.isFiltered(v)) return@setOnClickListener
            if (toolbarStatus.screenshot == 0) return@setOnClickListener
            takeScreenshot()
            trackEntryClick("截图", "功能")
        }

        binding?.addTimeIv?.setOnClickListener { v ->
            if (clickThrottle.isFiltered(v)) return@setOnClickListener
            if (toolbarStatus.time == 0) return@setOnClickListener
            insertTimestamp()
            trackEntryClick("时间戳", "功能")
        }

        binding?.editNumIv?.setOnClickListener { v ->
            if (clickThrottle.isFiltered(v)) return@setOnClickListener
            // numberList 0 means disabled; 1 and 2 are the two enabled states drawn by
            // updateToolbarIcons.
            if (toolbarStatus.numberList == 0) return@setOnClickListener
            toggleNumbering()
            trackEntryClick("序号", "功能")
        }

        // The publish button checks only the throttle; whether it can be tapped is set by
        // status.publish in updateToolbarIcons.
        binding?.publishBtn?.setOnClickListener { v ->
            if (clickThrottle.isFiltered(v)) return@setOnClickListener
            showPublishConfirm()
        }

        // Configured here, inside the onViewCreated sequence, so the client and bridge exist
        // before loadNoteData loads the page.
        setupWebView()

        // The title argument; it is also copied into every saved record.
        binding?.videoTitleTv?.text = title
        // 阻止点击事件
        binding?.rootLayout?.setOnClickListener(EmptyClickListener)
    }


    /**
     * The bridge gets this fragment both as its generic bridge callback and as its note callback,
     * so replies from the page land in the overrides further down.
     */
    private fun setupWebView() {
        // 传入当前Activity上下文
        jsBridge = EditNoteJsBridge(activity!!)
        jsBridge!!.setBridgeCallback(this)
        jsBridge!!.setNoteCallback(this)

        val settings = binding?.webview?.settings
        settings?.javaScriptEnabled = true

        // 设置UA
        settings?.userAgentString = settings?.userAgentString + " " + DeviceUtil.getUserAgent(context)
        // 设置资源加载模式
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings?.allowUniversalAccessFromFileURLs = true
        settings?.allowFileAccess = true
        settings?.allowFileAccessFromFileURLs = true
        binding?.webview?.webChromeClient = DefaultWebChromeClient()

        // 读取JSBridge脚本
        val vopenJsBridge = FileUtils.readAssetText(activity, "openCourseJsBridge.mini.js")

        // Routes custom-scheme bridge URLs to native code and leaves all other navigation to the
        // default client.
        binding?.webview?.webViewClient = object : WebViewClient() {

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                // A null request becomes the string "null", which fails the prefix check and falls
                // through to the default handling.
                val url = request?.url.toString()
                if (url.startsWith("opencourse://jsbridge/call/")) {
                    val params = url.replace("opencourse://jsbridge/call/", "").split("/", limit = 3)
                    val function = params[0]
                    val callbackId = params[1]
                    val callParamsEncode = params[2]

                    val params1 = URLDecoder.decode(callParamsEncode, "UTF-8")
                    processJsBridgeCall(function, params1, callbackId)
                    // Returning true keeps the WebView from trying to navigate to the
                    // custom-scheme URL.
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Runs on every finished page load, so a reload registers the bridge again.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 页面加载完成后填充JS代码注册JSBridge
                // inject js method bridge
                evaluateJs(vopenJsBridge)
            }

            // Only the error description is logged; the page is not reloaded.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                val desp = error?.description?.toString()
                UiLog.logDebug(TAG, desp)
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // 证书校验失败时由默认实现取消请求
                super.onReceivedSslError(view, handler, error)
            }
        }


    }

    /**
     * Starts the exit flow in two parts. The page is asked to report its content to
     * onShowExitDialog, and a fallback exit is armed at the same time. onShowExitDialog cancels
     * that fallback, so the timer fires only if the page never answers.
     */
    fun checkContentEmpty() {
        UiLog.logInfo(TAG, "checkContentIsEmpty")
        val map = HashMap<String, String>()
        map["callbackId"] = "onShowExitDialog"
        callJs("getNoteInfo", GsonHolder.getGson().toJson(map))
        // 设置退出时间
        handler?.removeMessages(MSG_EXIT_NOTE)
        handler?.sendMessageDelayed(handler!!.obtainMessage(MSG_EXIT_NOTE), CONFIRM_EXIT_INTERVAL)
    }

    /**
     * upload = true posts a NoteEvent of type 1. onPublish passes false because the publish path
     * already took over the upload. Exit happens only when the host is a FreeVideoActivity; in any
     * other host this only cancels the exit timer.
     */
    private fun exitEditMode(upload: Boolean) {
        handler?.removeMessages(MSG_EXIT_NOTE)

        if (upload) {
            val basicEvent = NoteEvent()
            basicEvent.type = 1
            // This fragment is itself subscribed to NoteEvent but handles only types 3 and 4, so
            // it ignores this type 1 event.
            EventBus.getDefault().post(basicEvent)
        }

        if (activity is FreeVideoActivity) {
            val activity = activity as FreeVideoActivity
            activity.quitEditNoteMode()
        }
    }


    /**
     * 加载笔记（本地）
     */
    private fun loadNoteData() {
        // 请求本地笔记
        val record = NoteRepository.getInstance().findRecord(pageId, mediaId)
        // No record gives null here. This also overwrites any value passed to setNoteContent
        // before the view was created.
        this.noteContent = record?.content

        // A non-empty local draft takes priority, and the page loads at once without a network
        // request.
        if (!TextUtils.isEmpty(this.noteContent)) {
            loadLocalPage()
        } else {
            noteViewModel = NoteDetailViewModel()
            // The observer is tied to viewLifecycleOwner and loads the page whether or not the
            // request succeeded; on failure the page loads with null content. It runs on every
            // emission of detailLiveData.
            noteViewModel.detailLiveData.observe(viewLifecycleOwner, Observer<UIState<NoteDetailItemBean>> { uiState ->
                if (uiState.isSuccess) {
                    setNoteContent(uiState.data?.content)
                }
                loadLocalPage()
            })
            noteViewModel.loadNoteDetail(mediaId, pageId)
        }

    }

    private fun loadLocalPage() {
        // The values go into the query string as they are. For example, pageId p1, mediaId m1 and
        // an empty notePoint give "index.html?pid=p1&mid=m1&point=", and a null id appears as the
        // text "null".
        binding?.webview?.loadUrl("file:///android_asset/web/note/index.html?pid=$pageId&mid=$mediaId&point=$notePoint")
    }

    /**
     * This only asks the page for its content; the actual write happens in onSaveNote when the
     * page replies with callbackId onSaveNote. The next auto-save is scheduled straight away,
     * without waiting for that reply.
     */
    private fun saveNote() {
        UiLog.logInfo(TAG, "saveNote")
        val map = HashMap<String, String>()
        map["callbackId"] = "onSaveNote"
        callJs("getNoteInfo", GsonHolder.getGson().toJson(map))

        scheduleAutoSave()
    }


    /**
     * Both callbackId and result are passed through JSONObject.quote, so the page receives them as
     * JS string literals.
     */
    override fun callJsFunction(callbackId: String?, result: String?) {
        UiLog.logInfo(TAG, "$callbackId:$result")
        evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._handleCallback(${JSONObject.quote(callbackId.toString())}, ${JSONObject.quote(result.toString())})}")
    }

    /**
     * Unlike the String overload, result is inserted as its toString, so it must already be a
     * valid JS expression. A Gson JsonObject qualifies: its toString is JSON, giving
     * _handleCallback("cb1", {"content":...}).
     */
    override fun callJsFunction(callbackId: String?, result: Any?) {
        UiLog.logInfo(TAG, "$callbackId:$result")
        evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._handleCallback(${JSONObject.quote(callbackId.toString())}, $result)}")
    }

    /**
     * funcName and the JSON params are both quoted, so the page receives params as a string. The
     * window.OpenCourseJSBridge check turns any call made before the bridge script is injected
     * into a no-op. Example: _invokeWebFunction("getNoteInfo", "{\"callbackId\":\"onSaveNote\"}").
     */
    private fun callJs(funcName: String, params: String) {
        UiLog.logInfo(TAG, "loadLocalJavascript funcName: $funcName params: $params")
        val call = "if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction(${JSONObject.quote(funcName)}, ${JSONObject.quote(params)})}"
        binding?.webview?.evaluateJavascript(call, null)
    }

    private fun evaluateJs(js: String) {
        binding?.webview?.evaluateJavascript(js, null)
    }

    /**
     * Reached only from shouldOverrideUrlLoading, with the decoded params.
     */
    private fun processJsBridgeCall(method: String, params: String, callbackId: String) {
        jsBridge?.processJsBridge(method, params, callbackId)
    }

    /**
     * The page sends the whole toolbar state as JSON, and the stored status and icons are replaced
     * together. Null params are ignored; unlike onPublish and onSaveNote, parsing here has no
     * try/catch.
     */
    override fun setToolbarStatus(params: String?) {
        UiLog.logInfo(TAG, "setToolbarStatus params: $params")

        params?.let {
            val status = Gson().fromJson<NoteToolbarStatus>(it, NoteToolbarStatus::class.java)
            this.toolbarStatus = status
            updateToolbarIcons(status)
        }
    }

    /**
     * Answer to publishNote's getNoteInfo request. The content (the JSON text of the "content"
     * element) is saved locally, without any comparison, before PublishNoteManager gets the bean.
     * That bean carries the shareToCommunity value chosen in the dialog. The toast appears only
     * for non-empty content. Exit passes upload = false; any exception is printed and skips the
     * exit.
     */
    override fun onPublish(params: String?) {
        UiLog.logInfo(TAG, "onPublish params: $params")

        params?.let {
            try {
                val map = Gson().fromJson<JsonObject>(it, JsonObject::class.java)

                val bean = PublishNoteBean()
                bean.setContent(map.get("content")?.toString())
                bean.setMid(mediaId)
                bean.setPid(pageId)
                bean.setCommunity(shareToCommunity)

                saveLocalCopy(map.get("content")?.toString())

                PublishNoteManager.instance.publishNote(bean)

                if (!TextUtils.isEmpty(bean.getContent())) {
                    ToastUtil.showCenterToast(context, "已发布，正在审核")
                }

                exitEditMode(false)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Answer to the auto-save request, and also called directly from onShowExitDialog. A record is
     * written, and the time shown, only when the content differs from noteContent. A missing
     * "content" key gives null, which still counts as a change when noteContent is non-null.
     */
    override fun onSaveNote(params: String?) {
        UiLog.logInfo(TAG, "onSaveNote params: $params")

        params?.let {
            try {
                val map = Gson().fromJson<JsonObject>(it, JsonObject::class.java)
                if (!TextUtils.equals(this.noteContent, map.get("content")?.toString())) {
                    val record = NoteRepository.NoteRecord()
                    record.noteId = this.noteId
                    record.mediaId = this.mediaId
                    record.pageId = this.pageId
                    record.title = this.title
                    record.content = map.get("content")?.toString()

                    NoteRepository.getInstance().saveRecord(record)

                    showAutoSaveTime()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 保存本地副本
     */
    private fun saveLocalCopy(content: String?) {
        val record = NoteRepository.NoteRecord()
        record.noteId = this.noteId
        record.mediaId = this.mediaId
        record.pageId = this.pageId
        record.title = this.title
        record.content = content
        NoteRepository.getInstance().saveRecord(record)
    }

    /**
     * Cancels the exit fallback first, because the page has answered. Null params exit
     * immediately. Missing or empty content is saved and exits without asking. Otherwise the user
     * confirms: "继续退出" saves and exits, while "取消" only dismisses the dialog and leaves editing
     * active. Parsing here is not wrapped in try/catch.
     */
    override fun onShowExitDialog(params: String?) {
        handler?.removeMessages(MSG_EXIT_NOTE)

        // 空内容无需提示
        if (params == null) {
            exitEditMode(true)
            return
        }

        val content = Gson().fromJson<JsonObject>(params, JsonObject::class.java).get("content")

        // 空内容无需提示
        if (TextUtils.isEmpty(content?.toString())) {
            onSaveNote(params)
            exitEditMode(true)
            return
        }

        DialogTool.showConfirmDialog(activity, "当前正在进行笔记操作，确定要退出吗？", null, "继续退出", "取消", object : DialogTool.OnSureCancelListener {
            override fun onSure(dialog: Dialog) {
                dialog.dismiss()
                onSaveNote(params)
                trackPopupEvent("继续退出", "退出笔记提醒")
                exitEditMode(true)
            }

            override fun onCancel(dialog: Dialog) {
                trackPopupEvent("取消", "退出笔记提醒")
                dialog.dismiss()
            }
        })
    }

    /**
     * Called only after a real write. The time uses "HH:mm" in the default locale, so a save at
     * 14:05 shows "自动保存14:05".
     */
    private fun showAutoSaveTime() {
        val nowTime = System.currentTimeMillis()
        val date = Date(nowTime)
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())

        binding?.saveLayout?.visibility = View.VISIBLE
        binding?.autoSaveTv?.visibility = View.VISIBLE
        binding?.autoSaveTv?.text = "自动保存" + format.format(date)
    }

    /**
     * Each tool is dimmed to 0.3 alpha when its value is 0 and fully opaque otherwise. The
     * numbering icon has three states: 1 draws the normal icon, 2 the green one, and any other
     * value draws a dimmed normal icon. A publish value of 0 disables the button and swaps its
     * background.
     */
    private fun updateToolbarIcons(status: NoteToolbarStatus) {
        // 知识点
        if (status.title == 0) {
            binding?.addTitleIv?.alpha = 0.3f
        } else {
            binding?.addTitleIv?.alpha = 1.0f
        }

        // 截图
        if (status.screenshot == 0) {
            binding?.addImageIv?.alpha = 0.3f
        } else {
            binding?.addImageIv?.alpha = 1.0f
        }

        // 时间戳
        if (status.time == 0) {
            binding?.addTimeIv?.alpha = 0.3f
        } else {
            binding?.addTimeIv?.alpha = 1.0f
        }

        // 序号
        if (status.numberList == 1) {
            binding?.editNumIv?.alpha = 1.0f
            binding?.editNumIv?.setImageDrawable(context?.getDrawable(R.drawable.icon_note_edit_num))
        } else if (status.numberList == 2) {
            binding?.editNumIv?.alpha = 1.0f
            binding?.editNumIv?.setImageDrawable(context?.getDrawable(R.drawable.icon_note_edit_num_green))
        } else {
            binding?.editNumIv?.alpha = 0.3f
            binding?.editNumIv?.setImageDrawable(context?.getDrawable(R.drawable.icon_note_edit_num))
        }

        // 发布
        if (status.publish == 0) {
            binding?.publishBtn?.background = context?.getDrawable(R.drawable.bg_e5e5ea_4)
            binding?.publishBtn?.isEnabled = false
        } else {
            binding?.publishBtn?.background = context?.getDrawable(R.drawable.bg_round_4db87f_4)
            binding?.publishBtn?.isEnabled = true
        }
    }


    /**
     * The page performs the insertion itself; the empty string is the params payload.
     */
    private fun insertTitle() {
        callJs("addTitle", "")
    }

    /**
     * The loading view appears first, and the screenshot request is posted so it runs on a later
     * pass of the UI thread. onScreenshot hides the loading view again. If the host is not a
     * FreeVideoActivity, no request is made and the loading view stays shown.
     */
    private fun takeScreenshot() {
        UiLog.logInfo(TAG, "addImage")

        showLoadingView()

        binding?.loadingView?.post {
            if (activity is FreeVideoActivity) {
                UiLog.logInfo(TAG, "screenshot")

                val activity = activity as FreeVideoActivity
                activity.screenshot(this@EditNoteFragment)
            }
        }
    }

    /**
     * The host reports back through onPosition, which passes the time to the page.
     */
    private fun insertTimestamp() {
        UiLog.logInfo(TAG, "addTime")

        if (activity is FreeVideoActivity) {
            val activity = activity as FreeVideoActivity
            activity.getPosition(this@EditNoteFragment)
        }
    }

    /**
     * The page switches its numbering state and reports the new state through setToolbarStatus.
     */
    private fun toggleNumbering() {
        UiLog.logInfo(TAG, "editNum")

        callJs("toggleNumberList", "")
    }


    private fun showLoadingView() {
        UiLog.logInfo(TAG, "showLoadingView")
        binding?.loadingView?.startLoading()
    }

    private fun hideLoadingView() {
        UiLog.logInfo(TAG, "hideLoadingView")
        binding?.loadingView?.stopLoading()
    }


    /**
     * Loading about:blank stops the page. Clearing all handler messages stops both auto-save and a
     * pending exit fallback. The EventBus registration from onViewCreated is undone here.
     */
    override fun onDestroyView() {
        binding?.webview?.loadUrl("about:blank")
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The WebView is destroyed only after its view has been torn down in onDestroyView.
     */
    override fun onDestroy() {
        binding?.webview?.removeAllViews()
        binding?.webview?.destroy()
        super.onDestroy()
    }

    /***************************************************************
     * 触发截图回调处理
     */
    override fun onScreenshot(localPath: String?, imageBitmap: String?) {
        UiLog.logInfo(TAG, "onAddImage")
        hideLoadingView()

        // 截图失败
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(imageBitmap)) {
            UiLog.logInfo(TAG, "onAddImage 截屏失败")
            ToastUtil.showCenterToast(context, "截屏失败")
            return
        }

        // 截图成功
        val map = HashMap<String, String?>()
        map["localPath"] = localPath
        map["imageBitmap"] = imageBitmap
        callJs("addImage", GsonHolder.getGson().toJson(map))
    }

    /***************************************************************
     * 触发时间戳回调处理
     */
    override fun onSeekTime(params: String?) {
        params?.let {
            try {
                val jb = JSONObject(it)
                val time = jb.optString("time")
                if (activity is FreeVideoActivity) {
                    (activity as FreeVideoActivity).reStart(pageId, mediaId)
                    (activity as FreeVideoActivity).delaySeek(java.lang.Long.parseLong(time) * 1000)
                }
            } catch (e: Exception) {
                UiLog.logDebug(TAG, e.toString())
            }

        }
    }

    /**
     * The position string is forwarded as-is inside {"time": ...} to the page's addTime.
     */
    override fun onPosition(time: String?) {
        UiLog.logInfo(TAG, "onAddTime: $time ")

        val map = HashMap<String, String?>()
        map["time"] = time
        callJs("addTime", GsonHolder.getGson().toJson(map))

    }

    // 防止点击触发底层事件
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * Each override only delegates to super.
     */
    private class DefaultWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * Hiding also clears a pending exit fallback together with the auto-save. onFragShow restarts
     * only the auto-save.
     */
    override fun onFragHidden(hiddenAt: Long) {
        super.onFragHidden(hiddenAt)
        KeyBoardUtils.hideKeyBoard(activity)
        // 移除定时自动保存
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onFragShow() {
        super.onFragShow()
        scheduleAutoSave()
    }

    /**
     * The checkbox value is stored before publishNote, so onPublish reads it when the page
     * answers. A post event is reported every time, and an active-post event only when sharing was
     * chosen. Cancel only dismisses.
     */
    private fun showPublishConfirm() {
        DialogTool.showCheckDialog(context, "确定发布笔记吗？", "同时发布到社区（审核通过后可见）", -1, "确认并发布", "", object : DialogTool.OnCheckConfirmListener {
            override fun onSure(dialog: Dialog?, isCheck: Boolean) {
                dialog?.dismiss()
                setShareToCommunity(isCheck)

                publishNote()

                trackPostEvent(getShareToCommunity())
                if (getShareToCommunity()) {
                    trackPublishActive()
                }
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        })
    }

    /**
     * Refuses to start while PublishNoteManager reports a publish in progress. Otherwise the page
     * is asked for content with callbackId onPublish. NoteEvent type 3 also comes here without the
     * dialog, keeping the last shareToCommunity value.
     */
    private fun publishNote() {
        UiLog.logInfo(TAG, "publish")

        if (PublishNoteManager.instance.isPublishing()) {
            ToastUtil.showCenterToast(context, "正在发布内容，请稍后重试")
            return
        }

        val map = HashMap<String, String>()
        map["callbackId"] = "onPublish"
        callJs("getNoteInfo", GsonHolder.getGson().toJson(map))
    }

    /**
     * The page asks for the initial content, and the answer goes through the Any overload of
     * callJsFunction as a JSON object. The key is not used, and a null callbackId gets no reply.
     */
    override fun initNoteInfo(key: String?, callbackId: String?) {
        callbackId?.let {
            val map = JsonObject()
            map.addProperty("content", this.noteContent)

            callJsFunction(it, map)
        }

    }


    /**
     * Same compare-then-write as onSaveNote, but without the save-time label. It exits with the
     * upload event even when params are null or parsing fails.
     */
    override fun onSaveAndClose(params: String?) {
        UiLog.logInfo(TAG, "onSaveAndClose params: $params")

        params?.let {
            try {
                val map = Gson().fromJson<JsonObject>(it, JsonObject::class.java)
                if (!TextUtils.equals(this.noteContent, map.get("content")?.toString())) {
                    val record = NoteRepository.NoteRecord()
                    record.noteId = this.noteId
                    record.mediaId = this.mediaId
                    record.pageId = this.pageId
                    record.title = this.title
                    record.content = map.get("content")?.toString()

                    NoteRepository.getInstance().saveRecord(record)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        exitEditMode(true)
    }

    /**
     * Public entry point, also used for NoteEvent type 4. The actual save and exit happen in
     * onSaveAndClose.
     */
    fun requestSaveAndClose() {
        UiLog.logInfo(TAG, "saveAndClose")

        val map = HashMap<String, String>()
        map["callbackId"] = "onSaveAndClose"
        callJs("getNoteInfo", GsonHolder.getGson().toJson(map))
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread methods on the main thread, while
     * registered between onViewCreated and onDestroyView. Types other than 3 and 4 are ignored.
     */
    fun onEventMainThread(event: NoteEvent) {
        if (event.type == 3) {
            publishNote()
        } else if (event.type == 4) {
            requestSaveAndClose()
        }
    }

    /**
     * Every entry report uses the same page name; only the tag and _pm change.
     */
    private fun trackEntryClick(tag: String, pm: String) {
        val bean = ENTRYXBean()
        bean.tag = tag
        bean._pm = pm
        bean._pt = "笔记发布页"
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * The action text depends on whether the note is also shared to the community; id is the
     * mediaId.
     */
    private fun trackPostEvent(isShareToCommunity: Boolean) {
        val bean = POSTBean()
        bean.column = fragOuterColumn
        bean._pt = "笔记发布页"
        bean.id = mediaId
        bean.type = 260.toString()
        if (isShareToCommunity) {
            bean.action = "社区同步发布"
        } else {
            bean.action = "发布"
        }
        GalaxyReporter.reportPost(bean)
    }

    /**
     * Sent only when the note is shared to the community.
     */
    private fun trackPublishActive() {
        val bean = ACTIVEPOSTBean()
        bean.column = fragOuterColumn
        bean._pt = "笔记发布页"
        bean.type = 211.toString()
        bean.action = "确认发布"
        GalaxyReporter.reportActivePost(bean)
    }

    /**
     * Used only for the two buttons of the exit confirmation dialog.
     */
    private fun trackPopupEvent(action: String, tag: String) {
        val popupBean = POPUPBean()
        popupBean._pt = "笔记发布页"
        popupBean.tag = tag
        popupBean.action = action

        GalaxyReporter.reportPopup(popupBean)
    }
}
