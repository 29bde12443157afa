/*
 * Applies the stored transform to items[i]; an index outside the list throws.
 */
package uz.anncorp.qurai.desktop

class IndexMapLambda(
    private val transform: Function1<Any, Any?>,
    private val items: List<Any>
) {

    fun mapItem(i: Int): Any? = transform(items[i])
}
