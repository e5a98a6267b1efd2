package core

/** The app update's state: app.chat4.UpdateStatus under the updater's name. */
typealias UpdateState = app.chat4.UpdateStatus

/** Update state while the APK downloads: app.chat4.DownloadProgress. */
typealias DownloadProgress = app.chat4.DownloadProgress
