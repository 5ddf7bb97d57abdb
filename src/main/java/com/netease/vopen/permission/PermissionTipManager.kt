/*
 * Adds a panel explaining requested runtime permissions on top of an activity's content view, and
 * removes it later. showTip builds a title and a description from the storage, camera and audio
 * permissions in the list, inflates the panel, attaches it to android.R.id.content and returns its
 * root. The caller passes that root to removeTip to detach it from the same container. Other
 * permissions add nothing, and one shared instance is reached through the companion.
 */
package com.netease.vopen.permission

import android.Manifest
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.PermissionBinding

class PermissionTipManager {
    /**
     * Returns null and adds nothing when the activity is null, the list is empty, or no entry is a
     * storage, camera or audio permission. For example, [READ_EXTERNAL_STORAGE,
     * WRITE_EXTERNAL_STORAGE, CAMERA] yields the storage label then the camera label, each
     * followed by a space, and the storage and camera sentences on separate lines.
     */
    fun showTip(activity: Activity?, permissions: MutableList<String>): View? {
        activity ?: return null
        if (permissions.isEmpty()) {
            return null
        }

        val title = buildTitle(permissions)
        if (title.isNullOrEmpty()) {
            return null
        }
        val description = buildDescription(permissions)
        if (description.isNullOrEmpty()) {
            return null
        }

        val parentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        // Inflated without a parent and attached below, so the panel becomes the last child of the
        // content view.
        val binding = DataBindingUtil.inflate<PermissionBinding>(LayoutInflater.from(activity), R.layout.permission_des_layout, null, false)
        binding.titleText.text = title
        binding.descText.text = description
        parentView.addView(binding.root)

        return binding.root
    }

    fun removeTip(view: View?, activity: Activity?) {
        if (view == null || activity == null) {
            return
        }
        // Needs the same activity whose content view showTip attached the panel to.
        val parentView = activity.findViewById<ViewGroup>(android.R.id.content)
        parentView?.removeView(view)
    }

    private fun buildTitle(permissions: MutableList<String>): String {
        val builder = StringBuilder()
        for(per in permissions)  {
            when (per) {
                // Read and write storage share one label, added once however many storage entries
                // appear; camera and audio labels are appended once per occurrence in the list.
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    if (!(builder.contains("存储使用权限"))) {
                        builder.append("存储使用权限 ")
                    }
                Manifest.permission.CAMERA -> builder.append("相机使用权限 ")
                Manifest.permission.RECORD_AUDIO -> builder.append("录音使用权限 ")
            }
        }
        return builder.toString()
    }

    private fun buildDescription(permissions: MutableList<String>): String {
        val builder = StringBuilder()
        for(per in permissions)  {
            // Each sentence is added at most once, found by searching the text built so far, and
            // ends with a newline so the sentences stack as lines.
            when (per) {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    if (!(builder.contains("当您在使用我们的产品中使用图片/视频存储、缓存，图片/音视频上传与发送、拍摄功能、以及访问缓存内容的功能时，需要获取您设备的存储权限，不授权该权限不影响App其他功能使用。\n"))) {
                        builder.append("当您在使用我们的产品中使用图片/视频存储、缓存，图片/音视频上传与发送、拍摄功能、以及访问缓存内容的功能时，需要获取您设备的存储权限，不授权该权限不影响App其他功能使用。\n")
                    }
                Manifest.permission.CAMERA -> {
                    if (!(builder.contains("当您使用你设备的相机扫描二维码、拍摄图片/视频动态时，需要访问设备的相机相关权限，不授权该权限不影响App其他功能使用。\n"))) {
                        builder.append("当您使用你设备的相机扫描二维码、拍摄图片/视频动态时，需要访问设备的相机相关权限，不授权该权限不影响App其他功能使用。\n")
                    }
                }
                Manifest.permission.RECORD_AUDIO -> {
                    if (!(builder.contains("当您在我们的产品中使用录制视频功能时，我们需要您的麦克风相关权限。不授权该授权不影响App其他功能使用。\n"))) {
                        builder.append("当您在我们的产品中使用录制视频功能时，我们需要您的麦克风相关权限。不授权该授权不影响App其他功能使用。\n")
                    }
                }
            }
        }

        return builder.toString()
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls still share one
         * instance.
         */
        val instance: PermissionTipManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionTipManager()
        }
    }
}
