/*
 * Runs the accept-invite screen in a desktop window. The data comes from a StubSchoolDataSource
 * over the file in the first argument, followed by the school URL, the invite code and an optional
 * person uid.
 */
package world.respect.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import kotlinx.coroutines.flow.first
import world.respect.app.view.manageuser.acceptinvite.AcceptInviteScreen
import world.respect.datalayer.StubSchoolDataSource
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel

fun main(args: Array<String>) {
    // Fewer than three arguments throw here, before any window opens. A missing fourth argument
    // gives a null uid, which makes Next hand on to sign-up.
    val viewModel = AcceptInviteViewModel(StubSchoolDataSource(File(args[0])), args[1], args[2], args.getOrNull(3))
    application {
        // The first navigation command ends the run: it is printed and the application exits.
        LaunchedEffect(viewModel) {
            println(viewModel.navCommands.first())
            exitApplication()
        }
        Window(onCloseRequest = ::exitApplication, title = "Accept invite") {
            MaterialTheme { AcceptInviteScreen(viewModel) }
        }
    }
}
