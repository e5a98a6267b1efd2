package core

/**
 * 应用配置
 */
object AppConfig {

    /**
     * 应用版本号（对应 Android 的 versionCode）
     */
    const val VERSION_CODE: Int = 1

    /**
     * 应用版本名
     */
    const val VERSION_NAME: String = "1.0.0"

    /**
     * 应用名字
     */
    const val APP_NAME: String = "\u8f7b\u804a"

    /**
     * 是否为调试模式
     */
    const val DEBUG: Boolean = true

}
