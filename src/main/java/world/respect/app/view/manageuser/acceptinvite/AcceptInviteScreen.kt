/*
 * Shows the screen for accepting an invite. The first overload collects the view model's two state
 * flows and hands them, with the view model's callbacks, to a stateless overload. That overload
 * shows one of three branches, checked in order: a spinner while the app state is loading, an
 * error icon and message when errorText is set, or the invite details when an invite is present.
 * If none of these holds, the column stays empty. The details vary by invite kind and end with the
 * school name, the school URL and a button whose label depends on whether uid is set.
 */
package world.respect.app.view.manageuser.acceptinvite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import org.jetbrains.compose.resources.stringResource

import world.respect.app.components.defaultItemPadding
import world.respect.app.components.RespectChildrenExposedDropDownMenuField
import world.respect.app.components.RespectDetailField
import world.respect.app.components.uiTextStringResource
import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.NewUserInvite
import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonRoleEnum
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.accept_invite
import world.respect.shared.generated.resources.child
import world.respect.shared.generated.resources.class_label
import world.respect.shared.generated.resources.family_member
import world.respect.shared.generated.resources.loading
import world.respect.shared.generated.resources.next
import world.respect.shared.generated.resources.parent
import world.respect.shared.generated.resources.role
import world.respect.shared.generated.resources.school
import world.respect.shared.generated.resources.school_url
import world.respect.shared.generated.resources.student
import world.respect.shared.util.ext.label
import world.respect.shared.util.ext.roleLabel
import world.respect.shared.util.ext.isLoading
import world.respect.shared.viewmodel.app.appstate.AppUiState
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteUiState
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel

@Composable
fun AcceptInviteScreen(viewModel: AcceptInviteViewModel) {

    // collectAsState makes each new emission recompose this function, so the stateless overload
    // always receives the latest values.
    val uiState by viewModel.uiState.collectAsState()
    val appUiState by viewModel.appUiState.collectAsState()
    AcceptInviteScreen(
        uiState = uiState,
        appUiState = appUiState,
        onClickNext = viewModel::onClickNext,
        onChildSelected = viewModel::onChildSelected
    )
}

/**
 * Stateless overload: it takes plain values and lambdas only, so it can be rendered without a view
 * model.
 */
@Composable
fun AcceptInviteScreen(
    uiState: AcceptInviteUiState,
    appUiState: AppUiState,
    onClickNext: () -> Unit,
    onChildSelected: (Person) -> Unit,
) {
    // Null both when inviteInfo is null and when inviteInfo has no invite; either way the details
    // branch below is skipped.
    val invite = uiState.inviteInfo?.invite
    val errorText = uiState.errorText
    // False when inviteInfo is null, so the family branch then uses the non-parent labels.
    val isParentInvite = uiState.inviteInfo?.familyPersonRole == PersonRoleEnum.PARENT

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Loading wins over everything. Even if an error or an invite is already present, only the
        // spinner and text show until appUiState stops loading.
        if (appUiState.isLoading) {
            Spacer(Modifier.size(16.dp))
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(Modifier.size(16.dp))

            Text(
                text = stringResource(Res.string.loading),
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }else if(errorText != null){
            // Checked before the invite, so any error text hides the invite details and the
            // button.
            Spacer(Modifier.size(16.dp))

            // The null contentDescription gives screen readers nothing for the icon; the Text
            // below carries the message.
            Icon(
                imageVector = Icons.Default.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally)
                    .size(64.dp)
            )

            Spacer(Modifier.size(16.dp))

            Text(
                text = uiTextStringResource(errorText),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
            )
        }else if(invite != null){

            // The picker's error outline is derived from childError being non-null, so the outline
            // and the error text appear together.
            if(uiState.showSelectChildDropDown) {
                RespectChildrenExposedDropDownMenuField(
                    selected = uiState.selectedChild,
                    options = uiState.children,
                    modifier = Modifier.fillMaxWidth().defaultItemPadding(),
                    error = uiState.childError != null,
                    onSelected = onChildSelected,
                    errorText = uiState.childError,
                )
            }


            // The type checks smart-cast invite, so role and roleLabel are read without casts in
            // each branch.
            if (invite is NewUserInvite) {
                RespectDetailField(
                    label = {
                        Text(stringResource(Res.string.role))
                    },
                    value = {
                        Text(stringResource(invite.role.label))
                    },
                    modifier = Modifier.defaultItemPadding(),
                )
            } else if (invite is ClassInvite) {
                RespectDetailField(
                    label = {
                        Text(stringResource(Res.string.class_label))
                    },
                    value = {
                        Text(uiState.inviteInfo?.className ?: "")
                    },
                    modifier = Modifier.defaultItemPadding(),
                )

                RespectDetailField(
                    label = {
                        Text(stringResource(Res.string.role))
                    },
                    value = {
                        Text(stringResource(invite.roleLabel))
                    },
                    modifier = Modifier.defaultItemPadding(),
                )
            }else {
                // Any invite that is neither a NewUserInvite nor a ClassInvite lands here and is
                // shown as a family invite. Both labels describe the invitee relative to
                // familyPersonRole. For example, if familyPersonRole is PARENT, the role reads
                // "student" and the named person is labelled "family member". Any other role, or a
                // missing inviteInfo, gives the role "parent" and the label "child".
                RespectDetailField(
                    label = {
                        Text(stringResource(Res.string.role))
                    },
                    value = {
                        Text(
                            text = stringResource(
                                if (isParentInvite) {
                                    Res.string.student
                                }else {
                                    Res.string.parent
                                }
                            )
                        )
                    },
                    modifier = Modifier.defaultItemPadding()
                )

                RespectDetailField(
                    label = {
                        Text(
                            text = stringResource(
                                if (isParentInvite) {
                                    Res.string.family_member
                                }else {
                                    Res.string.child
                                }
                            )
                        )
                    },
                    value = {
                        Text(uiState.inviteInfo?.familyPersonName ?: "")
                    },
                    modifier = Modifier.defaultItemPadding()
                )
            }

            // getTitle is applied to the school name; a null school name shows an empty string.
            RespectDetailField(
                label = {
                    Text(stringResource(Res.string.school))
                },
                value = {
                    Text(uiState.schoolName?.getTitle() ?: "")
                },
                modifier = Modifier.defaultItemPadding()
            )

            // The URL is shown via toString, or as an empty string when null.
            RespectDetailField(
                label = {
                    Text(stringResource(Res.string.school_url))
                },
                value = {
                    Text(uiState.schoolUrl?.toString() ?: "")
                },
                modifier = Modifier.defaultItemPadding()
            )

            // Shown for every invite kind. Whether it can be tapped is decided only by
            // nextButtonEnabled in the state, and a tap goes straight to onClickNext.
            Button(
                modifier = Modifier.fillMaxWidth()
                    .defaultItemPadding(),
                enabled = uiState.nextButtonEnabled,
                onClick = onClickNext,
            ) {
                // With uid null the label is "next"; once the state carries a uid, it reads
                // "accept invite".
                val buttonTextRes = if(uiState.uid == null) {
                    Res.string.next
                }else {
                    Res.string.accept_invite
                }


                Text(
                    text = stringResource(buttonTextRes)
                )
            }
        }
    }

}
