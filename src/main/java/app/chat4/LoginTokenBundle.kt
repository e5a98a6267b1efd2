package app.chat4

import app.auth.TokenBundle

/** The token pair of login, refresh and validation answers: [TokenBundle] under ChatApi's name. */
typealias LoginTokenBundle = TokenBundle

/** The token pair as editor.ApiRemoteDataSource returns it: [TokenBundle] too. */
typealias UserResponse = TokenBundle
