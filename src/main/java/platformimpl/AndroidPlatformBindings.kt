package platformimpl

import bindings.PlatformBinding

/** The Android implementation, installed by ChatApplication. */
object AndroidPlatformBindings : PlatformBinding
