package uz.anncorp.qurai.desktop

/**
 * Private to this file, so only code in this file can use these screens.
 */
private enum class Screen {
    Boot,
    Choose,
    Login,
    Main
}
