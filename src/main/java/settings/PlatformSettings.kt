package settings

/** The platform the app runs on, set by MainActivity. */
object PlatformSettings {
    var platform: Platform? = null
}
