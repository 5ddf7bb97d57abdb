/*
 * Shows a plan certificate card in a centered dialog and lets the user save an earned certificate
 * to the gallery. onCreate binds the layout to the given PlanCertInfo, wires the close and save
 * buttons, then calls showCertInfo. showCertInfo picks one of three layouts from certStatus and
 * joinStatus: earned, in progress, or not joined. Saving goes through requestStoragePermission,
 * which either runs the granted callback at once or hands it to the host activity's permission
 * request. On grant, the card view is captured as a bitmap and inserted into MediaStore.
 */
package com.netease.vopen.feature.studycenter.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.facebook.imagepipeline.common.ResizeOptions
import com.netease.vopen.R
import com.netease.vopen.databinding.PlanCertBinding
import com.netease.vopen.common.BasePermissionActivity
import com.netease.vopen.feature.studycenter.beans.PlanCertInfo
import com.netease.vopen.util.BitmapUtils
import com.netease.vopen.util.ClickFilter
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.blur.ImagePostprocessor
import com.netease.vopen.permission.PermissionTipManager
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity serves as the dialog context and also supplies the permission request, the
 * contentResolver and the broadcast used when saving.
 */
class CertCardDialog(private val activity: BasePermissionActivity, private val mData: PlanCertInfo) : Dialog(activity, R.style.MiddleDialog) {

    /**
     * Stays null until onCreate binds it. Every access uses ?., so a showCertInfo call made before
     * onCreate changes no views.
     */
    private var binding: PlanCertBinding? = null
    /**
     * Holds the latest callback. It is only invoked directly when both storage permissions are
     * already held.
     */
    private var permissionCallback: BasePermissionActivity.PermissionCallback? = null

    //点击过滤器
    private val clickDebouncer = ClickFilter(1000L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sc_cert_dialog)
        // The root view must exist, so this has to follow setContentView.
        binding = DataBindingUtil.bind(findViewById(R.id.cert_dialog_root_view))
        binding?.setCertInfo(mData)
        binding?.closeIv?.setOnClickListener {
            dismiss()
        }
        //设置Dialog位置
        val dialogWindow = window
        dialogWindow?.setGravity(Gravity.CENTER)
        // Runs only after the binding is set, so the views are filled on first show.
        showCertInfo(mData)

        binding?.saveButton?.setOnClickListener {
            // The filter runs before saveCard, so repeated taps it catches do not start several
            // captures and inserts.
            if (clickDebouncer.isFiltered(it)) return@setOnClickListener
            saveCard()
        }
    }

    //保存证书到本地
    private fun saveCard() {
        activity ?: return
        requestStoragePermission(object : BasePermissionActivity.PermissionCallback {
            override fun granted() {
                // If capture yields null, granted() ends quietly with no toast.
                val bitmap = BitmapUtils.captureView(binding?.certContentLayout)
                bitmap?.let { bitmap ->
                    // 把生成截屏插入到图库
                    val url = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, System.currentTimeMillis().toString() + ".jpeg", "")
                    // isEmpty covers both null and empty results. The return leaves granted()
                    // without a broadcast or toast.
                    if (TextUtils.isEmpty(url)) {
                        return
                    }

                    // 通知系统图库更新
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val fileUri = Uri.parse(url)
                    mediaScanIntent.data = fileUri
                    activity.sendBroadcast(mediaScanIntent)

                    ToastUtil.showShortToast("保存成功")
                }
            }

            // A denial does nothing, so no message is shown.
            override fun ungranted() {

            }

        })
    }

    /**
     * 请求读写存储权限
     * 先检查权限, 若有权限直接回调, 无权限则发起请求并显示权限提示.
     */
    private fun requestStoragePermission(callback: BasePermissionActivity.PermissionCallback) {
        permissionCallback = callback
        val read = EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        val write = EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // If either permission is missing, both are requested together. The activity receives the
        // callback, and a tip listing both permissions is shown over it.
        if (!read || !write) {
            val pers = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            activity.requestSDCardPermission(callback)
            PermissionTipManager.instance.showTip(activity, pers.toMutableList())
        } else {
            // With both permissions held, granted() runs synchronously on this call.
            permissionCallback?.granted()
        }
    }

    fun showCertInfo(data: PlanCertInfo) {

        // The top background is green only for status 1; every other status gets gray.
        if (data.certStatus == 1) {
            binding?.certTopBgSdv?.setActualImageResource(R.drawable.bg_item_cert_green)
        } else {
            binding?.certTopBgSdv?.setActualImageResource(R.drawable.bg_item_cert_gray)
        }

        // With no icon URL, a fixed local resource chosen by status is shown at full opacity. With
        // a URL, an earned card loads it normally. Otherwise it is loaded at 90dp square through
        // ImagePostprocessor and shown at half opacity.
        if (TextUtil.isEmpty(data.icon)) {
            binding?.certIconSdv?.setAlpha(1f)
            if (data.certStatus == 1) {
                binding?.certIconSdv?.setImageURI(Uri.parse("res:///2131231821"))
            } else {
                binding?.certIconSdv?.setImageURI(Uri.parse("res:///2131231820"))
            }
        } else {
            if (data.certStatus == 1) {
                binding?.certIconSdv?.setAlpha(1f)
                ImageLoader.display(binding?.certIconSdv, data.icon)
            } else {
                ImageLoader.display(data.icon, binding?.certIconSdv, ResizeOptions(DeviceUtil.dpToPxApp(90), DeviceUtil.dpToPxApp(90)), ImagePostprocessor())
                binding?.certIconSdv?.setAlpha(0.5F)
            }
        }

        // Status 1 shows the earned layout with avatar, issue date, certificate number and the
        // save button. Status 0 with joinStatus 1 shows progress. Every other combination falls to
        // the not-joined layout.
        if (data.certStatus == 1) {
            //已解锁
            binding?.achieveLayout?.visibility = View.VISIBLE
            binding?.unAchieveLayout?.visibility = View.GONE
            binding?.unJoinLayout?.visibility = View.GONE
            ImageLoader.display(binding?.userAvatarSdv, data.avatar)
            // The publish time is formatted by TimeUtil.formatDotDate into the sc_cert_data_tips
            // template.
            binding?.certDateTv?.text = String.format(context.resources.getString(R.string.sc_cert_data_tips), TimeUtil.formatDotDate(data.certPublishTime))
            binding?.certNumTv?.text = String.format(context.resources.getString(R.string.sc_cert_cert_nums_tips), data.certNo)
            binding?.saveButton?.visibility = View.VISIBLE
        } else {
            if (data.certStatus == 0 && data.joinStatus == 1) {
                //学习中 取证
                binding?.achieveLayout?.visibility = View.GONE
                binding?.unAchieveLayout?.visibility = View.VISIBLE
                binding?.unJoinLayout?.visibility = View.GONE

                // The ring starts drawing at -90 with round caps. processRate is treated as a
                // fraction: 0.456 becomes 45 for both the ring and the "45%" label, because toInt
                // truncates.
                binding?.planProgress?.startPoint = -90
                binding?.planProgress?.strokeCap = Paint.Cap.ROUND
                binding?.planProgress?.progress = (data.processRate * 100).toInt()
                binding?.processTv?.text = (data.processRate * 100).toInt().toString() + "%"
                binding?.saveButton?.visibility = View.GONE

                val certAvaterList = data.certAvaterList
                // A null list counts as zero and hides the avatar row.
                var num: Int = certAvaterList?.size ?: 0
                if (num == 0) {
                    binding?.unAchievePeopleLayout?.visibility = View.GONE
                } else {
                    binding?.unAchievePeopleLayout?.visibility = View.VISIBLE
                }
                binding?.unAchieveConditionTv?.text = String.format(context.resources.getString(R.string.sc_cert_conditions), data.planName)
                // Only the first three avatars are shown, and the loop breaks at index 3. With
                // fewer than three, the unused avatar views are left untouched.
                for (i in 0 until num) {
                    if (i == 0) {
                        ImageLoader.display(binding?.unAchieveAvatar1, certAvaterList?.get(i))
                    } else if (i == 1) {
                        ImageLoader.display(binding?.unAchieveAvatar2, certAvaterList?.get(i))
                    } else if (i == 2) {
                        ImageLoader.display(binding?.unAchieveAvatar3, certAvaterList?.get(i))
                    } else {
                        break
                    }
                }

                // Counts of 10000 or more are shown in units of 万: 25000 passes 2.5 to
                // formatDecimalAlt, followed by "万人已获得". Smaller positive counts are shown as is,
                // and zero or below clears the text.
                if (data.certAchieveCnt > 0) {
                    if (data.certAchieveCnt >= 10000) {
                        binding?.unAchieveNumTv?.text = TextUtil.formatDecimalAlt(data.certAchieveCnt / 10000.0) + "万人已获得"
                    } else {
                        binding?.unAchieveNumTv?.text = data.certAchieveCnt.toString() + "人已获得"
                    }
                } else {
                    binding?.unAchieveNumTv?.text = ""
                }
            } else {
                //没报名状态
                binding?.achieveLayout?.visibility = View.GONE
                binding?.unAchieveLayout?.visibility = View.GONE
                binding?.unJoinLayout?.visibility = View.VISIBLE
                binding?.saveButton?.visibility = View.GONE
                val certAvaterList = data.certAvaterList
                var num = certAvaterList?.size ?: 0
                if (num == 0) {
                    binding?.unJoinPeopleLayout?.visibility = View.GONE
                } else {
                    binding?.unJoinPeopleLayout?.visibility = View.VISIBLE
                }
                binding?.unJoinConditionTv?.text = String.format(context.resources.getString(R.string.sc_cert_conditions), data.planName)
                for (i in 0 until num) {
                    if (i == 0) {
                        ImageLoader.display(binding?.unJoinAvatar1, certAvaterList?.get(i))
                    } else if (i == 1) {
                        ImageLoader.display(binding?.unJoinAvatar2, certAvaterList?.get(i))
                    } else if (i == 2) {
                        ImageLoader.display(binding?.unJoinAvatar3, certAvaterList?.get(i))
                    } else {
                        break
                    }
                }

                if (data.certAchieveCnt > 0) {
                    if (data.certAchieveCnt >= 10000) {
                        binding?.unJoinNumTv?.text = TextUtil.formatDecimalAlt(data.certAchieveCnt / 10000.0) + "万人已获得"
                    } else {
                        binding?.unJoinNumTv?.text = data.certAchieveCnt.toString() + "人已获得"
                    }
                } else {
                    binding?.unJoinNumTv?.text = ""
                }
            }
        }
    }
}
