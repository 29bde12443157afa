/*
 * Checks how GalleryScreen handles its argument and how its table sorts, rendering the screen
 * under the desktop theme with a plain setContent. An empty argument shows all five group titles,
 * a known name shows only that group, and an unknown one shows a message. The table test uses each
 * row's on-screen top edge to find the first row, so it checks the order as drawn.
 */
package uz.anncorp.qurai.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import uz.anncorp.qurai.desktop.DesktopTheme
import uz.anncorp.qurai.ui.gallery.GalleryScreen
import uz.anncorp.qurai.ui.theme.QuraiKmpTheme

class GalleryTest {
    @get:Rule
    val rule = createComposeRule()

    private fun show(arg: String) = rule.setContent { QuraiKmpTheme(DesktopTheme.instance.colors()) { GalleryScreen(arg) } }

    @Test
    fun emptyArgumentShowsEveryGroup() {
        show("")
        for (group in listOf("buttons", "fields", "tables", "feedback", "dialogs")) rule.onNodeWithText(group).assertExists()
    }

    @Test
    fun groupNameShowsOnlyThatGroup() {
        show("buttons")
        rule.onNodeWithText("buttons").assertExists()
        // Any node at all with another group's title fails the count of zero.
        rule.onAllNodesWithText("tables").assertCountEquals(0)
        rule.onNodeWithText("Primary").performClick()
        // One press of Primary raises the shown count from nothing to 1.
        rule.onNodeWithText("Bosishlar: 1").assertExists()
    }

    @Test
    fun unknownGroupSaysWhichExist() {
        show("nope")
        rule.onNodeWithText("Bunday guruh yo'q", substring = true).assertExists()
    }

    @Test
    fun tableHeaderClickSortsAndSecondClickReverses() {
        show("tables")
        // The first row is the name with the smallest top bound in the root.
        fun firstRow() = listOf("Armatura", "Qum", "Sement").minByOrNull { name ->
            rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top
        }
        // Unsorted, Sement is on top.
        assertEquals("Sement", firstRow())
        rule.onNodeWithText("Material").performClick()
        // The first header click sorts by name ascending, so Armatura leads.
        assertEquals("Armatura", firstRow())
        // The header now reads "Material ▲", and clicking it again reverses the order, which puts
        // Sement back first.
        rule.onNodeWithText("Material ▲").performClick()
        assertEquals("Sement", firstRow())
    }
}
