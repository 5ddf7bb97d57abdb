/*
 * Receives calls from the note editor's web page and routes each one by function name. Some calls
 * are handled right here: toasts, confirm dialogs, converting a local image to a data URL, and
 * analytics events. Note lifecycle messages are passed on to an EditNoteCallback. Replies go back
 * to the page through the JsBridgeCallback, keyed by the callbackId the page sent. Both callbacks
 * start out null and are set from outside; until then, messages that need them are dropped without
 * any error. Params arrive as raw JSON text, and each handler parses only the keys it uses.
 */
package com.netease.vopen.feature.note.ui

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.jsbridge.JsBridgeCallback
import com.netease.vopen.jsbridge.JsBridgeHandler
import com.netease.vopen.net.GsonHolder
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.image.ImageUtils
import org.json.JSONException
import org.json.JSONObject

class EditNoteJsBridge(private val activity: Activity) : JsBridgeHandler {

    /**
     * Channel for replies to the page; it stays null until setBridgeCallback is called.
     */
    private var bridgeCallback: JsBridgeCallback? = null
    /**
     * Receiver of note lifecycle messages; it stays null until setNoteCallback is called.
     */
    private var noteCallback: EditNoteCallback? = null

    /**
     * Every call is logged first, and a null func stops here. Names not listed in the when block
     * fall through and do nothing.
     */
    override fun processJsBridge(func: String?, params: String?, callbackId: String?) {
        UiLog.logInfo("EditeNoteJSBridge", "processJsBridge func:" +func+" params:" +params+" callbackId:" +callbackId)
        if (func == null) {
            return
        }
        when (func) {
            "setToolbarStatus" -> handleToolbarStatus(params)
            "initNoteInfo" -> handleInitNoteInfo(params, callbackId)
            "translationLocalPathToBase64" -> handleTranslationToBase64(params, callbackId)

            "response" -> handleResponse(params)
            "showTips" -> handleShowTips(params)
            "showDialog" -> handleShowDialog(params, callbackId)
            "noteEditSeekTime" -> handleSeekTime(params)
            "eventTracker" -> handleEventTracker(params)
        }
    }

    /**
     * Expects an object with an eventId and a nested params value. An empty eventId means nothing
     * is reported. Any failure, including a missing params key or params that are not valid JSON,
     * is swallowed without a report.
     */
    private fun handleEventTracker(params: String?) {
        if(TextUtils.isEmpty(params)){
            return
        }
        try {
            val jsonObject = JSONObject(params)

            val eventId = jsonObject.optString("eventId")
            if (TextUtils.isEmpty(eventId)) {
                return
            }
            val paramsJson = jsonObject.getString("params")
            val map: Map<String, String> = HashMap()
            // Only the runtime class of map is used, so Gson fills a raw HashMap with whatever the
            // params JSON holds.
            val data = Gson().fromJson(paramsJson, map.javaClass)

            GalaxyReporter.sendEvent(eventId,data)

        } catch (e: Exception) {
        }
    }

    private fun handleSeekTime(params: String?) {
        noteCallback?.onSeekTime(params)
    }

    /**
     * Dispatches on the responseId inside params but forwards the whole params text to the
     * matching callback. Unknown ids, or an absent id that optString turns into empty text, do
     * nothing.
     */
    private fun handleResponse(params: String?) {
        try {
            val responseId = org.json.JSONObject(params).optString("responseId")
            when (responseId) {
                "onSaveNote" -> noteCallback?.onSaveNote(params)
                "onSaveAndClose" -> noteCallback?.onSaveAndClose(params)
                "onPublish" -> noteCallback?.onPublish(params)
                "onShowExitDialog" -> noteCallback?.onShowExitDialog(params)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun setBridgeCallback(bridgeCallback: JsBridgeCallback?) {
        this.bridgeCallback = bridgeCallback
    }

    override fun setCurrentUrl(url: String?) {
        TODO("Not yet implemented")
    }

    /**
     * The page's callbackId is passed through so that the note callback can answer this request
     * later.
     */
    private fun handleInitNoteInfo(params: String?, callbackId: String?) {
        noteCallback?.initNoteInfo(params, callbackId)
    }

    /**
     * 设置toolbar显示隐藏
     * @param params String
     */
    private fun handleToolbarStatus(params: String?) {
        if (params == null) return
        try {
            noteCallback?.setToolbarStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads localPath, converts that file with ImageUtils.fileToDataUrl, and replies with an
     * object whose imageBitmap key holds the result, under callbackId. If localPath is absent, no
     * reply is sent at all.
     */
    private fun handleTranslationToBase64(params: String?, callbackId: String?) {
        if (params == null) return
        try {
            val jsonObject = Gson().fromJson(params, JsonObject::class.java)
            val imagePath = jsonObject.get("localPath")?.asString
            if (imagePath != null) {
                val base64 = ImageUtils.fileToDataUrl(imagePath)
                val data = mutableMapOf<String, Any?>()
                data["imageBitmap"] = base64
                bridgeCallback?.callJsFunction(callbackId, GsonHolder.getGson().toJson(data))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A missing desc key still shows a toast, with empty text, because optString does not fail on
     * a missing key.
     */
    private fun handleShowTips(params: String?) {
        if (params == null) return
        try {
            val jsonObject = JSONObject(params)
            val desc = jsonObject.optString("desc")
            ToastUtil.showCenterToast(activity, desc)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows a confirm dialog using title, okBtn and cancelBtn from params, and answers the page
     * with 1 for confirm or 0 for cancel. The dialog is dismissed before the reply is sent.
     * Without a bridge callback no dialog is shown, since there would be no way to answer.
     */
    private fun handleShowDialog(params: String?, callbackId: String?) {
        if (bridgeCallback == null) return
        try {
            val jsonObject = JSONObject(params)
            val title = jsonObject.optString("title")
            val okBtn = jsonObject.optString("okBtn")
            val cancelBtn = jsonObject.optString("cancelBtn")
            DialogTool.showConfirmDialog(activity, title, null, okBtn, cancelBtn, object : DialogTool.OnSureCancelListener {
                override fun onSure(dialog: Dialog) {
                    dialog.dismiss()
                    try {
                        bridgeCallback!!.callJsFunction(callbackId, 1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                    try {
                        bridgeCallback!!.callJsFunction(callbackId, 0)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 笔记编辑页回调
     */
    interface EditNoteCallback {
        /**
         * Each method receives the page's params as raw JSON text.
         */
        fun setToolbarStatus(params: String?)
        fun initNoteInfo(params: String?, callbackId: String?)
        fun onSaveNote(params: String?)
        fun onSaveAndClose(params: String?)
        fun onPublish(params: String?)
        fun onShowExitDialog(params: String?)
        fun onSeekTime(params: String?)
    }

    fun setNoteCallback(callback: EditNoteCallback) {
        this.noteCallback = callback
    }

    companion object
}
