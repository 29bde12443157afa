package uz.anncorp.qurai.desktop

// Ignores its argument and always returns null.
object NullFunction : (Any?) -> Void? {
    /**
     * The Void? return type means null is the only value it can return.
     */
    override fun invoke(obj: Any?): Void? {
        return null
    }
}
