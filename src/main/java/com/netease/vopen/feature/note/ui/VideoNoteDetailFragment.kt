/*
 * Shows a single note's detail page in a web view hosted by FreeVideoActivity. A native header
 * above it holds the owner's avatar and name, plus like, store, catalogue, share, write and close
 * controls. The page URL is built from mid, noteId and point, which are read from the fragment
 * arguments in onCreate; setPoint reloads the page at a new point. Like and store taps go through
 * NoteActionManager, and the icons change only when a matching NoteEvent arrives on the EventBus,
 * which the fragment joins in onViewCreated and leaves in onDestroyView. Point choices are sent to
 * the page as goNotePoint calls, and analytics beans are sent for page views, entries and shares.
 */
package com.netease.vopen.feature.note.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.beans.ShareBean
import com.netease.vopen.beans.UserExtInfo
import com.netease.vopen.common.h5.BaseCommonWebViewFragment
import com.netease.vopen.config.NetConstants
import com.netease.vopen.constant.ShareType
import com.netease.vopen.databinding.BaseNoteDetailBinding
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.login.account.LoginUserInfo
import com.netease.vopen.feature.note.action.NoteActionManager
import com.netease.vopen.feature.note.bean.NoteEvent
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.jsbridge.JsBridgeHandler2
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.PVXBean
import com.netease.vopen.util.galaxy.bean.SHAREBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

class VideoNoteDetailFragment : BaseCommonWebViewFragment() {
    /**
     * Stays 0 until it is read from the arguments. It is used in both URLs, in the like and store
     * actions, in analytics, and to match incoming NoteEvents.
     */
    var noteId: Long = 0
    private var mid: String? = null
    private var point: String? = null
    private var binding: BaseNoteDetailBinding? = null
    var userExtInfo: UserExtInfo? = null
    var hasLike: Boolean = false
    var hasStore: Boolean = false
    private var noteStatus: Int = 0
    private var shareDesc: String = ""

    /**
     * Each value falls back to its default when its key is missing. With no arguments at all,
     * every field keeps its initial value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (null != args) {
            noteId = args.getLong(PARAM_NOTE_ID)
            mid = args.getString(PARAM_MID)
            userExtInfo = args.getSerializable(PARAM_USER_EXT_INFO) as UserExtInfo?
            point = args.getString(PARAM_POINT)
            hasLike = args.getBoolean(PARAM_HAS_LIKE, false)
            hasStore = args.getBoolean(PARAM_HAS_STORE, false)
            shareDesc = args.getString(PARAM_SHARE_DES, "")
            noteStatus = args.getInt(PARAM_NOTE_STATUS, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // binding stays null if the base class returns no view, so every later binding access uses
        // null-safe calls. The bridge is set up either way.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (null != view) {
            binding = DataBindingUtil.bind(view)
        }
        // The cast inside initJsBridge requires the host activity to be FreeVideoActivity.
        initJsBridge()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        bindUserInfo()
        // An empty listener makes the root clickable, so taps on it are consumed here.
        binding?.rootLayout?.setOnClickListener { }
        binding?.closeBtn?.setOnClickListener(object : View.OnClickListener {

            // The cast requires FreeVideoActivity as the host, because closing goes through its
            // popFragment.
            override fun onClick(v: View) {
                (activity as FreeVideoActivity).popFragment()
            }
        })
        binding?.noteCatalogueLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val galaxyBean = GalaxyBean()
                // The dialog receives fragCurrentPt through this bean.
                galaxyBean._pt = fragCurrentPt
                val dialog = NotePointDialog(galaxyBean)
                dialog.imageUrl = userExtInfo?.avatar
                dialog.title = userExtInfo?.name
                dialog.noteId = noteId
                dialog.show(fragmentManager!!, "NotePointDialog")
                dialog.setListener(object : NotePointDialog.PointSelectListener {
                    // The chosen point is sent to the loaded page as goNotePoint with noteId, mid
                    // and point, rather than reloading the page. The mid here is the dialog's
                    // value and shadows the fragment field. Errors while building the JSON are
                    // ignored.
                    override fun onPointSelected(position: String?, mid: String?) {
                        try {
                            val obj: org.json.JSONObject = org.json.JSONObject()
                            obj.put("noteId", noteId)
                            obj.put("mid", mid)
                            obj.put("point", position)
                            callJsFunction("goNotePoint", obj)
                        } catch (e: Exception) {
                        }

                    }
                })
            }
        })

        binding?.noteOwnerSdv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                IntentLauncher.startUserHomePage(activity as Context?, userExtInfo?.userId, null)
            }
        })
        binding?.noteLikeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Logged-out users are sent to log in, and the tap does nothing else.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(activity as Context?)
                    return
                }
                // Sends the target state, not the current one: when hasLike is false, state is
                // true and like gets 1; otherwise it gets 0. The report call receives the old
                // value. hasLike itself changes only when the matching NoteEvent comes back.
                val state = !hasLike
                NoteActionManager.getInstance().reportLike(fragCurrentPt, noteId, hasLike)
                NoteActionManager.getInstance().like(noteId, if (state) 1 else 0)
            }
        })
        binding?.noteStoreLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(activity as Context?)
                    return
                }
                // Works like the like action: the report gets the old hasStore value, and store
                // gets 1 when the note is not yet stored, otherwise 0.
                NoteActionManager.getInstance().reportStore(fragCurrentPt, noteId, hasStore)
                NoteActionManager.getInstance().store(noteId, if (!hasStore) 1 else 0, activity as Activity?)
            }
        })
        binding?.writeNoteBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The entry is logged before the login check, so it is counted even when the user
                // is redirected to log in. The editor is opened for this noteId with an empty
                // second argument.
                logEntryGalaxy("", "")
                if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(activity as Context?)
                    return
                }
                (activity as FreeVideoActivity).showEditNoteFragment(noteId, "")
            }
        })
        binding?.shareLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openShareSheet()
                sendShareGalaxy()
            }
        })
    }

    companion object {

        /**
         * Argument keys read in onCreate. The last two are private to this class.
         */
        val PARAM_NOTE_ID = "note_id"
        val PARAM_MID = "mid"
        val PARAM_USER_EXT_INFO = "user_ext_info"
        val PARAM_POINT = "point"
        val PARAM_HAS_LIKE = "has_like"
        val PARAM_HAS_STORE = "has_store"
        private val PARAM_SHARE_DES = "share_des"
        private val PARAM_NOTE_STATUS = "note_status"
    }


    /**
     * Stores the new point, which getPageUrl puts into the URL, and then reloads the page.
     */
    fun setPoint(point: String?) {
        this.point = point
        reload()
    }

    private fun initJsBridge() {
        val jsBridgeHandler2 = JsBridgeHandler2(activity as FreeVideoActivity)
        jsBridgeHandler2.setJSCallBack(this)
        setJsBridgeHandler(jsBridgeHandler2)
    }

    private fun bindUserInfo() {

        ImageLoader.loadImage(binding?.noteOwnerSdv, userExtInfo?.avatar)
        var name = "${userExtInfo?.name}"
        if (!TextUtils.isEmpty(LoginUserInfo.getUserId())) {
            if (TextUtils.equals(LoginUserInfo.getUserId(), userExtInfo?.userId)) {
                name += ""
            }
        }
        context?.let {
            binding?.noteTitleTv?.text = TextUtil.highlightKeywordsColor(it, name, it.resources.getColor(R.color.color_43b478))
        }

        // Sets the initial icons from the hasLike and hasStore values taken from the arguments.
        updateVoteIcon()
        updateStoreIcon()
    }

    private fun updateVoteIcon() {
        if (hasLike) {
            binding?.noteLikeIv?.setImageDrawable(resources.getDrawable(R.drawable.icon_vote_red))
        } else {
            binding?.noteLikeIv?.setImageDrawable(resources.getDrawable(R.drawable.icon_vote_gray))
        }
    }

    private fun updateStoreIcon() {
        if (hasStore) {
            binding?.noteStoreIv?.setImageDrawable(resources.getDrawable(R.drawable.icon_store_red))
        } else {
            binding?.noteStoreIv?.setImageDrawable(resources.getDrawable(R.drawable.icon_store_gray))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_video_note_detail
    }


    /**
     * The order of the arguments must match the placeholders in URL_VIDEO_NOTE_DETAIL: mid, then
     * noteId, then point.
     */
    override fun getPageUrl(): String {
        return String.format(NetConstants.URL_VIDEO_NOTE_DETAIL, mid, noteId, point)
    }


    /**
     * Called by EventBus on the main thread for every NoteEvent; events for other notes are
     * ignored. Type 5 sets the like state and type 6 sets the store state; state 0 means off and
     * any other value means on. For example, type 5 with this noteId and state 1 sets hasLike to
     * true and shows the red vote icon.
     */
    fun onEventMainThread(event: NoteEvent) {
        if (event.type == 5) {
            if (event.id == noteId) {
                if (event.state == 0) {
                    hasLike = false
                    updateVoteIcon()
                } else {
                    hasLike = true
                    updateVoteIcon()
                }
            }
        } else if (event.type == 6) {
            if (event.id == noteId) {
                if (event.state == 0) {
                    hasStore = false
                    updateStoreIcon()
                } else {
                    hasStore = true
                    updateStoreIcon()
                }
            }
        }
    }

    /**
     * The title is the owner's name, the text is shareDesc, and there is no image. The link is
     * URL_SHARE_NOTE_DETAIL filled with noteId, and every registered channel is offered.
     */
    private fun openShareSheet() {
        val shareHelper = ShareHelper(activity as Activity?)
        val title = "${userExtInfo?.name}"
        val content = shareDesc
        val targetUrl = String.format(NetConstants.URL_SHARE_NOTE_DETAIL, noteId)
        val shareBean = ShareBean(title, content, "", targetUrl, ShareType.COMMON_SHARE)
        shareHelper.share(ShareChannelRegistry.instance.channels, shareBean, null)
    }

    /**
     * The page view is reported before the base class tears the view down. Unregistering matches
     * the register call in onViewCreated, so events stop once the view is gone.
     */
    override fun onDestroyView() {
        sendPageViewGalaxy()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The referrer's pt and pm are copied only when fragOuterGalaxy is set. The type is the number
     * 260 as text, and the id is the note id.
     */
    private fun sendPageViewGalaxy() {
        val theBean = PVXBean()
        theBean._pt = fragCurrentPt
        if (fragOuterGalaxy != null) {
            theBean._rec_pt = fragOuterGalaxy!!.pt
            theBean._rec_pm = fragOuterGalaxy!!.pm
        }
        theBean._pm = ""
        theBean.type = 260.toString()
        theBean.id = noteId.toString()
        GalaxyReporter.reportPvx(theBean, fragDU)
    }

    /**
     * The only caller passes empty text for both tag and id.
     */
    private fun logEntryGalaxy(tag: String, id: String) {
        val bean = ENTRYXBean()
        bean.column = fragOuterColumn
        bean._pt = fragCurrentPt
        bean.id = id
        bean.tag = tag
        bean._pm = ""
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * Uses the same type and id as the page view report, so both can be tied to this note.
     */
    private fun sendShareGalaxy() {
        val bean = SHAREBean()
        bean._pt = fragCurrentPt
        bean._pm = ""
        bean.id = noteId.toString()
        bean.type = 260.toString()
        GalaxyReporter.reportShare(bean)
    }
}
