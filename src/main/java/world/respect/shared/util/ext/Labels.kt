/*
 * Extension properties that choose display strings: a role maps to its string resource, a class
 * invite reuses its role's label, and isLoading reads AppUiState.loading.
 */
package world.respect.shared.util.ext

import org.jetbrains.compose.resources.StringResource
import world.respect.datalayer.school.model.ClassInvite
import world.respect.datalayer.school.model.PersonRoleEnum
import world.respect.shared.generated.resources.*
import world.respect.shared.viewmodel.app.appstate.AppUiState

/**
 * Exhaustive over PersonRoleEnum, so a new role needs a string entry here before this builds.
 */
val PersonRoleEnum.label: StringResource
    get() = when (this) {
        PersonRoleEnum.STUDENT -> Res.string.student
        PersonRoleEnum.PARENT -> Res.string.parent
    }

val ClassInvite.roleLabel: StringResource get() = role.label

val AppUiState.isLoading: Boolean get() = loading
