package core.model

import kotlinx.serialization.Serializable

/**
 * 应用版本信息
 */
@Serializable
data class AppVersionInfo(
    /** 版本号 */
    val versionCode: Int,
    /** 版本名 */
    val versionName: String,
    /** 更新内容 */
    val updateContent: String,
    /** 下载地址 */
    val downloadUrl: String,
    /** 是否强制更新 */
    val forceUpdate: Boolean = false,
    /** 安装包大小（字节数） */
    val fileSize: Long = 0,
    /** 安装包 MD5，用于校验 */
    val md5: String? = null,
    /** 安装包发布时间 */
    val releaseTime: String? = null
)
