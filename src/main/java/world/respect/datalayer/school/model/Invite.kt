/*
 * The three invite kinds; sealed so a when over Invite can be exhaustive, and each kind carries
 * its code.
 */
package world.respect.datalayer.school.model

sealed interface Invite {
    val code: String
}

data class NewUserInvite(override val code: String, val role: PersonRoleEnum) : Invite

data class ClassInvite(override val code: String, val classUid: String, val role: PersonRoleEnum) : Invite

data class FamilyMemberInvite(override val code: String, val personUid: String) : Invite
