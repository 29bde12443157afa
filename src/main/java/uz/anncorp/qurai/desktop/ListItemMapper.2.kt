package uz.anncorp.qurai.desktop

/**
 * An index outside items fails at items[index] before toItem is ever called.
 */
class ListItemMapper(
    internal val toItem: (Any?) -> Any?,
    internal val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        return getItem(p1)
    }

    fun getItem(index: Int): Any? {
        return toItem(items[index])
    }
}
