/*
 * Sends taps on note rows from FVNoteAdapter to the host FreeVideoActivity and to
 * NoteActionManager, and reports each one through the fragment's analytics helpers. A row or point
 * tap opens the note detail directly, while a title tap first opens NotePointDialog so a point can
 * be picked. Like and store taps require login and send the opposite of the note's current flag;
 * the note's counts and flags are left as they are here.
 */
package com.netease.vopen.feature.video.free.ui

import com.netease.vopen.beans.UserExtInfo
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.note.action.NoteActionManager
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.bean.NotePoints
import com.netease.vopen.feature.note.ui.NotePointDialog
import com.netease.vopen.feature.video.free.adapter.FVNoteAdapter
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * 点击、点赞、收藏等动作接口
 */
class NoteActionListener(private val fragment: FreeVideoNoteFragment) : FVNoteAdapter.NoteFeedListener {

    override fun onNoteClick(note: NoteItemBean) {
        // Only the page name is set on this bean before it goes to the dialog.
        var reportBean = GalaxyBean()
        reportBean._pt = fragment.fragCurrentPt
        val pointDialog = NotePointDialog(reportBean)
        val userExBean: UserExtInfo? = note.userExtInfo//知识点选择弹层
        pointDialog.imageUrl = userExBean?.avatar
        pointDialog.title = userExBean?.name
        pointDialog.noteId = note.id
        // The listener is set after show; picking a point opens that point's detail. The entry is
        // reported right away, whether or not a point is picked.
        pointDialog.show(fragment.fragmentManager!!, "NotePointDialog")
        pointDialog.setListener(object : NotePointDialog.PointSelectListener {
            override fun onPointSelected(name: String?, mid: String?) {
                showNoteDetail(note, name, mid)
            }
        })
        fragment.reportEntry("笔记目录", note.id.toString())
    }

    override fun onNotePositionClick(note: NoteItemBean, position: Int) {//进入笔记详情
        // A row tap opens the detail with no point name and the fragment's current mid.
        showNoteDetail(note, "", fragment.mid)
        fragment.reportNoteItemRcc(note, position)
    }

    override fun onNotePointClick(note: NoteItemBean, notePoint: NotePoints, position: Int) {//知识点跳转
        showNoteDetail(note, notePoint.point, notePoint.mid)
        fragment.reportEntry("知识点", note.id.toString())
    }

    private fun showNoteDetail(note: NoteItemBean, name: String?, mid: String?) {
        // Does nothing if the host is not a FreeVideoActivity.
        if (fragment.activity is FreeVideoActivity) {
            (fragment.activity as FreeVideoActivity).showNoteDetailFragment(note.id, note.userExtInfo, name, note.hasLike, note.hasStore, mid, note.verifyStatus)
        }
    }

    override fun onNoteMoreClick(note: NoteItemBean) {//点击点赞
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(fragment.activity)
            return
        }
        // op is the new state: a liked note sends 0 and an unliked one sends 1. reportLike gets
        // the state before the change.
        val op = if (note.hasLike) 0 else 1
        NoteActionManager.getInstance().reportLike(fragment.fragCurrentPt, note.id, note.hasLike)
        NoteActionManager.getInstance().like(note.id, op)
    }

    override fun onNoteReplyClick(note: NoteItemBean) {//点击收藏
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(fragment.activity)
            return
        }
        // Same toggle as likes, applied to hasStore. store also receives the activity.
        val op = if (note.hasStore) 0 else 1
        NoteActionManager.getInstance().reportStore(fragment.fragCurrentPt, note.id, note.hasStore)
        NoteActionManager.getInstance().store(note.id, op, fragment.activity)
    }
}
