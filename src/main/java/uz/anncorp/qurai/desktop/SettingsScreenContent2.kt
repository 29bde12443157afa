/*
 * Composable body for the settings screen. It emits a heading, info text lines and a hint, then a
 * Row layout node holding three buttons. The Row is built through direct composer calls, which
 * open source-information markers and a reusable node that must be closed in reverse order. Button
 * click actions are kept in the composition slot table inside replace groups. The clear action is
 * rebuilt when appContext changes and writes to the shared message state, while the two folder
 * actions are created once and reused.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton

// Settings screen body: app info lines and a row of action buttons.
internal class SettingsScreenContent2(
    internal val appContext: AppContext,
    internal val message: MutableState<String>,
) : (Composer, Int) -> Unit {

    /**
     * Skips all drawing when the low two bits of changed equal 2 and composer.skipping is true.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // For example, changed = 6 gives 6 and 3 = 2, so the body is skipped if the composer
        // allows it; changed = 1 gives 1, and the body always runs.
        if ((changed and 3) == 2 && composer.skipping) {
            // skipToGroupEnd keeps the content emitted by the previous composition instead of
            // dropping it.
            composer.skipToGroupEnd()
            return
        }
        // The trace section opens only while tracing is active and is closed by the matching
        // traceEventEnd at the end of invoke.
        if (isTraceInProgress()) {
            traceEventStart(-117585758, changed, -1, "uz.anncorp.qurai.desktop.SettingsScreen.<anonymous>.<anonymous> (Modules.kt:663)")
        }
        Text("Ilova", null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038)
        Text("QURAI Windows v0.2.6", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        Text("Server: https://server.example", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        Text("Ma'lumotlar: " + AppPaths.appDir.absolutePath, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        AppButton.hint("Oflayn nusxa shifrlangan (Windows DPAPI), 72 soat saqlanadi.", null, composer, 6, 2)
        val arrangement = Arrangement.spacedBy(8.dp)
        val rowFlags = 48
        sourceInformationMarkerStart(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
        val modifier: Modifier = Modifier
        // Worked flags: rowFlags 48 shr 3 is 6, 0xe and 6 is 6, and 0x70 and 6 is 0, so the policy
        // receives 6 with the 8.dp spacing and top alignment.
        val measurePolicy: MeasurePolicy = rowMeasurePolicy(arrangement, Alignment.Top, composer, (0xe and (rowFlags shr 3)) or (0x70 and (rowFlags shr 3)))
        sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
        // This hash identifies the node's position and is written to the node below only when it
        // differs.
        val compositeKeyHash = currentCompositeKeyHash(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = materializeModifier(composer, modifier)
        val factory = ComposeUiNode.Constructor
        sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        // startReusableNode must come before createNode or useNode. On first composition the
        // factory builds a new node; afterwards the existing node is reused.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updater = Updater<Any>(composer)
        // As with the key hash below, each Updater.set applies to the node only while inserting or
        // when the value differs from the one recorded last time.
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written only when composer.inserting is true or the stored value differs from
        // compositeKeyHash.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            // The new hash is remembered first, so the next composition can compare against it
            // before applying it again.
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        updater.set(materializedModifier, ComposeUiNode.SetModifier)
        sourceInformationMarkerStart(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
        val rowScopeInstance: RowScope = RowScopeInstance

        // Clear button: the remembered action is recreated when the app context changes.
        composer.startReplaceGroup(1993202)
        // The cached action is reused only if context is unchanged and the slot holds something
        // other than Composer.Empty.
        val contextChanged = composer.changedInstance(appContext)
        // changedInstance uses its own slot before this read. Keeping that order on every
        // composition keeps the slot positions stable.
        val cachedClear = composer.rememberedValue()
        val clearAction: Any?
        if (!contextChanged && cachedClear !== Composer.Empty) {
            clearAction = cachedClear
        } else {
            // After clearing, the user id is set again from appContext.user, and the message state
            // is then updated, which the screen shows as feedback.
            val action: () -> Unit = {
                appContext.session.cache.clear()
                appContext.session.cache.setUserId(appContext.user.id)
                showMessage(message, "Oflayn nusxa tozalandi")
            }
            composer.updateRememberedValue(action)
            clearAction = action
        }
        composer.endReplaceGroup()
        // Within this group the slot is only written with a () -> Unit, so the cast matches what
        // was stored.
        @Suppress("UNCHECKED_CAST")
        AppButton.button(clearAction as () -> Unit, null, false, ModuleComposables.clearOfflineCopyLabel, composer, 3072, 6)

        // This action reads no composable inputs, so it is created on first composition and reused
        // without any change check.
        composer.startReplaceGroup(1998301)
        val cachedOpenLogs = composer.rememberedValue()
        val openLogsAction: Any?
        if (cachedOpenLogs === Composer.Empty) {
            // AppPaths.logsDir is read when the button is clicked, not when the screen composes.
            val action: () -> Unit = { FolderOpener.open(AppPaths.logsDir) }
            composer.updateRememberedValue(action)
            openLogsAction = action
        } else {
            openLogsAction = cachedOpenLogs
        }
        composer.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        AppButton.button(openLogsAction as () -> Unit, null, false, ModuleComposables.logFolderLabel, composer, 3078, 6)

        composer.startReplaceGroup(2001470)
        val cachedOpenFolder = composer.rememberedValue()
        val openFolderAction: Any?
        if (cachedOpenFolder === Composer.Empty) {
            // defaultFolder() is evaluated on each click.
            val action: () -> Unit = { FolderOpener.open(FolderOpener.defaultFolder()) }
            composer.updateRememberedValue(action)
            openFolderAction = action
        } else {
            openFolderAction = cachedOpenFolder
        }
        composer.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        AppButton.button(openFolderAction as () -> Unit, null, false, ModuleComposables.uploadedDocumentsLabel, composer, 3078, 6)

        // Each sourceInformationMarkerEnd(composer) closes one sourceInformationMarkerStart above, and
        // composer.endNode() closes composer.startReusableNode(); keep them paired when adding calls.
        sourceInformationMarkerEnd(composer)
        composer.endNode()
        // The closing order mirrors the opening: the marker end before endNode closes the Row
        // content marker, then these three close the ReusableComposeNode, Layout and Row markers
        // in turn.
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        // This closes the trace section opened at the start only while tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
