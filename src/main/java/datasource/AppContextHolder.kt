package datasource

import android.content.Context

/** The application context, set by ChatApplication at start. */
object AppContextHolder {
    lateinit var context: Context
}
