package uz.anncorp.qurai.desktop

import b.c.b.c.ab
import b.c.b.c.ad
import b.c.b.c.ae
import b.c.d.al
import b.c.e.aq
import b.c.e.bz
import b.c.e.o
import b.c.e.q
import b.c.f.k.M
import b.c.f.m_2
import uz.anncorp.qurai.ui.components.AppButton

// Settings screen body: app info lines and a row of action buttons.
internal class SettingsScreenContent2(
    internal val appContext: AppContext,
    internal val message: aq<String>,
) : (o, Int) -> Unit {

    /**
     * Skips all drawing when the low two bits of changed equal 2 and composer.c() returns true.
     */
    override fun invoke(composer: o, changed: Int) {
        if ((changed and 3) == 2 && composer.c()) {
            composer.n()
            return
        }
        if (q.a()) {
            q.a(-117585758, changed, -1, "uz.anncorp.qurai.desktop.SettingsScreen.<anonymous>.<anonymous> (Modules.kt:663)")
        }
        al.a("Ilova", null, 0L, 0L, null, b.c.f.t.b.s.Companion.e(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038)
        al.a("QURAI Windows v0.2.6", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        al.a("Server: https://server.example", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        al.a("Ma'lumotlar: " + AppPaths.appDir.absolutePath, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        AppButton.caption("Oflayn nusxa shifrlangan (Windows DPAPI), 72 soat saqlanadi.", null, composer, 6, 2)
        val arrangement = b.c.b.c.a.a.a(b.c.f.u.f.d(8)) as b.c.b.c.a.d
        val context = appContext
        val messageState = message
        val rowFlags = 48
        q.a(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
        val modifier: m_2 = m_2.Companion
        // With rowFlags 48, both masks take 48 shr 3 = 6: 0xe and 6 = 6, 0x70 and 6 = 0, so 6 is
        // passed.
        val measurePolicy: M = ab.a(arrangement, b.c.f.c.Companion.j(), composer, (0xe and (rowFlags shr 3)) or (0x70 and (rowFlags shr 3)))
        q.a(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
        val compositeKeyHash = b.c.e.l.c(composer, 0)
        val localMap = composer.t()
        val materializedModifier = b.c.f.j.a(composer, modifier)
        val factory = b.c.f.m.h.Companion.a()
        q.a(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
        if (composer.a() !is b.c.e.g) {
            b.c.e.l.a()
        }
        composer.o()
        if (composer.b()) {
            composer.a(factory)
        } else {
            composer.p()
        }
        val updater = bz.c(composer)
        bz.a(updater, measurePolicy, b.c.f.m.h.Companion.e())
        bz.a(updater, localMap, b.c.f.m.h.Companion.d())
        val setCompositeKeyHash = b.c.f.m.h.Companion.f()
        // The key hash is written only when updater.b() is true or the stored value differs from
        // compositeKeyHash.
        if (updater.b() || updater.s() != compositeKeyHash) {
            updater.a(compositeKeyHash as Any)
            updater.a(compositeKeyHash as Any, setCompositeKeyHash)
        }
        bz.a(updater, materializedModifier, b.c.f.m.h.Companion.c())
        q.a(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
        val rowScopeInstance: ad = ae.a

        // Clear button: the remembered action is recreated when the app context changes.
        composer.b(1993202)
        // The cached action is reused only if context is unchanged and the slot holds something
        // other than o.Companion.a().
        val contextChanged = composer.c(context)
        val cachedClear = composer.s()
        val clearAction: Any?
        if (!contextChanged && cachedClear !== o.Companion.a()) {
            clearAction = cachedClear
        } else {
            // The cache is cleared before prepare runs, so it is set up again for the current user
            // before the message appears.
            val action: () -> Unit = {
                context.session.cache.clear()
                context.session.cache.setUserId(context.user.id)
                showMessage(messageState, "Oflayn nusxa tozalandi")
            }
            composer.a(action as Any)
            clearAction = action
        }
        composer.h()
        @Suppress("UNCHECKED_CAST")
        AppButton.button(clearAction as () -> Unit, null, false, ModuleComposables.clearOfflineCopyLabel, composer, 3072, 6)

        // These two actions capture no screen parameters, so each is stored once and reused with
        // no change check.
        composer.b(1998301)
        val cachedOpenLogs = composer.s()
        val openLogsAction: Any?
        if (cachedOpenLogs === o.Companion.a()) {
            val action: () -> Unit = { FolderOpener.open(AppPaths.logsDir) }
            composer.a(action as Any)
            openLogsAction = action
        } else {
            openLogsAction = cachedOpenLogs
        }
        composer.h()
        @Suppress("UNCHECKED_CAST")
        AppButton.button(openLogsAction as () -> Unit, null, false, ModuleComposables.logFolderLabel, composer, 3078, 6)

        composer.b(2001470)
        val cachedOpenFolder = composer.s()
        val openFolderAction: Any?
        if (cachedOpenFolder === o.Companion.a()) {
            val action: () -> Unit = { FolderOpener.open(FolderOpener.defaultFolder()) }
            composer.a(action as Any)
            openFolderAction = action
        } else {
            openFolderAction = cachedOpenFolder
        }
        composer.h()
        @Suppress("UNCHECKED_CAST")
        AppButton.button(openFolderAction as () -> Unit, null, false, ModuleComposables.uploadedDocumentsLabel, composer, 3078, 6)

        // Each q.a(composer) closes one keyed q.a(composer, ...) above, and composer.q() closes
        // composer.o(); keep them paired when adding calls.
        q.a(composer)
        composer.q()
        q.a(composer)
        q.a(composer)
        q.a(composer)
        if (q.a()) {
            q.b()
        }
    }
}
