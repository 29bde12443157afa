package uz.anncorp.qurai.desktop

/**
 * Internal, so Main.kt's Root can switch between these screens.
 */
internal enum class Screen {
    Boot,
    Choose,
    Login,
    Main
}
