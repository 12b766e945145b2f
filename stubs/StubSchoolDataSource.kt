// Stands in for the school's server, which can't be had here: it answers from a plain data file
// (stubs/school.properties) and appends each accepted invite to it.
package world.respect.datalayer

import java.io.File
import java.util.Properties
import world.respect.datalayer.school.model.*

class StubSchoolDataSource(private val file: File) : SchoolDataSource {

    private val properties = Properties().apply { file.reader().use { load(it) } }

    private fun fields(key: String) = (properties.getProperty(key) ?: throw NoSuchElementException(key)).split("|")

    private fun person(uid: String, withFamily: Boolean = false): Person {
        val (name, role, family) = fields("person.$uid")
        val members = if (withFamily) family.split(",").filter { it.isNotEmpty() }.map { person(it) } else emptyList()
        return Person(uid, name, PersonRoleEnum.valueOf(role), members)
    }

    override suspend fun getInviteInfo(code: String): InviteInfo {
        val (kind, uid, role) = fields("invite.$code") + ""
        return when (kind) {
            "new" -> InviteInfo(NewUserInvite(code, PersonRoleEnum.valueOf(uid)))
            "class" -> InviteInfo(ClassInvite(code, uid, PersonRoleEnum.valueOf(role)), fields("class.$uid")[0])
            else -> person(uid).let { InviteInfo(FamilyMemberInvite(code, uid), null, it.name, it.role) }
        }
    }

    override suspend fun getSchoolName() = fields("school.name").chunked(2).associate { (lang, name) -> lang to name }

    override suspend fun getPersonWithFamily(uid: String) = person(uid, true)

    override suspend fun redeemInvite(code: String, personUid: String, childUid: String?) {
        val key = "redeemed.$code.${childUid ?: personUid}"
        check(properties.setProperty(key, personUid) == null) { "This invite was already accepted" }
        file.appendText("$key=$personUid\n")
    }
}
