/*
 * Draws three Compose pieces for approving documents: a dialog that loads a transaction's approval
 * state and lets the user approve, return or reject it; a step bar that moves an F2 act to its
 * next status or rejects it; and a strip that shows an akt's sum as reported by the server. Each
 * entry point takes a Composer and a changed bit set and keeps its state in remembered
 * MutableState holders, which it reads and writes through the small private getter and setter
 * pairs at the end of the object. Loading runs in a LaunchedEffect whose lambda fills those
 * holders. Button clicks pass the same holders to submitDecision or sendAct, which raise a busy
 * flag, launch on a composition-scoped coroutine scope and lower the flag once the repository
 * answers. In the dialog, an OUTDATED or CONFLICT failure raises a counter that is an effect key,
 * so the data is loaded again before the user retries.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppDialog
import uz.anncorp.qurai.ui.components.InfoRow
import uz.anncorp.smeta.core.data.ActionError
import uz.anncorp.smeta.core.data.ActionResult
import uz.anncorp.smeta.core.data.AktSumma
import uz.anncorp.smeta.core.data.AktSummaErrors
import uz.anncorp.smeta.core.data.ApprovalDecision
import uz.anncorp.smeta.core.data.ApprovalState
import uz.anncorp.smeta.core.data.TextFormats
import uz.anncorp.smeta.core.data.F2Act
import uz.anncorp.smeta.core.data.F2ActRepository
import uz.anncorp.smeta.core.data.F2Action
import uz.anncorp.smeta.core.data.F2Result
import uz.anncorp.smeta.core.data.Item
import uz.anncorp.smeta.core.data.LoadResult
import uz.anncorp.smeta.core.data.ObjectMoneyRepository
import uz.anncorp.smeta.core.data.SummaAccessChecker
import uz.anncorp.smeta.core.data.Texts
import uz.anncorp.smeta.core.data.Transaction

/**
 * Holds no fields of its own. All per-dialog state lives in the Composer's slot table, so one
 * object can serve any number of dialogs shown at once.
 */
object ApprovalDialogs {

    /**
     * Shows the approval dialog for one transaction. onResult(true) is called only after the
     * repository accepts a decision. onResult(false) comes from the Close button or a dismiss
     * request while nothing is being submitted. parentComposer and changed follow the Compose
     * calling convention: changed carries the caller's per-parameter bits, and the method reruns
     * itself through updateScope with the same arguments when a state it read changes.
     */
    fun approvalDialog(
        context: AppContext,
        transaction: Transaction,
        onResult: (Boolean) -> Unit,
        parentComposer: Composer,
        changed: Int,
    ) {
        // Opens the restart group that endRestartGroup closes at the bottom. Both the skipping
        // path and the full path reach that close, so the group structure stays balanced.
        val composer = parentComposer.startRestartGroup(2038823454)
        var dirty = changed
        // Each parameter takes two bits of dirty: 4 when composer.changedInstance reports a difference, 2 when
        // it matches. The next slots use 32/16 and 256/128 under masks 0x30 and 0x180. A slot
        // already filled in changed is kept as passed.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changedInstance(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInstance(transaction)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changedInstance(onResult)) 256 else 128)
        }
        // 146 = 2 + 16 + 128, so each parameter's two-bit slot holds the "matches previous call"
        // value and bit 0 is clear. Only then, and when composer.skipping also holds, is the body
        // skipped.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            // Reuses everything emitted last time. Remembered holders and any running effect are
            // left untouched.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Trace events are emitted only while a system trace is recording, and they do not
                // change what is drawn.
                traceEventStart(2038823454, dirty, -1, "uz.anncorp.qurai.desktop.ApprovalDialog (Approve.kt:48)")
            }
            // Each remembered value sits in its own replace group so its slot keeps the same
            // position across recompositions. rememberedValue returns Composer.Empty only on the
            // first pass, and that is when the value is built and stored.
            composer.startReplaceGroup(710996779)
            val repository = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    // The repository is built from the session's data source on the first
                    // composition and, having no key, is kept for as long as this call stays in
                    // the composition.
                    ObjectMoneyRepository(context.session.dataSource).also { composer.updateRememberedValue(it) }
                } else {
                    cached as ObjectMoneyRepository
                }
            }
            composer.endReplaceGroup()
            // This follows the rememberCoroutineScope pattern, as the marker text shows. The
            // holder is remembered once, and its scope is cancelled when this call leaves the
            // composition, which also cancels any submission launched on it.
            sourceInformationMarkerStart(composer, 773894976, "CC(rememberCoroutineScope)482@20254L144:Effects.kt#9igjgp")
            sourceInformationMarkerStart(composer, -954370320, "CC(remember):Effects.kt#9igjgp")
            val scopeHolder = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer)).also { composer.updateRememberedValue(it) }
                } else {
                    cached as CompositionScopedCoroutineScopeCanceller
                }
            }
            sourceInformationMarkerEnd(composer)
            // This scope is captured by the three decision buttons and passed to submitDecision,
            // so each submit coroutine lives only as long as the dialog.
            val scope: CoroutineScope = scopeHolder.coroutineScope
            sourceInformationMarkerEnd(composer)
            composer.startReplaceGroup(711000051)
            // Stays null until the first load finishes. A null state hides the decision buttons,
            // the step list and the not-your-turn message.
            val approvalState = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<ApprovalState?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<ApprovalState?>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711002160)
            // Document details shown in the info rows. A reload does not clear this holder, so the
            // previous details stay visible while the next load runs.
            val documentInfo = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Item?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Item?>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711004290)
            // Starts as true so the loading indicator shows on the first frame, before the effect
            // has had a chance to run.
            val loading = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Boolean>(true).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Boolean>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711005963)
            // Holds the load failure text. Each load finishes by setting it, either to a message
            // or back to null.
            val loadError = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<String?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<String?>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711007936)
            // Text of the user's comment. Neither the load effect nor a failed submit clears it,
            // so it survives a reload caused by a conflict.
            val comment = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<String>("").also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<String>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711009475)
            // While true, every button is disabled, onDismiss ignores the request, and
            // submitDecision returns at once.
            val submitting = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Boolean>(false).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Boolean>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711011083)
            // Error from the last submit attempt, or from the missing-reason check. It is cleared
            // at the start of the next launched submit.
            val actionError = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<String?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<String?>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711013023)
            // Only submitDecision raises this counter, and it does so by one on each OUTDATED or
            // CONFLICT failure.
            val reloadCounter = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Int>(0).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Int>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711014539)
            // Filled from the loaded state's version, or null when no state came back. It is sent
            // back unchanged with each submit and is refreshed only by a load.
            val version = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<String?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<String?>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(711020098)
            // Starts as true, but each load overwrites it with the access check before the
            // document arrives. Because documentInfo is still null until that point, the total row
            // cannot appear ahead of the check on the first load.
            val summaVisible = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Boolean>(true).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Boolean>
                }
            }
            composer.endReplaceGroup()
            val transactionId = transaction.id
            // Reading the counter here subscribes this restart scope. Raising it therefore
            // recomposes the dialog and hands LaunchedEffect a new key.
            val reloadCount = getReloadCount(reloadCounter)
            composer.startReplaceGroup(711022725)
            // The load lambda is rebuilt when the context, repository or transaction instance
            // changes. A new lambda is itself an effect key, so the running load is cancelled and
            // a fresh one starts.
            val loadInvalid = composer.changedInstance(context) or composer.changedInstance(repository) or composer.changedInstance(transaction)
            val loadEffect = composer.rememberedValue().let { cached ->
                if (!loadInvalid && cached != Composer.Empty) {
                    cached as suspend CoroutineScope.() -> Unit
                } else {
                    // Runs in order: show the indicator, check summa access for the user, load the
                    // approval state and document as a triple, store both along with the state's
                    // version, map the load result to an error text, then hide the indicator.
                    val created: suspend CoroutineScope.() -> Unit = {
                        setLoadingFlag(loading, true)
                        setSummaVisible(
                            summaVisible,
                            SummaAccessChecker(context.session.dataSource).canSeeSumma(context.user.id)
                        )
                        val (loadResult, loadedState, loadedInfo) =
                            repository.load(context.user.id, transaction.id)
                        setApprovalState(approvalState, loadedState)
                        setItemValue(documentInfo, loadedInfo)
                        setVersion(version, loadedState?.version)
                        setLoadError(
                            loadError,
                            if (loadResult is LoadResult.Ok) {
                                null
                            } else if (loadResult is LoadResult.Offline) {
                                "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                            } else {
                                "Yuklab bo'lmadi"
                            }
                        )
                        setLoadingFlag(loading, false)
                    }
                    // The new lambda replaces the stored one, so the next pass finds it unless a
                    // key above changes again.
                    composer.updateRememberedValue(created)
                    created
                }
            }
            composer.endReplaceGroup()
            // the reload counter is an effect key, so bumping it loads the document again
            LaunchedEffect(transactionId, reloadCount, loadEffect, composer, 0)
            // Read once per composition and captured by both the button lambda and the content
            // lambda.
            val state = getApprovalState(approvalState)
            // A blank title falls back to a fixed label. For example, a title of "  " fails
            // isNotBlank, so takeIf yields null and "Hujjat" is used.
            val title = transaction.title.takeIf { it.isNotBlank() } ?: "Hujjat"
            composer.startReplaceGroup(711056574)
            // Bits 0x380 hold onResult's slot in dirty, and 256 means it differs from the last
            // call. Only then is the dismiss lambda rebuilt around the new callback.
            val dismissInvalid = (dirty and 0x380) == 256
            val onDismiss = composer.rememberedValue().let { cached ->
                if (!dismissInvalid && cached != Composer.Empty) {
                    cached as () -> Unit
                } else {
                    // A dismiss request during a submit is swallowed, so the dialog cannot close
                    // while a decision is in flight. The Close button gets the same effect by
                    // being disabled.
                    val created: () -> Unit = {
                        if (!isSubmittingFlag(submitting)) {
                            onResult(false)
                        }
                    }
                    composer.updateRememberedValue(created)
                    created
                }
            }
            composer.endReplaceGroup()
            // The dialog receives the title, the dismiss handler, a buttons lambda and a content
            // lambda. Both lambdas are wrapped in rememberComposableLambda under fixed keys, so
            // the same instances are reused and only their own scopes recompose when the states
            // they read change.
            AppDialog.dialog(
                title, onDismiss, null, null, null, null, false, false,
                rememberComposableLambda(-1577631140, true, { _: RowScope, buttonsComposer: Composer, buttonsChanged: Int ->
                    if ((buttonsChanged and 0x11) == 16 && buttonsComposer.skipping) {
                        buttonsComposer.skipToGroupEnd()
                    } else {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1577631140, buttonsChanged, -1,
                                "uz.anncorp.qurai.desktop.ApprovalDialog.<anonymous> (Approve.kt:89)"
                            )
                        }
                        buttonsComposer.startReplaceGroup(-915116428)
                        // The three decision buttons exist only when a loaded state says it is the
                        // user's turn. A null state, whether still loading or failed to load,
                        // leaves only Close.
                        if (state?.isMyTurn == true) {
                            buttonsComposer.startReplaceGroup(-915114565)
                            // Rebuilt when any captured value that could change is replaced. The
                            // mutable holders are left out because they are remembered without
                            // keys and keep the same instance for the dialog's lifetime.
                            val rejectInvalid = buttonsComposer.changedInstance(scope) or buttonsComposer.changedInstance(repository) or
                                buttonsComposer.changedInstance(context) or buttonsComposer.changedInstance(transaction) or
                                buttonsComposer.changed(onResult)
                            val onReject = buttonsComposer.rememberedValue().let { cached ->
                                if (!rejectInvalid && cached != Composer.Empty) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.REJECT
                                        )
                                    }
                                    buttonsComposer.updateRememberedValue(created)
                                    created
                                }
                            }
                            buttonsComposer.endReplaceGroup()
                            // Disabled while a submit is running. The button label comes from
                            // ApproveLambdas.rejectButton.
                            AppButton.secondaryButton(
                                onReject, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.rejectButton, buttonsComposer, 3072, 2
                            )
                            buttonsComposer.startReplaceGroup(-915111013)
                            val returnInvalid = buttonsComposer.changedInstance(scope) or buttonsComposer.changedInstance(repository) or
                                buttonsComposer.changedInstance(context) or buttonsComposer.changedInstance(transaction) or
                                buttonsComposer.changed(onResult)
                            // Built the same way as the reject handler. The only difference is the
                            // RETURN decision passed on to submitDecision.
                            val onReturn = buttonsComposer.rememberedValue().let { cached ->
                                if (!returnInvalid && cached != Composer.Empty) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.RETURN
                                        )
                                    }
                                    buttonsComposer.updateRememberedValue(created)
                                    created
                                }
                            }
                            buttonsComposer.endReplaceGroup()
                            AppButton.secondaryButton(
                                onReturn, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.returnButton, buttonsComposer, 3072, 2
                            )
                            buttonsComposer.startReplaceGroup(-915107524)
                            val approveInvalid = buttonsComposer.changedInstance(scope) or buttonsComposer.changedInstance(repository) or
                                buttonsComposer.changedInstance(context) or buttonsComposer.changedInstance(transaction) or
                                buttonsComposer.changed(onResult)
                            // Built the same way again, with APPROVE. It is drawn with
                            // primaryButton, while reject and return use secondaryButton.
                            val onApprove = buttonsComposer.rememberedValue().let { cached ->
                                if (!approveInvalid && cached != Composer.Empty) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.APPROVE
                                        )
                                    }
                                    buttonsComposer.updateRememberedValue(created)
                                    created
                                }
                            }
                            buttonsComposer.endReplaceGroup()
                            AppButton.primaryButton(
                                onApprove, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.approveButton, buttonsComposer, 3072, 2
                            )
                        }
                        buttonsComposer.endReplaceGroup()
                        buttonsComposer.startReplaceGroup(-915103726)
                        // Only onResult is captured, so only a change in it rebuilds the close
                        // handler.
                        val closeInvalid = buttonsComposer.changed(onResult)
                        val onClose = buttonsComposer.rememberedValue().let { cached ->
                            if (!closeInvalid && cached != Composer.Empty) {
                                cached as () -> Unit
                            } else {
                                // Closing reports false without touching the repository. Any
                                // comment typed so far is dropped with the dialog.
                                val created: () -> Unit = { onResult(false) }
                                buttonsComposer.updateRememberedValue(created)
                                created
                            }
                        }
                        buttonsComposer.endReplaceGroup()
                        AppButton.textButton(
                            onClose, null, !isSubmittingFlag(submitting),
                            ApproveLambdas.closeButton, buttonsComposer, 3072, 2
                        )
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    }
                }, composer, 54),
                rememberComposableLambda(-1949269341, true, { contentComposer: Composer, contentChanged: Int ->
                    if ((contentChanged and 3) == 2 && contentComposer.skipping) {
                        contentComposer.skipToGroupEnd()
                    } else {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1949269341, contentChanged, -1,
                                "uz.anncorp.qurai.desktop.ApprovalDialog.<anonymous> (Approve.kt:97)"
                            )
                        }
                        // The Column layout is set up directly here. Its children are stacked full
                        // width, start-aligned and 8 dp apart, and they are everything emitted up
                        // to the matching endNode below.
                        val columnModifier = Modifier.fillMaxWidth()
                        val arrangement = Arrangement.spacedBy(8.dp)
                        sourceInformationMarkerStart(contentComposer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
                        val measurePolicy = columnMeasurePolicy(
                            arrangement, Alignment.Start, contentComposer,
                            (0xe and (54 shr 3)) or (0x70 and (54 shr 3))
                        )
                        sourceInformationMarkerStart(contentComposer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
                        val keyHash = currentCompositeKeyHash(contentComposer, 0)
                        val localMap = contentComposer.currentCompositionLocalMap
                        val materialized = materializeModifier(contentComposer, columnModifier)
                        val factory = ComposeUiNode.Constructor
                        sourceInformationMarkerStart(
                            contentComposer, -692256719,
                            "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
                        )
                        if (contentComposer.applier !is Applier<*>) {
                            invalidApplier()
                        }
                        // The layout node is created on the first pass and reused on later ones.
                        // The updater then pushes the measure policy, locals and modifier onto it.
                        contentComposer.startReusableNode()
                        if (contentComposer.inserting) {
                            contentComposer.createNode(factory)
                        } else {
                            contentComposer.useNode()
                        }
                        val updater = Updater<Any>(contentComposer)
                        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                        // The composite key hash is applied only when the node is new or the
                        // remembered hash differs, which avoids a redundant write on every pass.
                        if (contentComposer.inserting || contentComposer.rememberedValue() != keyHash) {
                            contentComposer.updateRememberedValue(keyHash)
                            contentComposer.apply(keyHash, setKeyHash)
                        }
                        updater.set(materialized, ComposeUiNode.SetModifier)
                        sourceInformationMarkerStart(contentComposer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
                        contentComposer.startReplaceGroup(1274771830)
                        // The indicator sits above the other rows rather than replacing them.
                        // During a reload, the previous details and steps stay visible below it.
                        if (isLoadingFlag(loading)) {
                            AppDialog.loadingIndicator(null, null, contentComposer, 0, 3)
                        }
                        contentComposer.endReplaceGroup()
                        val loadErrorText = getLoadError(loadError)
                        contentComposer.startReplaceGroup(1274773400)
                        if (loadErrorText != null) {
                            // The load error is drawn in the theme's error color.
                            Text(
                                loadErrorText, null, MaterialTheme.getColorScheme(contentComposer, MaterialTheme.stable).error, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.endReplaceGroup()
                        val info = getItem(documentInfo)
                        contentComposer.startReplaceGroup(1274776114)
                        // Detail rows appear only once a document has loaded. A null number or
                        // object name shows an em dash, so a document without a number reads
                        // "Raqam" followed by a dash.
                        if (info != null) {
                            InfoRow.row("Turi", info.type, null, contentComposer, 6, 4)
                            InfoRow.row("Raqam", info.number ?: "\u2014", null, contentComposer, 6, 4)
                            InfoRow.row("Obyekt", info.objectName ?: "\u2014", null, contentComposer, 6, 4)
                            // TextFormats.formatDate turns the date into its display text.
                            InfoRow.row("Sana", TextFormats.formatDate(info.date), null, contentComposer, 6, 4)
                            contentComposer.startReplaceGroup(1274781459)
                            // The total row is drawn only when the load's access check allowed the
                            // user to see sums.
                            if (isSummaVisible(summaVisible)) {
                                InfoRow.row(
                                    "Jami (QQS siz)", formatAmount(info.total), null, contentComposer, 6, 4
                                )
                            }
                            contentComposer.endReplaceGroup()
                        }
                        contentComposer.endReplaceGroup()
                        val steps = state?.steps
                        contentComposer.startReplaceGroup(1274784629)
                        if (steps != null) {
                            // One row per approval step. For a step with order 2 and title
                            // "Smeta", the label is "2. Smeta", and the value is the status with "
                            // (siz)" appended when isMine is true.
                            for (step in steps) {
                                InfoRow.row(
                                    "${step.order}. ${step.title}",
                                    step.status + (if (step.isMine) " (siz)" else ""),
                                    null, contentComposer, 0, 4
                                )
                            }
                        }
                        contentComposer.endReplaceGroup()
                        contentComposer.startReplaceGroup(1274787957)
                        // Shown only for a loaded state where it is not the user's turn. A null
                        // state shows nothing here.
                        if (state != null && !state.isMyTurn) {
                            Text(
                                Texts.text("NAVBAT_EMAS"), null, MaterialTheme.getColorScheme(contentComposer, MaterialTheme.stable).onSurfaceVariant, 0L, null, null,
                                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.endReplaceGroup()
                        contentComposer.startReplaceGroup(1274792322)
                        // The comment field appears only when the user can act. Its label says a
                        // comment is required for reject and return, which submitDecision enforces
                        // through requiresReason.
                        if (state?.isMyTurn == true) {
                            val commentText = getCommentValue(comment)
                            val fieldModifier = Modifier.fillMaxWidth()
                            contentComposer.startReplaceGroup(1274793455)
                            // Remembered with no key because the comment holder never changes
                            // instance, so the lambda stays valid for the dialog's life.
                            val onCommentChange = contentComposer.rememberedValue().let { cached ->
                                if (cached == Composer.Empty) {
                                    val created: (String) -> Unit = { value -> setCommentValue(comment, value) }
                                    contentComposer.updateRememberedValue(created)
                                    created
                                } else {
                                    cached as (String) -> Unit
                                }
                            }
                            contentComposer.endReplaceGroup()
                            AppButton.textField(
                                commentText, onCommentChange, fieldModifier,
                                "Izoh (rad etish va qaytarish uchun majburiy)",
                                null, null, null, false, false, null, null, null, null, 2, null, false, 0,
                                contentComposer, 3504, 3072, 122864
                            )
                        }
                        contentComposer.endReplaceGroup()
                        val actionErrorText = getActionError(actionError)
                        contentComposer.startReplaceGroup(1274798136)
                        // Shows the submit error, including the missing-reason text set by
                        // submitDecision before anything is sent.
                        if (actionErrorText != null) {
                            Text(
                                actionErrorText, null, MaterialTheme.getColorScheme(contentComposer, MaterialTheme.stable).error, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.endReplaceGroup()
                        sourceInformationMarkerEnd(contentComposer)
                        // Closes the Column node. Each sourceInformationMarkerStart above is
                        // matched by one end call here, in reverse order.
                        contentComposer.endNode()
                        sourceInformationMarkerEnd(contentComposer)
                        sourceInformationMarkerEnd(contentComposer)
                        sourceInformationMarkerEnd(contentComposer)
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    }
                }, composer, 54),
                composer, 905969664, 252
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        // When a state read in this scope changes, Compose calls this lambda to rerun the method
        // with the same arguments. changed or 1 sets bit 0, so the (dirty and 0x93) == 146 test
        // fails and the body runs in full.
        composer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
            approvalDialog(context, transaction, onResult, nextComposer, updateChangedFlags(changed or 1))
        }
    }

    /**
     * Draws the action controls for one F2 act: a primary button for the next action that
     * Texts.nextAction gives for its status and, where the status allows, a reject toggle that
     * reveals a reason field and a confirm button. onDone is called after the repository reports
     * Done.
     */
    fun f2StepBar(context: AppContext, act: F2Act, onDone: () -> Unit, parentComposer: Composer, changed: Int) {
        val composer = parentComposer.startRestartGroup(225183385)
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changedInstance(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInstance(act)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changedInstance(onDone)) 256 else 128)
        }
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(225183385, dirty, -1, "uz.anncorp.qurai.desktop.F2StepBar (Approve.kt:114)")
            }
            composer.startReplaceGroup(1897706258)
            // Built from the session's data source on the first composition and kept, since it has
            // no key.
            val repository = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    F2ActRepository(context.session.dataSource).also { composer.updateRememberedValue(it) }
                } else {
                    cached as F2ActRepository
                }
            }
            composer.endReplaceGroup()
            sourceInformationMarkerStart(composer, 773894976, "CC(rememberCoroutineScope)482@20254L144:Effects.kt#9igjgp")
            sourceInformationMarkerStart(composer, -954370320, "CC(remember):Effects.kt#9igjgp")
            val scopeHolder = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer)).also { composer.updateRememberedValue(it) }
                } else {
                    cached as CompositionScopedCoroutineScopeCanceller
                }
            }
            sourceInformationMarkerEnd(composer)
            val scope: CoroutineScope = scopeHolder.coroutineScope
            sourceInformationMarkerEnd(composer)
            composer.startReplaceGroup(1897709543)
            // Busy flag shared by every button in the bar. sendAct raises it before launching and
            // lowers it after the result.
            val busy = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<Boolean>(false).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<Boolean>
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1897711151)
            // Error text drawn below the controls. It is cleared when the next send starts.
            val error = composer.rememberedValue().let { cached ->
                if (cached == Composer.Empty) {
                    mutableStateOf<String?>(null).also { composer.updateRememberedValue(it) }
                } else {
                    cached as MutableState<String?>
                }
            }
            composer.endReplaceGroup()
            val reasonKey = act.id
            composer.startReplaceGroup(1897713100)
            // The reason is keyed on the act id. When the bar is reused for another act, say id 5
            // then 6, changed reports true and a fresh empty holder replaces the old text.
            val reasonInvalid = composer.changed(reasonKey)
            val reason = composer.rememberedValue().let { cached ->
                if (!reasonInvalid && cached != Composer.Empty) {
                    cached as MutableState<String>
                } else {
                    mutableStateOf<String>("").also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            val expandedKey = act.id
            composer.startReplaceGroup(1897715055)
            // Also keyed on the act id, so moving to another act collapses the reject area.
            val expandedInvalid = composer.changed(expandedKey)
            val expanded = composer.rememberedValue().let { cached ->
                if (!expandedInvalid && cached != Composer.Empty) {
                    cached as MutableState<Boolean>
                } else {
                    mutableStateOf<Boolean>(false).also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            // Statuses with no next action draw nothing at all. The early exit still closes the
            // restart group and registers updateScope, so a later change in act can draw the bar.
            val action = Texts.nextAction(act.status)
            if (action == null) {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                composer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
                    f2StepBar(context, act, onDone, nextComposer, updateChangedFlags(changed or 1))
                }
                return
            }
            // Layout is built directly: a Column with 6 dp gaps holds a Row of buttons with 8 dp
            // gaps, then the optional reason field and confirm button, then the error text.
            val columnArrangement = Arrangement.spacedBy(6.dp)
            sourceInformationMarkerStart(composer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
            val columnModifier = Modifier
            val columnPolicy = columnMeasurePolicy(
                columnArrangement, Alignment.Start, composer,
                (0xe and (48 shr 3)) or (0x70 and (48 shr 3))
            )
            sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val columnKeyHash = currentCompositeKeyHash(composer, 0)
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = materializeModifier(composer, columnModifier)
            val columnFactory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnFactory)
            } else {
                composer.useNode()
            }
            val columnUpdater = Updater<Any>(composer)
            columnUpdater.set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            columnUpdater.set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setColumnKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash)
                composer.apply(columnKeyHash, setColumnKeyHash)
            }
            columnUpdater.set(columnMaterialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
            val rowArrangement = Arrangement.spacedBy(8.dp)
            sourceInformationMarkerStart(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
            val rowModifier = Modifier
            val rowPolicy = rowMeasurePolicy(
                rowArrangement, Alignment.Top, composer,
                (0xe and (48 shr 3)) or (0x70 and (48 shr 3))
            )
            sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val rowKeyHash = currentCompositeKeyHash(composer, 0)
            val rowLocals = composer.currentCompositionLocalMap
            val rowMaterialized = materializeModifier(composer, rowModifier)
            val rowFactory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            val rowUpdater = Updater<Any>(composer)
            rowUpdater.set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            rowUpdater.set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setRowKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                composer.updateRememberedValue(rowKeyHash)
                composer.apply(rowKeyHash, setRowKeyHash)
            }
            rowUpdater.set(rowMaterialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
            composer.startReplaceGroup(-267661291)
            // The action handler captures the scope, repository, context, act, expanded holder,
            // onDone and action. Any of these being replaced rebuilds it. For onDone, the test is
            // its dirty slot equalling 256.
            val actionInvalid = composer.changedInstance(scope) or composer.changedInstance(repository) or composer.changedInstance(context) or
                composer.changedInstance(act) or composer.changed(expanded) or ((dirty and 0x380) == 256) or composer.changed(action)
            val onAction = composer.rememberedValue().let { cached ->
                if (!actionInvalid && cached != Composer.Empty) {
                    cached as () -> Unit
                } else {
                    // Sends the next action with no reason.
                    val created: () -> Unit = {
                        sendActWithState(action, scope, busy, repository, context, act, onDone, error, expanded)
                    }
                    composer.updateRememberedValue(created)
                    created
                }
            }
            composer.endReplaceGroup()
            AppButton.primaryButton(
                onAction, null, !isStepBusy(busy),
                rememberComposableLambda(972283214, true, { _: RowScope, labelComposer: Composer, labelChanged: Int ->
                    if ((labelChanged and 0x11) == 16 && labelComposer.skipping) {
                        labelComposer.skipToGroupEnd()
                    } else {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                972283214, labelChanged, -1,
                                "uz.anncorp.qurai.desktop.F2StepBar.<anonymous>.<anonymous>.<anonymous> (Approve.kt:135)"
                            )
                        }
                        // The label comes from the act's status. A status with no label shows an
                        // empty string rather than failing.
                        val label = Texts.actionLabel(act.status) ?: ""
                        Text(
                            label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            labelComposer, 0, 0, 131070
                        )
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    }
                }, composer, 54),
                composer, 3072, 2
            )
            composer.startReplaceGroup(-267658372)
            // The reject toggle appears only for statuses where Texts.canReject returns true.
            if (Texts.canReject(act.status)) {
                composer.startReplaceGroup(-267656707)
                val toggleInvalid = composer.changed(expanded)
                val onToggle = composer.rememberedValue().let { cached ->
                    if (!toggleInvalid && cached != Composer.Empty) {
                        cached as () -> Unit
                    } else {
                        // Each click flips the flag, so a second click hides the reason field
                        // again without clearing what was typed.
                        val created: () -> Unit = { toggleExpanded(expanded) }
                        composer.updateRememberedValue(created)
                        created
                    }
                }
                composer.endReplaceGroup()
                AppButton.secondaryButton(
                    onToggle, null, !isStepBusy(busy), ApproveLambdas.rejectToggleButton, composer, 3072, 2
                )
            }
            composer.endReplaceGroup()
            sourceInformationMarkerEnd(composer)
            // This endNode closes the Row. The Column stays open for the reject area and the
            // error, and it is closed by the later endNode.
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            composer.startReplaceGroup(1892811210)
            // The reason field and the confirm button appear only while the reject area is
            // expanded.
            if (isExpandedFlag(expanded)) {
                val reasonText = getRejectReason(reason)
                val fieldModifier = Modifier.fillMaxWidth()
                composer.startReplaceGroup(1892812307)
                // Keyed on the reason holder, which changes when the act id changes. The setter
                // then writes to the new holder.
                val reasonChangeInvalid = composer.changed(reason)
                val onReasonChange = composer.rememberedValue().let { cached ->
                    if (!reasonChangeInvalid && cached != Composer.Empty) {
                        cached as (String) -> Unit
                    } else {
                        val created: (String) -> Unit = { value -> setRejectReason(reason, value) }
                        composer.updateRememberedValue(created)
                        created
                    }
                }
                composer.endReplaceGroup()
                AppButton.textField(
                    reasonText, onReasonChange, fieldModifier, "Rad etish sababi", null, null, null, false, false,
                    null, null, null, null, 0, null, false, 0, composer, 3456, 0, 131056
                )
                composer.startReplaceGroup(1892816169)
                // The confirm handler reads the reason holder when it is clicked, not when it is
                // built, so the current text is what gets checked and sent.
                val confirmInvalid = composer.changed(reason) or composer.changedInstance(scope) or composer.changedInstance(repository) or
                    composer.changedInstance(context) or composer.changedInstance(act) or composer.changed(expanded) or ((dirty and 0x380) == 256)
                val onConfirm = composer.rememberedValue().let { cached ->
                    if (!confirmInvalid && cached != Composer.Empty) {
                        cached as () -> Unit
                    } else {
                        val created: () -> Unit = {
                            confirmReject(reason, error, scope, busy, repository, context, act, onDone, expanded)
                        }
                        composer.updateRememberedValue(created)
                        created
                    }
                }
                composer.endReplaceGroup()
                AppButton.primaryButton(
                    onConfirm, null, !isStepBusy(busy), ApproveLambdas.confirmRejectButton, composer, 3072, 2
                )
            }
            composer.endReplaceGroup()
            val errorText = getStepError(error)
            composer.startReplaceGroup(1892821821)
            // Shows a send failure or the missing-reason message from confirmReject.
            if (errorText != null) {
                Text(
                    errorText, null, MaterialTheme.getColorScheme(composer, MaterialTheme.stable).error, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 0, 0, 131066
                )
            }
            composer.endReplaceGroup()
            sourceInformationMarkerEnd(composer)
            // Closes the Column that was opened above the Row.
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        composer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
            f2StepBar(context, act, onDone, nextComposer, updateChangedFlags(changed or 1))
        }
    }

    /**
     * Shows the server-side sum for akt aktId, with a hint about unpriced rows. It draws nothing
     * once the access check says the user may not see sums, and it shows a loading hint until a
     * sum arrives.
     */
    fun aktSummaStrip(context: AppContext, aktId: Long, parentComposer: Composer, changed: Int) {
        val composer = parentComposer.startRestartGroup(-854361093)
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changedInstance(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            // aktId is a Long, so it is compared with changed rather than changedInstance.
            dirty = dirty or (if (composer.changed(aktId)) 32 else 16)
        }
        // 18 = 2 + 16, so both slots hold the "matches previous call" value and bit 0 is clear.
        // Only then, with skipping allowed, is the body skipped.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-854361093, dirty, -1, "uz.anncorp.qurai.desktop.AktSummaStrip (Approve.kt:147)")
            }
            val services = context.session
            composer.startReplaceGroup(-476962217)
            // The loader is rebuilt when the session object compares unequal to the last one, and
            // it reads its data source from that session.
            val loaderInvalid = composer.changed(services)
            val loader = composer.rememberedValue().let { cached ->
                if (!loaderInvalid && cached != Composer.Empty) {
                    cached as AktSummaLoader
                } else {
                    AktSummaLoader(context.session.dataSource).also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            val dataSource = context.session.dataSource
            composer.startReplaceGroup(-476959272)
            // The checker is rebuilt when the data source itself changes.
            val checkerInvalid = composer.changed(dataSource)
            val checker = composer.rememberedValue().let { cached ->
                if (!checkerInvalid && cached != Composer.Empty) {
                    cached as SummaAccessChecker
                } else {
                    SummaAccessChecker(context.session.dataSource).also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-476956357)
            // A new aktId gets a new empty holder. For example, moving from akt 10 to 11 makes
            // changed(aktId) set 32 in the aktId slot, so (dirty and 0x70) == 32 holds and the old
            // sum is dropped.
            val summaInvalid = (dirty and 0x70) == 32
            val summa = composer.rememberedValue().let { cached ->
                if (!summaInvalid && cached != Composer.Empty) {
                    cached as MutableState<AktSumma?>
                } else {
                    mutableStateOf<AktSumma?>(null).also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-476953249)
            val allowedInvalid = (dirty and 0x70) == 32
            // Three states: null while the check has not finished, true to load and show the sum,
            // false to draw nothing.
            val allowed = composer.rememberedValue().let { cached ->
                if (!allowedInvalid && cached != Composer.Empty) {
                    cached as MutableState<Boolean?>
                } else {
                    mutableStateOf<Boolean?>(null).also { composer.updateRememberedValue(it) }
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-476950732)
            // The effect lambda captures the two holders, the checker, the context, the loader and
            // aktId. A change in any of them gives a new lambda and therefore a new effect run.
            val effectInvalid = composer.changed(summa) or composer.changed(allowed) or composer.changedInstance(checker) or
                composer.changedInstance(context) or composer.changedInstance(loader) or ((dirty and 0x70) == 32)
            val loadEffect = composer.rememberedValue().let { cached ->
                if (!effectInvalid && cached != Composer.Empty) {
                    cached as suspend CoroutineScope.() -> Unit
                } else {
                    // Clears any old sum first, then runs the access check. The sum is loaded only
                    // when the check returns true, so a denied user never triggers loader.load.
                    val created: suspend CoroutineScope.() -> Unit = {
                        setAktSumma(summa, null)
                        setSummaAllowed(allowed, checker.canSeeSumma(context.user.id))
                        if (getSummaAllowed(allowed) == true) {
                            setAktSumma(summa, loader.load(aktId))
                        }
                    }
                    composer.updateRememberedValue(created)
                    created
                }
            }
            composer.endReplaceGroup()
            // Keyed on aktId and on the lambda, so switching akts cancels a load that is still
            // running.
            LaunchedEffect(aktId, loadEffect, composer, 0xe and (dirty shr 3))
            // Only an explicit false hides the strip. While the check is pending, allowed is null
            // and the flow falls through to the loading hint.
            if (getSummaAllowed(allowed) == false) {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                composer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
                    aktSummaStrip(context, aktId, nextComposer, updateChangedFlags(changed or 1))
                }
                return
            }
            // A null sum means the check or the load has not finished yet, or access was denied
            // and the branch above already returned.
            when (val current = getAktSumma(summa)) {
                null -> {
                    composer.startReplaceGroup(-476942736)
                    AppButton.hint("Akt summasi yuklanmoqda...", null, composer, 6, 2)
                    composer.endReplaceGroup()
                }
                is AktSumma.Loaded -> {
                    composer.startReplaceGroup(-1900227136)
                    InfoRow.row("Akt summasi (server)", formatAmount(current.amount), null, composer, 6, 4)
                    val unpriced = current.unpricedRows
                    // unpricedRows may be null, in which case it counts as 0. With 3 unpriced
                    // rows, the hint reads "Narxsiz qatorlar: 3" followed by the rest of the fixed
                    // text.
                    if ((unpriced ?: 0) > 0) {
                        AppButton.hint(
                            "Narxsiz qatorlar: " + current.unpricedRows + " - ularning summasi jamiga kirmagan.",
                            null, composer, 0, 2
                        )
                    }
                    composer.endReplaceGroup()
                }
                is AktSumma.Failed -> {
                    composer.startReplaceGroup(-1899938588)
                    // AktSummaErrors.describe can return null for an error, and then no hint is
                    // drawn.
                    AktSummaErrors.describe(current.error)?.let { message ->
                        AppButton.hint(message, null, composer, 0, 2)
                    }
                    composer.endReplaceGroup()
                }
                else -> {
                    // A non-null value that is neither Loaded nor Failed closes its group and then
                    // throws NoWhenBranchMatchedException, failing the composition instead of
                    // drawing nothing.
                    composer.startReplaceGroup(-476943507)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        // A rerun always executes the body, because bit 0 of changed is set and the 0x13 == 18
        // test fails.
        composer.endRestartGroup()?.updateScope { nextComposer: Composer, _: Int ->
            aktSummaStrip(context, aktId, nextComposer, updateChangedFlags(changed or 1))
        }
    }

    /**
     * Each holder has a getter and setter pair. Reading .value during composition subscribes the
     * current scope. Writing it from an effect or a click coroutine schedules a recomposition of
     * every scope that read it.
     */
    private fun getApprovalState(state: MutableState<ApprovalState?>) = state.value

    private fun setApprovalState(state: MutableState<ApprovalState?>, value: ApprovalState?) { state.value = value }

    private fun getItem(state: MutableState<Item?>) = state.value

    private fun setItemValue(state: MutableState<Item?>, value: Item?) { state.value = value }

    private fun isLoadingFlag(state: MutableState<Boolean>) = state.value

    /**
     * Written from the load effect at the start and at the end of each load.
     */
    private fun setLoadingFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    private fun getLoadError(state: MutableState<String?>) = state.value

    private fun setLoadError(state: MutableState<String?>, value: String?) { state.value = value }

    private fun getCommentValue(state: MutableState<String>) = state.value

    private fun setCommentValue(state: MutableState<String>, value: String) { state.value = value }

    private fun isSubmittingFlag(state: MutableState<Boolean>) = state.value

    /**
     * Raised only by submitDecision before launch, and lowered on both result branches.
     */
    private fun setSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    private fun getActionError(state: MutableState<String?>) = state.value

    private fun setActionError(state: MutableState<String?>, value: String?) { state.value = value }

    private fun getReloadCount(state: MutableState<Int>) = state.value

    /**
     * Writing a larger count changes the LaunchedEffect key in approvalDialog, which starts a new
     * load.
     */
    private fun setReloadCount(state: MutableState<Int>, value: Int) { state.value = value }

    private fun getVersion(state: MutableState<String?>) = state.value

    /**
     * Set only by the load effect. submitDecision reads it and never writes it.
     */
    private fun setVersion(state: MutableState<String?>, value: String?) { state.value = value }

    private fun isSummaVisible(state: MutableState<Boolean>) = state.value

    private fun setSummaVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    /**
     * Sends one decision for the dialog's transaction. It checks the in-flight flag and the reason
     * rule synchronously, then launches the repository call on the dialog's scope and maps the
     * ActionResult back into the holders.
     */
    private fun submitDecision(
        scope: CoroutineScope,
        submitting: MutableState<Boolean>,
        comment: MutableState<String>,
        actionError: MutableState<String?>,
        repository: ObjectMoneyRepository,
        context: AppContext,
        transaction: Transaction,
        onResult: (Boolean) -> Unit,
        version: MutableState<String?>,
        reloadCounter: MutableState<Int>,
        decision: ApprovalDecision,
    ) {
        // Returns while a submission is in flight. The flag is raised before launch, so a second
        // click before the coroutine runs is turned away too.
        if (isSubmittingFlag(submitting)) {
            return
        }
        // When the decision needs a reason and the comment is blank, nothing is sent. For example,
        // RETURN with a comment of "  " sets the message, returns, and leaves submitting false so
        // the user can type and retry.
        if (decision.requiresReason && getCommentValue(comment).isBlank()) {
            setActionError(actionError, "Sababni yozing")
            return
        }
        // Raised before launch so the buttons disable at once, before the coroutine has even
        // started.
        setSubmitting(submitting, true)
        scope.launch {
            // The previous error is cleared only once the coroutine runs, so it stays visible
            // until the new attempt actually starts.
            setActionError(actionError, null)
            // Sends the stored version with the decision. The comment goes as typed, with no
            // trimming.
            val result = repository.submit(
                context.user.id,
                transaction.id,
                getVersion(version),
                decision,
                getCommentValue(comment),
            )
            when (result) {
                // The flag is lowered before onResult(true), so the dialog is no longer marked
                // busy when the caller receives the result.
                ActionResult.Success -> {
                    setSubmitting(submitting, false)
                    onResult(true)
                }
                is ActionResult.Failure -> {
                    // Every failure shows a message built from the code and its detail. Codes
                    // other than OUTDATED and CONFLICT leave the loaded data as it is.
                    setActionError(actionError, Texts.errorMessage(result.code, result.detail))
                    // bumping the counter re-runs the dialog's load effect
                    if (result.code == ActionError.OUTDATED || result.code == ActionError.CONFLICT) {
                        val current = getReloadCount(reloadCounter)
                        setReloadCount(reloadCounter, current + 1)
                    }
                    // Lowered after the counter is raised, so the buttons come back while the
                    // reload effect is taking over.
                    setSubmitting(submitting, false)
                }
            }
        }
    }

    private fun isStepBusy(state: MutableState<Boolean>) = state.value

    /**
     * Raised by sendAct before launch and lowered at the end of the launched block.
     */
    private fun setStepBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    private fun getStepError(state: MutableState<String?>) = state.value

    private fun setStepError(state: MutableState<String?>, value: String?) { state.value = value }

    private fun getRejectReason(state: MutableState<String>) = state.value

    private fun setRejectReason(state: MutableState<String>, value: String) { state.value = value }

    private fun isExpandedFlag(state: MutableState<Boolean>) = state.value

    private fun setExpandedFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    /**
     * Sends one F2 action for the act, with an optional reason. Each call makes a new random
     * request id with UUID.randomUUID, so a retry after a failure goes out under a different id.
     */
    private fun sendAct(
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        error: MutableState<String?>,
        expanded: MutableState<Boolean>,
        action: F2Action,
        reason: String?,
    ) {
        // Returns while a send is in flight. The flag is raised before launch, so a second click
        // before the coroutine runs is turned away too.
        if (isStepBusy(busy)) {
            return
        }
        // Raised before launch, so the primary, toggle and confirm buttons all disable
        // immediately.
        setStepBusy(busy, true)
        scope.launch {
            setStepError(error, null)
            val requestId = UUID.randomUUID().toString()
            // The repository gets the user id, the act, the action, the request id and the reason,
            // which is null for a plain next-step action.
            when (val result = repository.submit(context.user.id, act, action, requestId, reason)) {
                is F2Result.Done -> {
                    // On success the reject area collapses before onDone runs.
                    setExpandedFlag(expanded, false)
                    onDone()
                }
                is F2Result.Failed -> setStepError(
                    error,
                    if (result.offline) {
                        "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                    } else {
                        Texts.errorMessage(result.error)
                    }
                )
            }
            // Lowered after either outcome, and after onDone has already run on success.
            setStepBusy(busy, false)
        }
    }

    /**
     * Entry point for the primary button. It sends the given action with no reason.
     */
    private fun sendActWithState(
        action: F2Action,
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        error: MutableState<String?>,
        expanded: MutableState<Boolean>,
    ) {
        sendAct(scope, busy, repository, context, act, onDone, error, expanded, action, null)
    }

    /**
     * Reads the current flag and writes back its opposite.
     */
    private fun toggleExpanded(state: MutableState<Boolean>) = setExpandedFlag(state, !isExpandedFlag(state))

    /**
     * Entry point for the confirm button of the reject area. It checks the reason and then sends a
     * REJECT.
     */
    private fun confirmReject(
        reason: MutableState<String>,
        error: MutableState<String?>,
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        expanded: MutableState<Boolean>,
    ) {
        // A blank reason, such as "   ", shows the required-reason text and sends nothing. Any
        // other text is sent as typed, spaces included.
        if (getRejectReason(reason).isBlank()) {
            setStepError(error, Texts.text("REASON_REQUIRED"))
        } else {
            sendAct(
                scope, busy, repository, context, act, onDone, error, expanded,
                F2Action.REJECT, getRejectReason(reason)
            )
        }
    }

    private fun getAktSumma(state: MutableState<AktSumma?>) = state.value

    private fun setAktSumma(state: MutableState<AktSumma?>, value: AktSumma?) { state.value = value }

    /**
     * The tri-state access flag for the summa strip. Only the load effect writes it, and the strip
     * checks it against both true and false.
     */
    private fun getSummaAllowed(state: MutableState<Boolean?>) = state.value

    private fun setSummaAllowed(state: MutableState<Boolean?>, value: Boolean?) { state.value = value }
}
