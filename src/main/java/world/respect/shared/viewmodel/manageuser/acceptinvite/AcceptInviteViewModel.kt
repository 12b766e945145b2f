/*
 * Drives the accept-invite screen. On creation it loads the invite, the optional person with
 * family and the school name, publishes them through uiState and then clears the loading flag in
 * appUiState. The screen reports child picks and Next clicks back. onClickNext either flags a
 * missing child, redeems the invite, or emits a NavCommand on navCommands for the host to act on.
 */
package world.respect.shared.viewmodel.manageuser.acceptinvite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import world.respect.datalayer.InviteInfo
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.model.*
import world.respect.shared.generated.resources.*
import world.respect.shared.resources.*
import world.respect.shared.viewmodel.app.appstate.AppUiState

data class AcceptInviteUiState(
    val schoolUrl: String,
    val uid: String?,
    val inviteInfo: InviteInfo? = null,
    val errorText: UiText? = null,
    val schoolName: Map<String, String>? = null,
    val children: List<Person> = emptyList(),
    val showSelectChildDropDown: Boolean = false,
    val selectedChild: Person? = null,
    val childError: UiText? = null,
) {
    /**
     * Stays false after a failed load, because inviteInfo is only set on success.
     */
    val nextButtonEnabled get() = inviteInfo != null
}

data class NavCommand(val destination: String, val inviteCode: String, val schoolUrl: String, val personUid: String?)

class AcceptInviteViewModel(
    private val schoolDataSource: SchoolDataSource,
    private val schoolUrl: String,
    private val inviteCode: String,
    private val uid: String?,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AcceptInviteUiState(schoolUrl, uid))
    val uiState = _uiState.asStateFlow()

    private val _appUiState = MutableStateFlow(AppUiState(loading = true))
    val appUiState = _appUiState.asStateFlow()

    /**
     * replay = 1 keeps the last command, so a collector that subscribes late, as main and the
     * tests do, still receives it.
     */
    val navCommands = MutableSharedFlow<NavCommand>(replay = 1)

    init {
        viewModelScope.launch {
            try {
                val inviteInfo = schoolDataSource.getInviteInfo(inviteCode)
                val person = uid?.let { schoolDataSource.getPersonWithFamily(it) }
                // Only STUDENT family members are offered; with a null uid the list is empty.
                val children = person?.family.orEmpty().filter { it.role == PersonRoleEnum.STUDENT }
                val schoolName = schoolDataSource.getSchoolName()
                // Example: parent p1 with one student child on a ClassInvite gets the dropdown. A
                // NewUserInvite or a non-parent gets none and redeems without a child.
                _uiState.update {
                    it.copy(
                        inviteInfo = inviteInfo,
                        schoolName = schoolName,
                        children = children,
                        showSelectChildDropDown = person?.role == PersonRoleEnum.PARENT && children.isNotEmpty() &&
                            inviteInfo.invite is ClassInvite,
                    )
                }
            } catch (e: Exception) {
                // Any failure, an unknown code included, leaves every loaded detail unset and
                // shows one error instead.
                _uiState.update { it.copy(errorText = StringResourceUiText(Res.string.invite_load_error)) }
            }
            // Runs after both success and a caught failure, so loading ends either way.
            _appUiState.value = AppUiState()
        }
    }

    fun onChildSelected(child: Person) {
        _uiState.update { it.copy(selectedChild = child, childError = null) }
    }

    /**
     * A null uid goes to SignUp without redeeming. If the dropdown is shown and no child is
     * picked, only childError is set. Otherwise the invite is redeemed with the picked child's
     * uid, or null, and Home is emitted only if that succeeds.
     */
    fun onClickNext() {
        val state = _uiState.value
        if (uid == null) {
            navCommands.tryEmit(NavCommand("SignUp", inviteCode, schoolUrl, null))
        } else if (state.showSelectChildDropDown && state.selectedChild == null) {
            _uiState.update { it.copy(childError = StringResourceUiText(Res.string.required)) }
        } else viewModelScope.launch {
            try {
                schoolDataSource.redeemInvite(inviteCode, uid, state.selectedChild?.uid)
                navCommands.emit(NavCommand("Home", inviteCode, schoolUrl, uid))
            } catch (e: Exception) {
                // A redeem failure, such as accepting twice, shows the exception message and emits
                // no navigation.
                _uiState.update { it.copy(errorText = StringUiText(e.message ?: e.toString())) }
            }
        }
    }
}
