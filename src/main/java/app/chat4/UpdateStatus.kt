package app.chat4

/** State of the app update: checked and available, downloading, downloaded, failed or up to date. */
sealed class UpdateStatus
