package uz.anncorp.qurai.desktop

/**
 * Ignores its argument and always returns null, whatever the input.
 */
object NullLambda : (Any?) -> Nothing? {
    override fun invoke(obj: Any?): Nothing? {
        return null
    }
}
