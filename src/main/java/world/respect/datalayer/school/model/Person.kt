/*
 * A person, their role and the people listed as their family.
 */
package world.respect.datalayer.school.model

enum class PersonRoleEnum { STUDENT, PARENT }

data class Person(
    val uid: String,
    val name: String,
    val role: PersonRoleEnum,
    val family: List<Person>,
)
