package presentation.viewmodel

/** The view model of login and logout: [chat.ChatDependencies] under the name the auth screens use. */
typealias AuthViewModel = chat.ChatDependencies
