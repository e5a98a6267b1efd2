package globals

import datasource.AppContextHolder

/** Where code without a Context of its own finds the application's. */
object ContextRegistry {
    var contextHolder: AppContextHolder? = null
}
