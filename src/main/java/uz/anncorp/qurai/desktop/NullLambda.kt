/*
 * A shared function object that ignores its argument and always returns null, both through invoke
 * and ignoreValue.
 */
package uz.anncorp.qurai.desktop

class NullLambda : (Any?) -> Nothing? {
    override fun invoke(obj: Any?): Nothing? {
        return null
    }

    fun ignoreValue(it: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = NullLambda()
    }
}
