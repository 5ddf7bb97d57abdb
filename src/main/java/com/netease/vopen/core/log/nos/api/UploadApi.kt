package com.netease.vopen.core.log.nos.api

import android.content.Context
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo

/**
 * One file upload to the cloud store: the executor takes a file (NOSUploadInfo), exchanges an
 * upload token at the config's token url and reports to its delivery.
 */
interface UploadApi {

    fun setConfig(config: NosUploadConfig)

    fun upload(context: Context, uploadInfo: NOSUploadInfo, delivery: UploadDelivery)

    fun cancel()

    /**
     * Where the token comes from and under which directory the files go.
     */
    abstract class NosUploadConfig {

        abstract val uploadDir: String

        abstract fun uploadTokenUrl(): String

        /** For configs that can be changed; this one keeps no copy. */
        open fun uploadTokenUrl(tokenUrl: String) {
        }

        /** For configs that can be changed; this one keeps no copy. */
        open fun uploadDir(uploadDirectory: String) {
        }

        /** The sign sent with the token request; none unless a config gives one. */
        open fun signKey(): String = ""
    }

    /**
     * What becomes of one file's upload.
     */
    interface UploadDelivery {
        fun deliverStarted(uploadInfo: NOSUploadInfo)
        fun deliverProgress(uploadInfo: NOSUploadInfo, current: Long, total: Long)
        fun deliverCompleted(context: Context, uploadInfo: NOSUploadInfo)
        fun deliverFailure(uploadInfo: NOSUploadInfo, failMessage: String?)
        fun deliverCanceled(uploadInfo: NOSUploadInfo)
    }
}
