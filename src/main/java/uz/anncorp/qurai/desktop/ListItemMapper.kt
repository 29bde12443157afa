/*
 * Maps a list position to fn applied to that element; invoke and getItem give the same result.
 */
package uz.anncorp.qurai.desktop

class ListItemMapper(
    private val fn: Function1<Any?, Any?>,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int
    ): Any? {
        return fn.invoke(list.get(i))
    }

    fun getItem(index: Int): Any? {
        return fn(list[index])
    }
}
