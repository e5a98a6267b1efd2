package app.auth

/** The session that a refresh or validation returns: the same token pair as [TokenBundle]. */
typealias ConnectSession = TokenBundle
