/*
 * Maps an index to transform(list[index]); invoke delegates to getItem, and an out-of-range index
 * throws from the list lookup.
 */
package uz.anncorp.qurai.desktop

class ListItemSelector(
    internal val transform: (Any?) -> Any?,
    internal val list: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return getItem(index)
    }

    fun getItem(index: Int): Any? {
        return transform(list[index])
    }
}
