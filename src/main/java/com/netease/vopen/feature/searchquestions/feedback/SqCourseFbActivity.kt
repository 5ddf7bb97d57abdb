/*
 * Shows a bottom-sheet feedback form over a dimmed background, with name, author and source fields
 * and one optional image. onCreate binds the views, then initData wires the listeners, leaves the
 * background unclickable and starts the entry animations; the background becomes tappable only
 * when the slide-in ends. An image is added through a storage permission request, the gallery and
 * onActivityResult, which stores a compressed copy's path in imagePath; a preview opened for
 * result can clear it again. Submitting uploads the held image, waits for the shared network
 * callback, then reports success and plays the exit animations, whose end finishes the activity.
 */
package com.netease.vopen.feature.searchquestions.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.beans.UploadImageBean
import com.netease.vopen.common.BasePermissionActivity
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.download.storage.CourseFileUtils
import com.netease.vopen.activity.PictureViewActivity
import com.netease.vopen.feature.gallery.GalleryLauncher
import com.netease.vopen.feature.searchquestions.view.FeedbackView
import com.netease.vopen.feature.searchquestions.widget.KeyboardNotifyLayout
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageUtils
import com.netease.vopen.util.storage.FileUtils
import com.netease.vopen.util.text.TextUtil
import java.io.File

/**
 * Acts as the FeedbackView: onFeedBackSuc is reached from finishFeedback and closes the page,
 * while onFeedBackErr only makes the background tappable again and keeps the form open.
 */
class SqCourseFbActivity : BasePermissionActivity(), FeedbackView {

    companion object {
        const val TAG = "SqCourseFbActivity"
        /**
         * The first two codes are matched in onActivityResult; REQUEST_UPLOAD_IMAGE is instead the
         * network request type used both to start and to cancel the image upload.
         */
        const val ACTIVITY_REQUEST_CODE_CHOOSE = 0x1004
        const val ACTIVITY_REQUEST_CODE_PHOTO_PREVIEW = 0x1003
        const val REQUEST_UPLOAD_IMAGE = 0x101

        /**
         * Passing 0 for both transitions turns off the default window animation, so the sheet's
         * own slide-in and fade are the only motion seen on entry.
         */
        fun launch(activity: Activity?) {
            val starter = Intent(activity, SqCourseFbActivity::class.java)
            activity?.startActivity(starter)
            activity?.overridePendingTransition(0, 0)
        }
    }

    /**
     * Held in uploadCallback while an upload runs and cleared after its first success, so each
     * submit is reported at most once.
     */
    interface ImageUploadCallback {
        fun onUploadSuccess(url: String?)
    }

    private var rootView: View? = null
    private var backgroundView: View? = null
    private var feedbackLayout: FrameLayout? = null
    private var contentLayout: LinearLayout? = null
    private var nameEdit: EditText? = null
    private var authorEdit: EditText? = null
    private var sourceEdit: EditText? = null
    private var addImageView: ImageView? = null
    private var imageView: SimpleDraweeView? = null
    private var currentFocusEdit: EditText? = null
    private var submitView: TextView? = null
    private var cancelView: LinearLayout? = null
    /**
     * Set only by the KeyboardNotifyLayout listener; if the root view is not that layout it stays
     * false and enterEditMode schedules a keyboard request on every field tap.
     */
    private var softKeyboardShown = false

    override fun hasToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frag_sq_course_fb)
        initViews()
        initData()
    }

    private fun initViews() {
        logTrace("initViews")
        rootView = findViewById(R.id.sq_fb_root)
        backgroundView = findViewById(R.id.fb_background)
        feedbackLayout = findViewById(R.id.sq_feedback_layout)
        contentLayout = findViewById(R.id.sq_feedback_content_layout)
        nameEdit = findViewById(R.id.sq_feedback_name_et)
        authorEdit = findViewById(R.id.sq_feedback_author_et)
        sourceEdit = findViewById(R.id.sq_feedback_source_et)
        addImageView = findViewById(R.id.sq_feedback_add_iv)
        imageView = findViewById(R.id.sq_feedback_image_sdv)
        submitView = findViewById(R.id.sq_feedback_submit)
        cancelView = findViewById(R.id.sq_feedback_fb_cancel)
    }

    private fun initData() {
        logTrace("initData")
        (rootView as? KeyboardNotifyLayout)?.setOnSoftKeyboardChangeListener(object : KeyboardNotifyLayout.SoftKeyboardListener {
            override fun onKeyboardShown() {
                logTrace("onSoftKeyboardShow")
                softKeyboardShown = true
            }

            override fun onKeyboardHidden() {
                logTrace("onSoftKeyboardHide")
                softKeyboardShown = false
                authorEdit?.clearFocus()
                sourceEdit?.clearFocus()
                nameEdit?.clearFocus()
                currentFocusEdit = null
            }
        })
        // Each field's click clears focus from the other two before entering edit mode, so at most
        // one field holds focus and currentFocusEdit names it.
        nameEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mNameEdit Click")
                authorEdit?.clearFocus()
                sourceEdit?.clearFocus()
                enterEditMode(nameEdit)
            }
        })
        authorEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mAuthorEdit Click")
                nameEdit?.clearFocus()
                sourceEdit?.clearFocus()
                enterEditMode(authorEdit)
            }
        })
        sourceEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mSourceEdit Click")
                authorEdit?.clearFocus()
                nameEdit?.clearFocus()
                enterEditMode(sourceEdit)
            }
        })
        submitView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mSubmitTv Click")
                doFeedBack()
            }
        })
        cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mCancelTv Click")
                finishPage()
            }
        })
        backgroundView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mBackGroundView Click")
                finishPage()
            }
        })
        addImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                doImageAdd()
            }
        })
        imageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                doImageClick()
            }
        })
        // Setting a listener makes the content layout clickable, so taps inside the sheet are
        // consumed there and go no further.
        contentLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logTrace("mContentParentLayout Click")
            }
        })
        // The background stays unclickable during the slide-in so a tap cannot start finishPage
        // mid-animation; showContentLayout re-enables it in onAnimationEnd.
        disableBackgroundListener()
        showPage()
    }

    private fun isSoftKeyboardShown(): Boolean {
        return softKeyboardShown
    }

    /**
     * Makes the field focusable, focuses it and records it; the keyboard request is posted to
     * rootView 200 ms later, and no request is made while the keyboard is already shown.
     */
    private fun enterEditMode(editView: EditText?) {
        logTrace("enterEditMode")
        editView?.isFocusable = true
        editView?.isFocusableInTouchMode = true
        editView?.requestFocus()
        currentFocusEdit = editView
        try {
            if (!isSoftKeyboardShown()) {
                rootView?.postDelayed({
                    DeviceUtil.showKeyboard(this, editView)
                }, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Hides the keyboard for whichever field was last entered; any error is printed and swallowed
     * so closing the page carries on.
     */
    private fun exitEditMode() {
        logTrace("exitEditMode")
        try {
            DeviceUtil.hideKeyboard(this, currentFocusEdit)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Any running animation is cleared before the slide-in starts; if loading or starting it
     * fails, the activity finishes at once rather than leaving a half-shown sheet.
     */
    private fun showContentLayout() {
        logTrace("showContentLayout")
        try {
            feedbackLayout?.clearAnimation()
            val showAnimation: Animation? = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in)
            showAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    logTrace("showContentLayout onAnimationEnd")
                    enableBackgroundListener()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            feedbackLayout?.startAnimation(showAnimation)
        } catch (e: Exception) {
            e.printStackTrace()
            feedbackLayout?.clearAnimation()
            finish()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            feedbackLayout?.clearAnimation()
            finish()
        }

    }

    /**
     * finish is deferred to the end of the slide-out, so the activity stays alive until the sheet
     * has left the screen; on any failure it finishes immediately.
     */
    private fun hideContentLayout() {
        logTrace("hideContentLayout")
        try {
            val exitAnimation: Animation? = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
            exitAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    logTrace("hideContentLayout onAnimationEnd")
                    finish()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            feedbackLayout?.startAnimation(exitAnimation)
        } catch (e: Exception) {
            e.printStackTrace()
            feedbackLayout?.clearAnimation()
            finish()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            feedbackLayout?.clearAnimation()
            finish()
        }

    }

    /**
     * Fades the background to full opacity over 300 ms; if the animator throws, the alpha is set
     * directly so the page still ends up dimmed.
     */
    private fun showBackground() {
        logTrace("showFbBackGround")
        try {
            backgroundView?.animate()?.alpha(1f)?.setDuration(300)?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            backgroundView?.alpha = 1F
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            backgroundView?.alpha = 1F
        }

    }

    /**
     * With animated true the fade to transparent runs alongside the sheet's slide-out; otherwise
     * the alpha drops to 0 at once.
     */
    private fun hideBackground(animated: Boolean) {
        logTrace("hideFbBackGround")
        if (animated) {
            try {
                backgroundView?.animate()?.alpha(0f)?.setDuration(300)?.start()
            } catch (e: Exception) {
                e.printStackTrace()
                backgroundView?.alpha = 0F
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                backgroundView?.alpha = 0F
            }

        } else {
            backgroundView?.alpha = 0F
        }
    }

    private fun showPage() {
        logTrace("showPage")
        showBackground()
        showContentLayout()
    }

    /**
     * The keyboard is hidden first, then the slide-out and the fade run together; finish comes
     * from the slide-out's end. Cancel, background tap, back key and a successful submit all end
     * here.
     */
    private fun finishPage() {
        logTrace("finishPage")
        exitEditMode()
        hideContentLayout()
        hideBackground(true)
    }

    /**
     * Set by setImage and read in doImageClick to decide whether the viewer is opened for a
     * result.
     */
    private var isLocalImage = false
    private var uploadCallback: ImageUploadCallback? = null

    /**
     * On denial nothing happens; when granted the keyboard is hidden before the gallery opens.
     */
    private fun doImageAdd() {
        logTrace("doImageAdd")
        requestSDCardPermission(object : BasePermissionActivity.PermissionCallback {
            override fun granted() {
                exitEditMode()
                GalleryLauncher.launch(this@SqCourseFbActivity, ACTIVITY_REQUEST_CODE_CHOOSE)
            }

            override fun ungranted() {}
        })
    }

    /**
     * Empty means no image; hasImage, getImagePath, doImageClick and doFeedBack all read this one
     * field.
     */
    private var imagePath = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled gallery pick or a preview closed without OK is ignored entirely, so the
        // current image stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            ACTIVITY_REQUEST_CODE_CHOOSE -> {
                if (intent == null) {
                    return
                }
                val uri: Uri? = intent.data
                // The add button is hidden while an image is shown, so a pick normally arrives
                // with imagePath empty; a non-empty path is shown again unchanged.
                if (TextUtil.isEmpty(imagePath)) {
                    val file = CourseFileUtils.getPathFromUri(this, uri)
                    // The file path resolved from the content Uri is passed with 1024 to the
                    // compressor, and the cached copy's path becomes imagePath.
                    imagePath = ImageUtils.saveCompressedImageToCache(file, 1024)
                    // Fall back to the original file when compression yields nothing
                    if (TextUtil.isEmpty(imagePath)) {
                        imagePath = file
                    }
                }
                setImage(imagePath, true)
            }
            // A preview returning OK removes the image: the add button returns and the path is
            // emptied, so hasImage turns false for the next submit.
            ACTIVITY_REQUEST_CODE_PHOTO_PREVIEW -> {
                showImagePlaceholder()
                imagePath = ""
            }
        }
    }

    private fun setImage(imagePath: String, isLocalImage: Boolean) {
        if (TextUtils.isEmpty(imagePath))
            return
        this.imagePath = imagePath
        this.isLocalImage = isLocalImage
        this.imageView?.visibility = View.VISIBLE
        this.imageView?.setImageURI("file://${imagePath}")
        this.addImageView?.visibility = View.GONE
    }

    private fun showImagePlaceholder() {
        this.imageView?.visibility = View.GONE
        this.addImageView?.visibility = View.VISIBLE
    }

    /**
     * A non-local image opens a plain viewer; a local one opens for result so the viewer can send
     * back OK, which onActivityResult treats as removal. Gallery picks are always stored as local.
     */
    private fun doImageClick() {
        logTrace("doImageClick")
        if (TextUtils.isEmpty(imagePath))
            return
        if (!isLocalImage) {
            PictureViewActivity.start(this, "file://${imagePath}")
        } else {
            PictureViewActivity.startForResult(this, "", "file://${imagePath}", ACTIVITY_REQUEST_CODE_PHOTO_PREVIEW)
        }
    }

    private fun hasImage(): Boolean {
        return !TextUtils.isEmpty(this.imagePath)
    }

    private fun getImagePath(): String {
        return this.imagePath
    }

    /**
     * Any upload already queued on the same callback and type is cancelled first, so repeated
     * submits leave one request running; the callback is kept in a field because the network
     * callback object is shared.
     */
    private fun uploadImage(path: String, callback: ImageUploadCallback?) {
        if (TextUtils.isEmpty(path))
            return
        val file = File(path)
        // An empty path or a missing file returns without a loading dialog or a callback, so
        // doFeedBack then ends with no submit. A missing file shows an upload failure toast.
        if (!file.exists()) {
            ToastUtil.showShortToast(R.string.uploading_img_fail)
            return
        }
        showDialogLoadingCancelable(getString(R.string.uploading_img))
        this.uploadCallback = callback
        val fileList = ArrayList<File>()
        fileList.add(file)
        //上传图片
        NetworkManager.getInstance().cancelRequest(uploadNetworkCallback, REQUEST_UPLOAD_IMAGE)
        NetworkManager.getInstance().uploadFiles(uploadNetworkCallback, REQUEST_UPLOAD_IMAGE, null, ApiEndpoints.batchUploadUrl, fileList)
    }

    /**
     * One callback object serves every upload; null results are dropped and only the
     * REQUEST_UPLOAD_IMAGE type is passed on to handleUploadResult.
     */
    private var uploadNetworkCallback = object : NetworkCallback {
        override fun onCancelled(type: Int) {

        }

        override fun onPreExecute(type: Int) {

        }

        override fun networkCallBack(type: Int, bundle: Bundle?, result: NetResponse?) {
            result?: return
            when(type) {
                REQUEST_UPLOAD_IMAGE -> {
                    handleUploadResult(result)
                }
            }
        }
    }

    /**
     * If the activity is finishing, the dialog is closed and the result dropped. Code -1 shows a
     * network error, any code besides -1 and 200 shows the server's message, and on a usable 200
     * the dialog is left for the success callback to close.
     */
    private fun handleUploadResult(result: NetResponse) {
        if (isFinishing) {
            try { stopDialogLoading() } catch (e: Exception) { e.printStackTrace() }
            return
        }
        when(result.code) {
            -1 -> {
                stopDialogLoading()
                ToastUtil.showShortToast(R.string.network_error)
            }
            200 -> {
                val resultBean = result.parse(UploadImageBean::class.java) ?: run {
                    stopDialogLoading()
                    ToastUtil.showShortToast(R.string.uploading_img_fail)
                    return
                }
                val data = resultBean.data ?: run {
                    stopDialogLoading()
                    ToastUtil.showShortToast(R.string.uploading_img_fail)
                    return
                }
                if (data.isEmpty()) {
                    stopDialogLoading()
                    ToastUtil.showShortToast(R.string.uploading_img_fail)
                    return
                }
                // Only the first uploaded image is reported
                for ((_, v) in data) {
                    val url = v?.oringinalUrl
                    uploadCallback?.onUploadSuccess(url)
                    // Clearing the field makes the callback one-shot: a second 200 response finds
                    // null and reports nothing.
                    uploadCallback = null
                    break
                }
            }
            else -> {
                stopDialogLoading()
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * With an image, the flow continues in the upload callback, which closes the loading dialog,
     * shows a toast and passes the URL, or an empty string when it is null; without an image it
     * goes straight to finishFeedback.
     */
    private fun doFeedBack() {
        logTrace("doFeedBack")
        if (hasImage()) {
            uploadImage(getImagePath(), object : ImageUploadCallback {
                override fun onUploadSuccess(url: String?) {
                    stopDialogLoading()
                    ToastUtil.showShortToast("图片上传成功")
                    finishFeedback(url ?: "")
                }
            })
        } else {
            finishFeedback("")
        }
    }

    /**
     * Hands off to onFeedBackSuc, which shows the success toast and closes the page.
     */
    private fun finishFeedback(url: String) {
        onFeedBackSuc()
    }

    private fun doCancelFeedback() {
        logTrace("doCancelFeedback")
        NetworkManager.getInstance().cancelRequest(uploadNetworkCallback, REQUEST_UPLOAD_IMAGE)
    }

    /**
     * The background is made tappable again before finishPage starts the exit animations.
     */
    override fun onFeedBackSuc() {
        logTrace("onFeedBackSuc")
        ToastUtil.showShortToast("提交成功")
        enableBackgroundListener()
        finishPage()
    }

    /**
     * Only logs and re-enables the background, leaving the form open with its fields and image as
     * they were.
     */
    override fun onFeedBackErr(code: Int, msg: String?) {
        logTrace("onFeedBackErr code = $code, msg = $msg")
        enableBackgroundListener()
    }

    private fun enableBackgroundListener() {
        logTrace("enableBackGroundListener")
        backgroundView?.isClickable = true
    }

    private fun disableBackgroundListener() {
        logTrace("disableBackGroundListener")
        backgroundView?.isClickable = false
    }

    /**
     * Cancelling the upload here stops a late network response from reaching handleUploadResult
     * once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        logTrace("onDestroy")
        doCancelFeedback()
    }

    /**
     * Zero transitions after finishing suppress the default exit animation, matching the way
     * launch opens the page.
     */
    override fun finish() {
        super.finish()
        logTrace("finish")
        overridePendingTransition(0, 0)
    }

    /**
     * The back key is consumed and routed to finishPage, so the animated close runs instead of an
     * immediate finish; every other key keeps its default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logTrace("onKeyDown KEYCODE_BACK")
            finishPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logging failures are printed and swallowed so tracing can never break a UI path.
     */
    private fun logTrace(msg: String) {
        try { UiLog.logInfo(TAG, msg) } catch (e: Exception) { e.printStackTrace() }
    }
}
