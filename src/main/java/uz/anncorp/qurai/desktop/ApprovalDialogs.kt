package uz.anncorp.qurai.desktop

import b.c.b.c.ab
import b.c.b.c.ad
import b.c.b.c.ag
import b.c.d.J
import b.c.d.al
import b.c.e.C
import b.c.e.Q
import b.c.e.aH
import b.c.e.aq
import b.c.e.bi
import b.c.e.bz
import b.c.e.o
import b.c.e.q
import b.c.f.m_2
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
import uz.anncorp.qurai.desktop.AktSummaLoader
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

object ApprovalDialogs {

    fun approvalDialog(
        context: AppContext,
        transaction: Transaction,
        onResult: (Boolean) -> Unit,
        parentComposer: o,
        changed: Int,
    ) {
        val composer = parentComposer.c(2038823454)
        var dirty = changed
        // Each parameter takes two bits of dirty: 4 when composer.c reports a difference, 2 when
        // it matches. The next slots use 32/16 and 256/128 under masks 0x30 and 0x180. A slot
        // already filled in changed is kept as passed.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.c(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.c(transaction)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.c(onResult)) 256 else 128)
        }
        // 146 = 2 + 16 + 128, so each parameter's two-bit slot holds the "matches previous call"
        // value and bit 0 is clear. Only then, and when composer.c() also holds, is the body
        // skipped.
        if ((dirty and 0x93) == 146 && composer.c()) {
            composer.n()
        } else {
            if (q.a()) {
                q.a(2038823454, dirty, -1, "uz.anncorp.qurai.desktop.ApprovalDialog (Approve.kt:48)")
            }
            composer.b(710996779)
            val repository = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    ObjectMoneyRepository(context.session.dataSource).also { composer.a(it) }
                } else {
                    cached as ObjectMoneyRepository
                }
            }
            composer.h()
            q.a(composer, 773894976, "CC(rememberCoroutineScope)482@20254L144:Effects.kt#9igjgp")
            q.a(composer, -954370320, "CC(remember):Effects.kt#9igjgp")
            val scopeHolder = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    C(Q.a(EmptyCoroutineContext, composer)).also { composer.a(it) }
                } else {
                    cached as C
                }
            }
            q.a(composer)
            val scope: CoroutineScope = scopeHolder.a()
            q.a(composer)
            composer.b(711000051)
            val approvalState = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<ApprovalState?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<ApprovalState?>
                }
            }
            composer.h()
            composer.b(711002160)
            val documentInfo = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Item?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Item?>
                }
            }
            composer.h()
            composer.b(711004290)
            val loading = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Boolean>(true, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Boolean>
                }
            }
            composer.h()
            composer.b(711005963)
            val loadError = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<String?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<String?>
                }
            }
            composer.h()
            composer.b(711007936)
            val comment = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<String>("", null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<String>
                }
            }
            composer.h()
            composer.b(711009475)
            val submitting = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Boolean>(false, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Boolean>
                }
            }
            composer.h()
            composer.b(711011083)
            val actionError = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<String?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<String?>
                }
            }
            composer.h()
            composer.b(711013023)
            val reloadCounter = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Int>(0, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Int>
                }
            }
            composer.h()
            composer.b(711014539)
            val version = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<String?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<String?>
                }
            }
            composer.h()
            composer.b(711020098)
            val summaVisible = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Boolean>(true, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Boolean>
                }
            }
            composer.h()
            val transactionId = transaction.id
            val reloadCount = getRetryValue(reloadCounter)
            composer.b(711022725)
            // This only decides whether the load lambda is rebuilt, when context, repository or
            // transaction change. When it runs is decided by transactionId and reloadCount at the
            // call below.
            val loadInvalid = composer.c(context) or composer.c(repository) or composer.c(transaction)
            val loadEffect = composer.s().let { cached ->
                if (!loadInvalid && cached != o.Companion.a()) {
                    cached as suspend CoroutineScope.() -> Unit
                } else {
                    // summaVisible is set before documentInfo, so a loaded total never appears
                    // until the access check has answered. The initial true is never shown against
                    // loaded data, because info is still null until load returns.
                    val created: suspend CoroutineScope.() -> Unit = {
                        setLoadingFlag(loading, true)
                        setSummaVisible(
                            summaVisible,
                            SummaAccessChecker(context.session.dataSource).canSeeSumma(context.user.id)
                        )
                        val (loadResult, loadedState, loadedInfo) =
                            repository.load(context.user.id, transaction.id)
                        setDocumentValue(approvalState, loadedState)
                        setItemValue(documentInfo, loadedInfo)
                        setVersion(version, loadedState?.version)
                        setLoadError(
                            loadError,
                            if (loadResult is LoadResult.Ok) {
                                // Ok shows no error, Offline gets the offline message, and every
                                // other result gets the generic failure text.
                                null
                            } else if (loadResult is LoadResult.Offline) {
                                "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                            } else {
                                "Yuklab bo'lmadi"
                            }
                        )
                        setLoadingFlag(loading, false)
                    }
                    composer.a(created)
                    created
                }
            }
            composer.h()
            // the reload counter is an effect key, so bumping it loads the document again
            Q.a(transactionId, reloadCount, loadEffect, composer, 0)
            val state = getDocument(approvalState)
            // Blank or whitespace-only titles fall back to a fixed default.
            val title = transaction.title.takeIf { it.isNotBlank() } ?: "Hujjat"
            composer.b(711056574)
            // 0x380 masks onResult's slot. It reads 256 only when onResult differs from the
            // previous call, and that is when onDismiss is rebuilt.
            val dismissInvalid = (dirty and 0x380) == 256
            val onDismiss = composer.s().let { cached ->
                if (!dismissInvalid && cached != o.Companion.a()) {
                    cached as () -> Unit
                } else {
                    // Dismiss requests are ignored while a submission is in flight, matching the
                    // disabled buttons below.
                    val created: () -> Unit = {
                        if (!isSubmittingFlag(submitting)) {
                            onResult(false)
                        }
                    }
                    composer.a(created as Any)
                    created
                }
            }
            composer.h()
            AppDialog.dialog(
                title, onDismiss, null, null, null, null, false, false,
                b.c.e.d.c.a(-1577631140, true, { _: ad, buttonsComposer: o, buttonsChanged: Int ->
                    if ((buttonsChanged and 0x11) == 16 && buttonsComposer.c()) {
                        buttonsComposer.n()
                    } else {
                        if (q.a()) {
                            q.a(
                                -1577631140, buttonsChanged, -1,
                                "uz.anncorp.qurai.desktop.ApprovalDialog.<anonymous> (Approve.kt:89)"
                            )
                        }
                        buttonsComposer.b(-915116428)
                        // Decision buttons appear only when the loaded state says it is the user's
                        // turn. While state is null, during loading or after a failed load, only
                        // the close button is shown.
                        if (state?.isMyTurn == true) {
                            buttonsComposer.b(-915114565)
                            // Each decision handler captures scope, repository, context,
                            // transaction and onResult, and is rebuilt when any of them changes.
                            // The three differ only in the ApprovalDecision they pass.
                            val rejectInvalid = buttonsComposer.c(scope) or buttonsComposer.c(repository) or
                                buttonsComposer.c(context) or buttonsComposer.c(transaction) or
                                buttonsComposer.b(onResult)
                            val onReject = buttonsComposer.s().let { cached ->
                                if (!rejectInvalid && cached != o.Companion.a()) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.REJECT
                                        )
                                    }
                                    buttonsComposer.a(created as Any)
                                    created
                                }
                            }
                            buttonsComposer.h()
                            AppButton.secondaryButton(
                                onReject, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.cancelButton, buttonsComposer, 3072, 2
                            )
                            buttonsComposer.b(-915111013)
                            val returnInvalid = buttonsComposer.c(scope) or buttonsComposer.c(repository) or
                                buttonsComposer.c(context) or buttonsComposer.c(transaction) or
                                buttonsComposer.b(onResult)
                            val onReturn = buttonsComposer.s().let { cached ->
                                if (!returnInvalid && cached != o.Companion.a()) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.RETURN
                                        )
                                    }
                                    buttonsComposer.a(created as Any)
                                    created
                                }
                            }
                            buttonsComposer.h()
                            AppButton.secondaryButton(
                                onReturn, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.returnButton, buttonsComposer, 3072, 2
                            )
                            buttonsComposer.b(-915107524)
                            val approveInvalid = buttonsComposer.c(scope) or buttonsComposer.c(repository) or
                                buttonsComposer.c(context) or buttonsComposer.c(transaction) or
                                buttonsComposer.b(onResult)
                            val onApprove = buttonsComposer.s().let { cached ->
                                if (!approveInvalid && cached != o.Companion.a()) {
                                    cached as () -> Unit
                                } else {
                                    val created: () -> Unit = {
                                        submitDecision(
                                            scope, submitting, comment, actionError, repository, context,
                                            transaction, onResult, version, reloadCounter, ApprovalDecision.APPROVE
                                        )
                                    }
                                    buttonsComposer.a(created as Any)
                                    created
                                }
                            }
                            buttonsComposer.h()
                            AppButton.primaryButton(
                                onApprove, null, !isSubmittingFlag(submitting),
                                ApproveLambdas.confirmButton, buttonsComposer, 3072, 2
                            )
                        }
                        buttonsComposer.h()
                        buttonsComposer.b(-915103726)
                        // The close button calls onResult(false) without checking the flag; it
                        // relies on being disabled while submitting.
                        val closeInvalid = buttonsComposer.b(onResult)
                        val onClose = buttonsComposer.s().let { cached ->
                            if (!closeInvalid && cached != o.Companion.a()) {
                                cached as () -> Unit
                            } else {
                                val created: () -> Unit = { onResult(false) }
                                buttonsComposer.a(created as Any)
                                created
                            }
                        }
                        buttonsComposer.h()
                        AppButton.textButton(
                            onClose, null, !isSubmittingFlag(submitting),
                            ApproveLambdas.closeButton, buttonsComposer, 3072, 2
                        )
                        if (q.a()) {
                            q.b()
                        }
                    }
                }, composer, 54) as (ad, o, Int) -> Unit,
                b.c.e.d.c.a(-1949269341, true, { contentComposer: o, contentChanged: Int ->
                    if ((contentChanged and 3) == 2 && contentComposer.c()) {
                        contentComposer.n()
                    } else {
                        if (q.a()) {
                            q.a(
                                -1949269341, contentChanged, -1,
                                "uz.anncorp.qurai.desktop.ApprovalDialog.<anonymous> (Approve.kt:97)"
                            )
                        }
                        val columnModifier = ag.a(m_2.Companion, 0.0f, 1, null)
                        val arrangement = b.c.b.c.a.a.a(b.c.f.u.f.d(8)) as b.c.b.c.a.l
                        q.a(contentComposer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
                        // 54 shr 3 = 6; 6 and 0xe = 6; 6 and 0x70 = 0; so 6 is passed.
                        val measurePolicy = b.c.b.c.k.a(
                            arrangement, b.c.f.c.Companion.m(), contentComposer,
                            (0xe and (54 shr 3)) or (0x70 and (54 shr 3))
                        )
                        q.a(contentComposer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
                        val keyHash = b.c.e.l.c(contentComposer, 0)
                        val localMap = contentComposer.t()
                        val materialized = b.c.f.j.a(contentComposer, columnModifier)
                        val factory = b.c.f.m.h.Companion.a()
                        q.a(
                            contentComposer, -692256719,
                            "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
                        )
                        if (contentComposer.a() !is b.c.e.g) {
                            b.c.e.l.a()
                        }
                        contentComposer.o()
                        if (contentComposer.b()) {
                            contentComposer.a(factory)
                        } else {
                            contentComposer.p()
                        }
                        val updater = bz.c(contentComposer)
                        bz.a(updater, measurePolicy, b.c.f.m.h.Companion.e())
                        bz.a(updater, localMap, b.c.f.m.h.Companion.d())
                        val setKeyHash = b.c.f.m.h.Companion.f()
                        if (updater.b() || updater.s() != keyHash) {
                            updater.a(keyHash as Any)
                            updater.a(keyHash as Any, setKeyHash)
                        }
                        bz.a(updater, materialized, b.c.f.m.h.Companion.c())
                        q.a(contentComposer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
                        contentComposer.b(1274771830)
                        // loading starts as true, so the indicator shows from the first frame
                        // until the load effect finishes.
                        if (isLoadingFlag(loading)) {
                            AppDialog.loadingIndicator(null, null, contentComposer, 0, 3)
                        }
                        contentComposer.h()
                        val loadErrorText = getLoadError(loadError)
                        contentComposer.b(1274773400)
                        // The load error is shown alongside whatever state and info the failed
                        // load returned; it does not hide them.
                        if (loadErrorText != null) {
                            al.a(
                                loadErrorText, null, J.a.a(contentComposer, J.b).w(), 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.h()
                        val info = getItem(documentInfo)
                        contentComposer.b(1274776114)
                        if (info != null) {
                            InfoRow.row("Turi", info.type, null, contentComposer, 6, 4)
                            // A null number or objectName is shown as a dash placeholder instead
                            // of an empty cell.
                            InfoRow.row("Raqam", info.number ?: "\u2014", null, contentComposer, 6, 4)
                            InfoRow.row("Obyekt", info.objectName ?: "\u2014", null, contentComposer, 6, 4)
                            InfoRow.row("Sana", TextFormats.formatDate(info.date), null, contentComposer, 6, 4)
                            contentComposer.b(1274781459)
                            // The total needs both loaded info and a positive summa access check.
                            if (isSummaVisible(summaVisible)) {
                                InfoRow.row(
                                    "Jami (QQS siz)", formatAmount(info.total), null, contentComposer, 6, 4
                                )
                            }
                            contentComposer.h()
                        }
                        contentComposer.h()
                        val steps = state?.steps
                        contentComposer.b(1274784629)
                        if (steps != null) {
                            // Each step is labelled "order. title", and steps where isMine is true
                            // get a marker appended to their status.
                            for (step in steps) {
                                InfoRow.row(
                                    "${step.order}. ${step.title}",
                                    step.status + (if (step.isMine) " (siz)" else ""),
                                    null, contentComposer, 0, 4
                                )
                            }
                        }
                        contentComposer.h()
                        contentComposer.b(1274787957)
                        // The not-your-turn notice needs a loaded state. With state null, neither
                        // this notice nor the comment field is shown.
                        if (state != null && !state.isMyTurn) {
                            al.a(
                                Texts.text("NAVBAT_EMAS"), null, J.a.a(contentComposer, J.b).s(), 0L, null, null,
                                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.h()
                        contentComposer.b(1274792322)
                        if (state?.isMyTurn == true) {
                            val commentText = getCommentValue(comment)
                            val fieldModifier = ag.a(m_2.Companion, 0.0f, 1, null)
                            contentComposer.b(1274793455)
                            // Cached with no key because the lambda captures only comment, which
                            // is created once for this dialog and never replaced.
                            val onCommentChange = contentComposer.s().let { cached ->
                                if (cached == o.Companion.a()) {
                                    val created: (String) -> Unit = { value -> setCommentValue(comment, value) }
                                    contentComposer.a(created)
                                    created
                                } else {
                                    cached as (String) -> Unit
                                }
                            }
                            contentComposer.h()
                            // The hint says a comment is required for some decisions; the actual
                            // check is requiresReason in submitDecision.
                            AppButton.textField(
                                commentText, onCommentChange, fieldModifier,
                                "Izoh (rad etish va qaytarish uchun majburiy)",
                                null, null, null, false, false, null, null, null, null, 2, null, false, 0,
                                contentComposer, 3504, 3072, 122864
                            )
                        }
                        contentComposer.h()
                        val actionErrorText = getActionError(actionError)
                        contentComposer.b(1274798136)
                        if (actionErrorText != null) {
                            al.a(
                                actionErrorText, null, J.a.a(contentComposer, J.b).w(), 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0, 131066
                            )
                        }
                        contentComposer.h()
                        q.a(contentComposer)
                        contentComposer.q()
                        q.a(contentComposer)
                        q.a(contentComposer)
                        q.a(contentComposer)
                        if (q.a()) {
                            q.b()
                        }
                    }
                }, composer, 54) as (o, Int) -> Unit,
                composer, 905969664, 252
            )
            if (q.a()) {
                q.b()
            }
        }
        // The block passed here calls approvalDialog again with the same arguments and changed or
        // 1.
        composer.l()?.a { nextComposer: o, _: Int ->
            approvalDialog(context, transaction, onResult, nextComposer, aH.a(changed or 1))
        }
    }

    fun f2StepBar(context: AppContext, act: F2Act, onDone: () -> Unit, parentComposer: o, changed: Int) {
        val composer = parentComposer.c(225183385)
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.c(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.c(act)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.c(onDone)) 256 else 128)
        }
        if ((dirty and 0x93) == 146 && composer.c()) {
            composer.n()
        } else {
            if (q.a()) {
                q.a(225183385, dirty, -1, "uz.anncorp.qurai.desktop.F2StepBar (Approve.kt:114)")
            }
            composer.b(1897706258)
            val repository = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    F2ActRepository(context.session.dataSource).also { composer.a(it) }
                } else {
                    cached as F2ActRepository
                }
            }
            composer.h()
            q.a(composer, 773894976, "CC(rememberCoroutineScope)482@20254L144:Effects.kt#9igjgp")
            q.a(composer, -954370320, "CC(remember):Effects.kt#9igjgp")
            val scopeHolder = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    C(Q.a(EmptyCoroutineContext, composer)).also { composer.a(it) }
                } else {
                    cached as C
                }
            }
            q.a(composer)
            val scope: CoroutineScope = scopeHolder.a()
            q.a(composer)
            composer.b(1897709543)
            val busy = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<Boolean>(false, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<Boolean>
                }
            }
            composer.h()
            composer.b(1897711151)
            val error = composer.s().let { cached ->
                if (cached == o.Companion.a()) {
                    bi.a<String?>(null, null, 2, null).also { composer.a(it) }
                } else {
                    cached as aq<String?>
                }
            }
            composer.h()
            // reason and expanded are replaced whenever act.id changes. Switching to another act
            // therefore starts with an empty reason and the reject panel collapsed.
            val reasonKey = act.id
            composer.b(1897713100)
            val reasonInvalid = composer.a(reasonKey)
            val reason = composer.s().let { cached ->
                if (!reasonInvalid && cached != o.Companion.a()) {
                    cached as aq<String>
                } else {
                    bi.a<String>("", null, 2, null).also { composer.a(it) }
                }
            }
            composer.h()
            val expandedKey = act.id
            composer.b(1897715055)
            val expandedInvalid = composer.a(expandedKey)
            val expanded = composer.s().let { cached ->
                if (!expandedInvalid && cached != o.Companion.a()) {
                    cached as aq<Boolean>
                } else {
                    bi.a<Boolean>(false, null, 2, null).also { composer.a(it) }
                }
            }
            composer.h()
            // A status with no next action renders nothing. The early return still registers the
            // restart block, which the normal exit at the end would otherwise do.
            val action = Texts.nextAction(act.status)
            if (action == null) {
                if (q.a()) {
                    q.b()
                }
                composer.l()?.a { nextComposer: o, _: Int ->
                    f2StepBar(context, act, onDone, nextComposer, aH.a(changed or 1))
                }
                return
            }
            val columnArrangement = b.c.b.c.a.a.a(b.c.f.u.f.d(6)) as b.c.b.c.a.l
            q.a(composer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
            val columnModifier = m_2.Companion
            // 48 shr 3 = 6; 6 and 0xe = 6; 6 and 0x70 = 0; so 6 is passed, as in the dialog.
            val columnPolicy = b.c.b.c.k.a(
                columnArrangement, b.c.f.c.Companion.m(), composer,
                (0xe and (48 shr 3)) or (0x70 and (48 shr 3))
            )
            q.a(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val columnKeyHash = b.c.e.l.c(composer, 0)
            val columnLocals = composer.t()
            val columnMaterialized = b.c.f.j.a(composer, columnModifier)
            val columnFactory = b.c.f.m.h.Companion.a()
            q.a(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.a() !is b.c.e.g) {
                b.c.e.l.a()
            }
            composer.o()
            if (composer.b()) {
                composer.a(columnFactory)
            } else {
                composer.p()
            }
            val columnUpdater = bz.c(composer)
            bz.a(columnUpdater, columnPolicy, b.c.f.m.h.Companion.e())
            bz.a(columnUpdater, columnLocals, b.c.f.m.h.Companion.d())
            val setColumnKeyHash = b.c.f.m.h.Companion.f()
            if (columnUpdater.b() || columnUpdater.s() != columnKeyHash) {
                columnUpdater.a(columnKeyHash as Any)
                columnUpdater.a(columnKeyHash as Any, setColumnKeyHash)
            }
            bz.a(columnUpdater, columnMaterialized, b.c.f.m.h.Companion.c())
            q.a(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
            val rowArrangement = b.c.b.c.a.a.a(b.c.f.u.f.d(8)) as b.c.b.c.a.d
            q.a(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
            val rowModifier = m_2.Companion
            val rowPolicy = ab.a(
                rowArrangement, b.c.f.c.Companion.j(), composer,
                (0xe and (48 shr 3)) or (0x70 and (48 shr 3))
            )
            q.a(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val rowKeyHash = b.c.e.l.c(composer, 0)
            val rowLocals = composer.t()
            val rowMaterialized = b.c.f.j.a(composer, rowModifier)
            val rowFactory = b.c.f.m.h.Companion.a()
            q.a(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.a() !is b.c.e.g) {
                b.c.e.l.a()
            }
            composer.o()
            if (composer.b()) {
                composer.a(rowFactory)
            } else {
                composer.p()
            }
            val rowUpdater = bz.c(composer)
            bz.a(rowUpdater, rowPolicy, b.c.f.m.h.Companion.e())
            bz.a(rowUpdater, rowLocals, b.c.f.m.h.Companion.d())
            val setRowKeyHash = b.c.f.m.h.Companion.f()
            if (rowUpdater.b() || rowUpdater.s() != rowKeyHash) {
                rowUpdater.a(rowKeyHash as Any)
                rowUpdater.a(rowKeyHash as Any, setRowKeyHash)
            }
            bz.a(rowUpdater, rowMaterialized, b.c.f.m.h.Companion.c())
            q.a(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
            composer.b(-267661291)
            // The handler captures expanded, onDone (through the dirty slot test against 256) and
            // action, and is rebuilt when any of them changes.
            val actionInvalid = composer.c(scope) or composer.c(repository) or composer.c(context) or
                composer.c(act) or composer.b(expanded) or ((dirty and 0x380) == 256) or composer.b(action)
            val onAction = composer.s().let { cached ->
                if (!actionInvalid && cached != o.Companion.a()) {
                    cached as () -> Unit
                } else {
                    val created: () -> Unit = {
                        sendActWithState(action, scope, busy, repository, context, act, onDone, error, expanded)
                    }
                    composer.a(created as Any)
                    created
                }
            }
            composer.h()
            // The button is disabled while a send is in flight, and sendAct checks the same flag.
            AppButton.primaryButton(
                onAction, null, !isStepBusy(busy),
                b.c.e.d.c.a(972283214, true, { _: ad, labelComposer: o, labelChanged: Int ->
                    if ((labelChanged and 0x11) == 16 && labelComposer.c()) {
                        labelComposer.n()
                    } else {
                        if (q.a()) {
                            q.a(
                                972283214, labelChanged, -1,
                                "uz.anncorp.qurai.desktop.F2StepBar.<anonymous>.<anonymous>.<anonymous> (Approve.kt:135)"
                            )
                        }
                        // A status with no label gets an empty one, not a missing button.
                        val label = Texts.actionLabel(act.status) ?: ""
                        al.a(
                            label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            labelComposer, 0, 0, 131070
                        )
                        if (q.a()) {
                            q.b()
                        }
                    }
                }, composer, 54) as (ad, o, Int) -> Unit,
                composer, 3072, 2
            )
            composer.b(-267658372)
            // The reject toggle is shown only for statuses Texts.canReject accepts.
            if (Texts.canReject(act.status)) {
                composer.b(-267656707)
                val toggleInvalid = composer.b(expanded)
                val onToggle = composer.s().let { cached ->
                    if (!toggleInvalid && cached != o.Companion.a()) {
                        cached as () -> Unit
                    } else {
                        val created: () -> Unit = { toggleExpanded(expanded) }
                        composer.a(created as Any)
                        created
                    }
                }
                composer.h()
                AppButton.secondaryButton(
                    onToggle, null, !isStepBusy(busy), ApproveLambdas.cancelDialogButton, composer, 3072, 2
                )
            }
            composer.h()
            q.a(composer)
            composer.q()
            q.a(composer)
            q.a(composer)
            q.a(composer)
            composer.b(1892811210)
            if (isExpandedFlag(expanded)) {
                val reasonText = getRejectReason(reason)
                val fieldModifier = ag.a(m_2.Companion, 0.0f, 1, null)
                composer.b(1892812307)
                // Keyed on reason because the reason state is replaced when act.id changes. A
                // cached lambda would otherwise keep writing into the discarded state.
                val reasonChangeInvalid = composer.b(reason)
                val onReasonChange = composer.s().let { cached ->
                    if (!reasonChangeInvalid && cached != o.Companion.a()) {
                        cached as (String) -> Unit
                    } else {
                        val created: (String) -> Unit = { value -> setRejectReason(reason, value) }
                        composer.a(created)
                        created
                    }
                }
                composer.h()
                AppButton.textField(
                    reasonText, onReasonChange, fieldModifier, "Rad etish sababi", null, null, null, false, false,
                    null, null, null, null, 0, null, false, 0, composer, 3456, 0, 131056
                )
                composer.b(1892816169)
                // Rebuilt with reason for the same reason, and also when scope, repository,
                // context, act, expanded or onDone change.
                val confirmInvalid = composer.b(reason) or composer.c(scope) or composer.c(repository) or
                    composer.c(context) or composer.c(act) or composer.b(expanded) or ((dirty and 0x380) == 256)
                val onConfirm = composer.s().let { cached ->
                    if (!confirmInvalid && cached != o.Companion.a()) {
                        cached as () -> Unit
                    } else {
                        val created: () -> Unit = {
                            confirmReject(reason, error, scope, busy, repository, context, act, onDone, expanded)
                        }
                        composer.a(created as Any)
                        created
                    }
                }
                composer.h()
                AppButton.primaryButton(
                    onConfirm, null, !isStepBusy(busy), ApproveLambdas.confirmCancelDialog, composer, 3072, 2
                )
            }
            composer.h()
            val errorText = getStepError(error)
            composer.b(1892821821)
            if (errorText != null) {
                al.a(
                    errorText, null, J.a.a(composer, J.b).w(), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 0, 0, 131066
                )
            }
            composer.h()
            q.a(composer)
            composer.q()
            q.a(composer)
            q.a(composer)
            q.a(composer)
            if (q.a()) {
                q.b()
            }
        }
        composer.l()?.a { nextComposer: o, _: Int ->
            f2StepBar(context, act, onDone, nextComposer, aH.a(changed or 1))
        }
    }

    fun aktSummaStripRetry(context: AppContext, aktId: Long, parentComposer: o, changed: Int) {
        val composer = parentComposer.c(-854361093)
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.c(context)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.a(aktId)) 32 else 16)
        }
        // 18 = 2 + 16, meaning both parameter slots read "matches previous call" and bit 0 is
        // clear.
        if ((dirty and 0x13) == 18 && composer.c()) {
            composer.n()
        } else {
            if (q.a()) {
                q.a(-854361093, dirty, -1, "uz.anncorp.qurai.desktop.AktSummaStrip (Approve.kt:147)")
            }
            val services = context.session
            composer.b(-476962217)
            // The loader is rebuilt when the services object changes, and the checker when the
            // dataSource changes.
            val loaderInvalid = composer.b(services)
            val loader = composer.s().let { cached ->
                if (!loaderInvalid && cached != o.Companion.a()) {
                    cached as AktSummaLoader
                } else {
                    AktSummaLoader(context.session.dataSource).also { composer.a(it) }
                }
            }
            composer.h()
            val dataSource = context.session.dataSource
            composer.b(-476959272)
            val checkerInvalid = composer.b(dataSource)
            val checker = composer.s().let { cached ->
                if (!checkerInvalid && cached != o.Companion.a()) {
                    cached as SummaAccessChecker
                } else {
                    SummaAccessChecker(context.session.dataSource).also { composer.a(it) }
                }
            }
            composer.h()
            composer.b(-476956357)
            // aktId's slot reads 32 when it differs from the previous call, so summa and allowed
            // start again at null for a new akt.
            val summaInvalid = (dirty and 0x70) == 32
            val summa = composer.s().let { cached ->
                if (!summaInvalid && cached != o.Companion.a()) {
                    cached as aq<AktSumma?>
                } else {
                    bi.a<AktSumma?>(null, null, 2, null).also { composer.a(it) }
                }
            }
            composer.h()
            composer.b(-476953249)
            val allowedInvalid = (dirty and 0x70) == 32
            val allowed = composer.s().let { cached ->
                if (!allowedInvalid && cached != o.Companion.a()) {
                    cached as aq<Boolean?>
                } else {
                    bi.a<Boolean?>(null, null, 2, null).also { composer.a(it) }
                }
            }
            composer.h()
            composer.b(-476950732)
            val effectInvalid = composer.b(summa) or composer.b(allowed) or composer.c(checker) or
                composer.c(context) or composer.c(loader) or ((dirty and 0x70) == 32)
            val loadEffect = composer.s().let { cached ->
                if (!effectInvalid && cached != o.Companion.a()) {
                    cached as suspend CoroutineScope.() -> Unit
                } else {
                    // summa is cleared first so the previous akt's amount is not shown while the
                    // new one loads. The access check runs before any load, and the loader is
                    // called only when it returns true.
                    val created: suspend CoroutineScope.() -> Unit = {
                        setAktSumma(summa, null)
                        setAktConfirmed(allowed, checker.canSeeSumma(context.user.id))
                        if (getAktConfirmedValue(allowed) == true) {
                            setAktSumma(summa, loader.load(aktId))
                        }
                    }
                    composer.a(created)
                    created
                }
            }
            composer.h()
            // Keyed on aktId only. 0xe and (dirty shr 3) moves aktId's slot (mask 0x70) into the
            // first key slot; for example, dirty 32 gives 32 shr 3 = 4, and 4 and 0xe = 4.
            Q.a(aktId, loadEffect, composer, 0xe and (dirty shr 3))
            // A refused check renders nothing. A null, not yet checked, falls through to the
            // loading hint below.
            if (getAktConfirmedValue(allowed) == false) {
                if (q.a()) {
                    q.b()
                }
                composer.l()?.a { nextComposer: o, _: Int ->
                    aktSummaStripRetry(context, aktId, nextComposer, aH.a(changed or 1))
                }
                return
            }
            when (val current = getAktSumma(summa)) {
                null -> {
                    composer.b(-476942736)
                    AppButton.hint("Akt summasi yuklanmoqda...", null, composer, 6, 2)
                    composer.h()
                }
                is AktSumma.Loaded -> {
                    composer.b(-1900227136)
                    InfoRow.row("Akt summasi (server)", formatAmount(current.amount), null, composer, 6, 4)
                    val unpriced = current.unpricedRows
                    // A null unpricedRows counts as zero, so the hint appears only for a positive
                    // count.
                    if ((unpriced ?: 0) > 0) {
                        AppButton.hint(
                            "Narxsiz qatorlar: " + current.unpricedRows + " - ularning summasi jamiga kirmagan.",
                            null, composer, 0, 2
                        )
                    }
                    composer.h()
                }
                is AktSumma.Failed -> {
                    composer.b(-1899938588)
                    // When describe returns null for an error, nothing is shown for it.
                    AktSummaErrors.describe(current.error)?.let { message ->
                        AppButton.hint(message, null, composer, 0, 2)
                    }
                    composer.h()
                }
                else -> {
                    composer.b(-476943507)
                    composer.h()
                    throw NoWhenBranchMatchedException()
                }
            }
            if (q.a()) {
                q.b()
            }
        }
        composer.l()?.a { nextComposer: o, _: Int ->
            aktSummaStripRetry(context, aktId, nextComposer, aH.a(changed or 1))
        }
    }

    private fun getDocument(state: aq<ApprovalState?>) = state.b()

    private fun setDocumentValue(state: aq<ApprovalState?>, value: ApprovalState?) = state.a(value)

    private fun getItem(state: aq<Item?>) = state.b()

    private fun setItemValue(state: aq<Item?>, value: Item?) = state.a(value)

    private fun isLoadingFlag(state: aq<Boolean>) = state.b()

    private fun setLoadingFlag(state: aq<Boolean>, value: Boolean) = state.a(value)

    private fun getLoadError(state: aq<String?>) = state.b()

    private fun setLoadError(state: aq<String?>, value: String?) = state.a(value)

    private fun getCommentValue(state: aq<String>) = state.b()

    private fun setCommentValue(state: aq<String>, value: String) = state.a(value)

    private fun isSubmittingFlag(state: aq<Boolean>) = state.b()

    private fun setSubmitting(state: aq<Boolean>, value: Boolean) = state.a(value)

    private fun getActionError(state: aq<String?>) = state.b()

    private fun setActionError(state: aq<String?>, value: String?) = state.a(value)

    private fun getRetryValue(state: aq<Int>) = state.b()

    private fun setRetryValue(state: aq<Int>, value: Int) = state.a(value)

    private fun getVersion(state: aq<String?>) = state.b()

    private fun setVersion(state: aq<String?>, value: String?) = state.a(value)

    private fun isSummaVisible(state: aq<Boolean>) = state.b()

    private fun setSummaVisible(state: aq<Boolean>, value: Boolean) = state.a(value)

    private fun submitDecision(
        scope: CoroutineScope,
        submitting: aq<Boolean>,
        comment: aq<String>,
        actionError: aq<String?>,
        repository: ObjectMoneyRepository,
        context: AppContext,
        transaction: Transaction,
        onResult: (Boolean) -> Unit,
        version: aq<String?>,
        reloadCounter: aq<Int>,
        decision: ApprovalDecision,
    ) {
        // Returns while a submission is in flight. The flag is raised before launch, so a second
        // click before the coroutine runs is turned away too.
        if (isSubmittingFlag(submitting)) {
            return
        }
        // Only decisions whose requiresReason is true need a comment. A blank or whitespace-only
        // comment stops here with an error, and nothing is sent. Other decisions send the comment
        // as is, possibly empty.
        if (decision.requiresReason && getCommentValue(comment).isBlank()) {
            setActionError(actionError, "Sababni yozing")
            return
        }
        setSubmitting(submitting, true)
        scope.launch {
            setActionError(actionError, null)
            // The version captured by the last load is sent with the decision. After an OUTDATED
            // or CONFLICT failure the reload replaces it, so the next attempt sends the newer
            // version.
            val result = repository.submit(
                context.user.id,
                transaction.id,
                getVersion(version),
                decision,
                getCommentValue(comment),
            )
            when (result) {
                ActionResult.Success -> {
                    // Submitting is cleared on both branches before the caller hears back, so the
                    // buttons and the dismiss path are enabled again.
                    setSubmitting(submitting, false)
                    onResult(true)
                }
                is ActionResult.Failure -> {
                    // The error text is set before the reload is triggered, and the load effect
                    // never touches actionError. The failure message therefore stays visible over
                    // the freshly loaded state.
                    setActionError(actionError, Texts.errorMessage(result.code, result.detail))
                    // bumping the counter re-runs the dialog's load effect
                    if (result.code == ActionError.OUTDATED || result.code == ActionError.CONFLICT) {
                        val current = getRetryValue(reloadCounter)
                        setRetryValue(reloadCounter, current + 1)
                    }
                    setSubmitting(submitting, false)
                }
            }
        }
    }

    private fun isStepBusy(state: aq<Boolean>) = state.b()

    private fun setStepBusy(state: aq<Boolean>, value: Boolean) = state.a(value)

    private fun getStepError(state: aq<String?>) = state.b()

    private fun setStepError(state: aq<String?>, value: String?) = state.a(value)

    private fun getRejectReason(state: aq<String>) = state.b()

    private fun setRejectReason(state: aq<String>, value: String) = state.a(value)

    private fun isExpandedFlag(state: aq<Boolean>) = state.b()

    private fun setExpandedFlag(state: aq<Boolean>, value: Boolean) = state.a(value)

    private fun sendAct(
        scope: CoroutineScope,
        busy: aq<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        error: aq<String?>,
        expanded: aq<Boolean>,
        action: F2Action,
        reason: String?,
    ) {
        // Returns while a send is in flight. The flag is raised before launch, so a second click
        // before the coroutine runs is turned away too.
        if (isStepBusy(busy)) {
            return
        }
        setStepBusy(busy, true)
        scope.launch {
            setStepError(error, null)
            // Created inside the coroutine, so each accepted send gets its own id; a retry after a
            // failure sends a new one.
            val requestId = UUID.randomUUID().toString()
            when (val result = repository.submit(context.user.id, act, action, requestId, reason)) {
                is F2Result.Done -> {
                    // On success the reject panel collapses. The reason text stays in state until
                    // act.id changes.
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
            // busy is cleared after both outcomes; on success this runs after onDone has returned.
            setStepBusy(busy, false)
        }
    }

    private fun sendActWithState(
        action: F2Action,
        scope: CoroutineScope,
        busy: aq<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        error: aq<String?>,
        expanded: aq<Boolean>,
    ) {
        // The main action sends no reason. Only confirmReject passes one.
        sendAct(scope, busy, repository, context, act, onDone, error, expanded, action, null)
    }

    /**
     * Flips the panel; the reject reason is kept while the panel is closed.
     */
    private fun toggleExpanded(state: aq<Boolean>) = setExpandedFlag(state, !isExpandedFlag(state))

    private fun confirmReject(
        reason: aq<String>,
        error: aq<String?>,
        scope: CoroutineScope,
        busy: aq<Boolean>,
        repository: F2ActRepository,
        context: AppContext,
        act: F2Act,
        onDone: () -> Unit,
        expanded: aq<Boolean>,
    ) {
        // A blank or whitespace-only reason shows REASON_REQUIRED and sends nothing.
        if (getRejectReason(reason).isBlank()) {
            setStepError(error, Texts.text("REASON_REQUIRED"))
        } else {
            sendAct(
                scope, busy, repository, context, act, onDone, error, expanded,
                F2Action.REJECT, getRejectReason(reason)
            )
        }
    }

    private fun getAktSumma(state: aq<AktSumma?>) = state.b()

    private fun setAktSumma(state: aq<AktSumma?>, value: AktSumma?) = state.a(value)

    private fun getAktConfirmedValue(state: aq<Boolean?>) = state.b()

    private fun setAktConfirmed(state: aq<Boolean?>, value: Boolean?) = state.a(value)
}
