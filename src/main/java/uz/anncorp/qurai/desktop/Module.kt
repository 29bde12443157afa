/*
 * Enumerates the app's modules, each pairing a string code with a needsObject flag; the companion
 * offers the set of codes and lookup by code.
 */
package uz.anncorp.qurai.desktop

enum class Module(val id: String, val needsObject: Boolean) {
    Objects("obyektlar", false),
    Smeta("smeta", true),
    F2("f2", true),
    Fakt("fakt", true),
    Nakop("nakop", true),
    Narx("narx", false),
    Ombor("ombor", false),
    Money("moliya", false),
    Docs("hujjat", false),
    Flow("aylanish", true),
    Notif("bildirish", false),
    Settings("sozlama", false);

    companion object {
        val codes = entries.map { it.id }.toSet()
        /**
         * first throws NoSuchElementException for an unknown code, so check against codes
         * beforehand.
         */
        fun findByCode(code: String) = entries.first { it.id == code }
    }
}
