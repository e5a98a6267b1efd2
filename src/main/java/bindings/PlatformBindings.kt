package bindings

/** The running platform's implementation of the app's platform hooks. */
interface PlatformBinding

object PlatformBindings {
    var implementation: PlatformBinding? = null
}
