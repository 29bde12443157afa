/*
 * Enumerates the desktop tabs, each carrying its display title string.
 */
package uz.anncorp.qurai.desktop

internal enum class DesktopTab(val title: String) {
    Cmd("Kirim / chiqim"),
    Stock("Qoldiq"),
    Report("Hisobot"),
    Objects("Obyektlarda");
}
