/*
 * Logs the online-status query for the user only when success is true; the id list is ignored.
 */
package friend

import model.User

class OnlineStatusPrinter(
    private val user: User
) : Function2<Boolean, List<*>, Unit> {
    override fun invoke(success: Boolean, ids: List<*>) {
        if (success) {
            println("[UserList] 已发送在线状态查询请求: user=${user.id}")
        }
    }
}
