package core

/** The app module's core service (a Koin single). */
class CoreService
