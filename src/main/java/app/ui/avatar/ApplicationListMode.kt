package app.ui.avatar

/**
 * Which list the applications dialog shows: group join requests (ordinal 0) or friend
 * requests (ordinal 1).
 */
enum class ApplicationListMode {
    GROUP,
    FRIEND
}
