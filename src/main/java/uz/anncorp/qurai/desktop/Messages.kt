package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState

/** Reads and writes of the screens' state holders, named for what each holds. */
object Messages {
    fun getTabIndex(state: MutableState<Int>): Int = state.value

    /** The Narx risk filter is off, so every row shows. */
    fun isAllSelected(riskOnly: MutableState<Boolean>): Boolean = !riskOnly.value

    fun searchQuery(state: MutableState<String>): String = state.value

    fun setSearchQuery(state: MutableState<String>, value: String) {
        state.value = value
    }

    /** Null until the field is edited. */
    fun nameInput(state: MutableState<String?>): String? = state.value

    fun setNameInput(state: MutableState<String?>, value: String) {
        state.value = value
    }

    fun phoneInput(state: MutableState<String?>): String? = state.value

    fun setPhoneInput(state: MutableState<String?>, value: String) {
        state.value = value
    }

    fun statusText(state: MutableState<String?>): String? = state.value

    fun setStatusText(state: MutableState<String?>, value: String) {
        state.value = value
    }

    fun getCounter(state: MutableState<Int>): Int = state.value

    fun setCounter(state: MutableState<Int>, value: Int) {
        state.value = value
    }
}

/** Shows [text] in the Settings message line. */
internal fun showMessage(state: MutableState<String>, text: String) {
    state.value = text
}
