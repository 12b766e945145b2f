/*
 * Compose UI tests that open the screen with a ViewModel over a temporary copy of the stub school
 * file. They wait for expected texts, click through the flow, and check both the emitted
 * NavCommand and what the data source appended to the file.
 */
package world.respect.app.view.manageuser.acceptinvite

import androidx.compose.runtime.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import java.io.File
import org.junit.*
import org.junit.Assert.assertEquals
import world.respect.datalayer.StubSchoolDataSource
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel
import world.respect.shared.viewmodel.manageuser.acceptinvite.NavCommand

private const val URL = "https://riverside.example.org"

class AcceptInviteScreenTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Each test instance works on its own copy, so redeems written by one test never reach another
     * test or the source file.
     */
    private val file = File("stubs/school.properties").copyTo(File.createTempFile("school", ".properties"), true)
    /**
     * Kept in snapshot state, so open() after setContent recomposes the screen around a new
     * ViewModel; while null, nothing is shown.
     */
    private var viewModel by mutableStateOf<AcceptInviteViewModel?>(null)

    @Before
    fun setContent() = rule.setContent { viewModel?.let { AcceptInviteScreen(it) } }

    private fun open(code: String, uid: String? = null, vararg texts: String) {
        viewModel = AcceptInviteViewModel(StubSchoolDataSource(file), URL, code, uid)
        waitFor(*texts)
    }

    /**
     * Waits up to 5000 ms for each text in turn; a timeout fails the test.
     */
    private fun waitFor(vararg texts: String) = texts.forEach {
        rule.waitUntil(5000) { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun assertHandsOn(command: NavCommand) {
        // Waits until a command is replayed, then requires exactly one.
        rule.waitUntil(5000) { viewModel!!.navCommands.replayCache.isNotEmpty() }
        assertEquals(command, viewModel!!.navCommands.replayCache.single())
    }

    @Test
    fun newUserInviteShowsDetailsAndHandsOnToSignUp() {
        open("NEW123", null, "Student", "Riverside Primary School", URL, "Next")
        click("Next")
        assertHandsOn(NavCommand("SignUp", "NEW123", URL, null))
    }

    @Test
    fun unknownCodeShowsErrorInPlaceOfDetails() {
        open("NOPE", null, "This invitation could not be loaded")
        // A failed load must show neither the School label nor the Next button.
        rule.onNodeWithText("School").assertDoesNotExist()
        rule.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test
    fun parentMustPickChildToAcceptClassInvite() {
        open("CLASS5", "p1", "Grade 5 Science", "Student", "Child", "Accept invite")
        click("Accept invite")
        waitFor("Required")
        // While a child is still required, no redeem has run, so the file has no redeemed entry
        // yet.
        assertEquals(false, file.readText().contains("redeemed"))
        click("Child")
        click("Cara Brown")
        rule.onNodeWithText("Required").assertDoesNotExist()
        click("Accept invite")
        assertHandsOn(NavCommand("Home", "CLASS5", URL, "p1"))
        // The accept is recorded under the invite code and the child's uid, with the parent's uid
        // as the value.
        assertEquals(true, file.readText().contains("redeemed.CLASS5.s2=p1"))
    }

    @Test
    fun familyInviteShowsOppositeRoleAndInvitingPerson() {
        open("FAMP1", null, "Student", "Family member", "Alice Brown")
        // The second open swaps in a fresh ViewModel for the other family invite on the same
        // screen.
        open("FAMS1", null, "Parent", "Child", "Ben Brown")
    }

    @Test
    fun parentAcceptsNewUserInviteWithoutChildOnceOnly() {
        open("NEW123", "p1", "Accept invite")
        rule.onNodeWithText("Child").assertDoesNotExist()
        click("Accept invite")
        assertHandsOn(NavCommand("Home", "NEW123", URL, "p1"))
        // A new ViewModel and data source reread the file, find the earlier redeem and show the
        // error instead of navigating.
        open("NEW123", "p1", "Accept invite")
        click("Accept invite")
        waitFor("This invite was already accepted")
    }
}
