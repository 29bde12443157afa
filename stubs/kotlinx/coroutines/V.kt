// Stand-in: kotlinx.coroutines Dispatchers (IO) under the shrunk name Upload.kt calls.
package kotlinx.coroutines

object V {
    fun d(): CoroutineDispatcher = Dispatchers.IO
}
