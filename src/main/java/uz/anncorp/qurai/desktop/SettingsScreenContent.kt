/*
 * Draws the profile part of the settings screen: a heading, lines for email, role and company,
 * name and phone fields, a save button, and a status line. Each field shows the local edit when
 * one exists, otherwise the profile's value, otherwise an empty string. Save is enabled only when
 * at least one field has been edited and the user is not offline. Pressing it launches a POST to
 * "/api/profil" in scope and writes the outcome into statusState, which the last Text shows. The
 * field handlers are remembered once, and the save handler is rebuilt whenever scope or appContext
 * changes.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.smeta.feature.common.Profile
import uz.anncorp.smeta.feature.common.ProfileBody

/**
 * Profile section of [SettingsScreen]: account details, editable name and phone, and a save button.
 */
internal class SettingsScreenContent(
    private val profile: Profile?,
    private val appContext: AppContext,
    private val scope: CoroutineScope,
    private val nameState: MutableState<String?>,
    private val phoneState: MutableState<String?>,
    private val statusState: MutableState<String?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // All the work happens in composeSettings, which receives the same composer and change
        // bits.
        composeSettings(composer, changed)
    }

    fun composeSettings(
        composer: Composer,
        changed: Int,
    ) {
        // This returns early only when the 2 bit is set, the 1 bit is clear, and composer.skipping is
        // true. For example, 2 matches but 3 does not.
        if (((changed and 3) == 2) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1773430490, changed, -1, "uz.anncorp.qurai.desktop.SettingsScreen.<anonymous>.<anonymous> (Modules.kt:642)")
        }
        Text(
            "Profil", null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, null, composer, 196614, 0, 131038,
        )
        // When there is no profile, or its email is null, the email comes from appContext.user
        // instead.
        Text(
            "Email / login: " + (profile?.email ?: appContext.user.email), null, 0L, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
        )
        Text(
            "Rol: " + appContext.user.role + "   |   Kompaniya: " + appContext.company.name + " (" + appContext.company.code + ")",
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
        )

        // A null in nameState means the name has not been edited. Any entered string, even an
        // empty one, takes precedence over profile?.name, because only null falls through.
        val nameValue = (Messages.nameInput(nameState) ?: profile?.name).orEmpty()
        val nameModifier = Modifier.width(360.dp)
        // Field change handlers are remembered across recompositions.
        composer.startReplaceGroup(-171002896)
        val rememberedNameChange = composer.rememberedValue()
        val onNameChange: (String) -> Unit =
            if (rememberedNameChange == Composer.Empty) {
                // This lambda is stored only on the first composition, so later compositions keep
                // writing to the nameState captured then.
                val created: (String) -> Unit = { setName(nameState, it) }
                composer.updateRememberedValue(created)
                created
            } else {
                rememberedNameChange as (String) -> Unit
            }
        composer.endReplaceGroup()
        AppButton.textField(
            nameValue,
            onNameChange,
            nameModifier,
            "Ism",
            null,
            null,
            null,
            true,
            false,
            null,
            null,
            null,
            null,
            0,
            null,
            false,
            0,
            composer,
            12586416,
            0,
            130928,
        )

        // The phone follows the same rule: an edited value first, then profile?.phone, then an
        // empty string.
        val phoneValue = (Messages.phoneInput(phoneState) ?: profile?.phone).orEmpty()
        val phoneModifier = Modifier.width(360.dp)
        composer.startReplaceGroup(-170998607)
        val rememberedPhoneChange = composer.rememberedValue()
        val onPhoneChange: (String) -> Unit =
            if (rememberedPhoneChange == Composer.Empty) {
                val created: (String) -> Unit = { setPhone(phoneState, it) }
                composer.updateRememberedValue(created)
                created
            } else {
                rememberedPhoneChange as (String) -> Unit
            }
        composer.endReplaceGroup()
        AppButton.textField(
            phoneValue,
            onPhoneChange,
            phoneModifier,
            "Telefon",
            null,
            null,
            null,
            true,
            false,
            null,
            null,
            null,
            null,
            0,
            null,
            false,
            0,
            composer,
            12586416,
            0,
            130928,
        )

        // The save handler is recreated when the scope or the app context changes.
        composer.startReplaceGroup(-170994244)
        // `or` makes both checks run every time, so both keys are recorded. The lambda also
        // captures the three MutableStates, but they are not keys.
        val saveKeysChanged = composer.changedInstance(scope) or composer.changedInstance(appContext)
        val rememberedSave = composer.rememberedValue()
        val onSave: () -> Unit =
            if (saveKeysChanged || rememberedSave == Composer.Empty) {
                val created: () -> Unit = { launchSave(scope, appContext, nameState, phoneState, statusState) }
                composer.updateRememberedValue(created)
                created
            } else {
                rememberedSave as () -> Unit
            }
        composer.endReplaceGroup()
        // The enabled state follows a few cases. If only the name has been edited and the user is
        // online, the button is enabled. If nothing has been edited, it is disabled. If the user
        // is offline, it is disabled whatever has been edited.
        AppButton.button(
            onSave,
            null,
            (Messages.nameInput(nameState) != null || Messages.phoneInput(phoneState) != null) && !appContext.user.offline,
            ModuleComposables.saveLabel,
            composer,
            3072,
            2,
        )
        // The status line appears only after statusText returns a value, which in this code
        // happens once a save has completed.
        Messages.statusText(statusState)?.let {
            Text(it, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    private fun setName(
        nameState: MutableState<String?>,
        value: String,
    ) {
        Messages.setNameInput(nameState, value)
    }

    private fun setPhone(
        phoneState: MutableState<String?>,
        value: String,
    ) {
        Messages.setPhoneInput(phoneState, value)
    }

    private fun launchSave(
        scope: CoroutineScope,
        appContext: AppContext,
        nameState: MutableState<String?>,
        phoneState: MutableState<String?>,
        statusState: MutableState<String?>,
    ) {
        scope.launch {
            // Blank or untouched inputs are sent as null, so a name of "  " is sent as null. The
            // third field of the body is always null here.
            val result = appContext.session.dataSource.request("/api/profil", "POST", ProfileBody.toJsonElement(Messages.nameInput(nameState)?.takeIf(String::isNotBlank), Messages.phoneInput(phoneState)?.takeIf(String::isNotBlank), null))
            // The message is chosen in order: success first, then offline, then an error. The
            // error shows errorMessage, or the result code when errorMessage is null.
            Messages.setStatusText(statusState, when {
                result.isSuccess -> "Saqlandi"
                result.isOffline -> "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                else -> "Xato: ${result.errorMessage ?: result.code}"
            })
        }
    }
}
