package uz.anncorp.qurai.desktop

class NullLambda {

    /**
     * Always returns null, whatever the argument.
     */
    fun ignoreValue(it: Any?): Nothing? = null

    companion object {
        /**
         * Exposed as a static field so one shared instance is reused.
         */
        @JvmField
        val INSTANCE = NullLambda()
    }
}
