// Stands in for androidx.lifecycle.viewmodel.internal.SynchronizedObject (internal in lifecycle-viewmodel).
package editor

class SynchronizedObject
