/*
 * Maps a list position to fn applied to the element at that position.
 */
package uz.anncorp.qurai.desktop

class ListIndexMapper(
    private val fn: Function1<Any?, Any?>,
    private val list: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int
    ): Any? {
        return fn.invoke(list.get(i))
    }
}
