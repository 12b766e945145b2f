/*
 * Declares the school data the invite flow reads and writes, and InviteInfo, which bundles an
 * invite with the class name or the inviting family member's name and role shown for its kind.
 */
package world.respect.datalayer

import world.respect.datalayer.school.model.*

data class InviteInfo(
    val invite: Invite,
    val className: String? = null,
    val familyPersonName: String? = null,
    val familyPersonRole: PersonRoleEnum? = null,
)

interface SchoolDataSource {
    /** Fails for a code that the school doesn't know. */
    suspend fun getInviteInfo(code: String): InviteInfo

    suspend fun getSchoolName(): Map<String, String>
    suspend fun getPersonWithFamily(uid: String): Person
    suspend fun redeemInvite(code: String, personUid: String, childUid: String?)
}
