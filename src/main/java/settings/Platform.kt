/*
 * Names the platform the app runs on; ANDROID is its only value.
 */
package settings

enum class Platform {
    ANDROID,
}
