/*
 * Maps each string key the screen uses to a StringResource whose one ResourceItem, with no
 * qualifiers, points at an offset and size inside composeResources/strings.cvr; stringResource
 * reads that range when composing. The InternalResourceApi opt-in is needed to construct
 * StringResource and ResourceItem directly.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.*

object Res {
    // An empty holder; its entries are the extension properties added below.
    object string
}

/**
 * Each access builds a new StringResource whose id is the key prefixed with string:, so two
 * entries with the same key would share an id.
 */
private fun commonMainString(key: String, offset: Long, size: Long) = StringResource(
    "string:$key", key, setOf(ResourceItem(setOf(), "composeResources/strings.cvr", offset, size))
)

val Res.string.accept_invite get() = commonMainString("accept_invite", 0, 41)
val Res.string.child get() = commonMainString("child", 42, 21)
val Res.string.class_label get() = commonMainString("class_label", 64, 27)
val Res.string.family_member get() = commonMainString("family_member", 92, 41)
val Res.string.invite_load_error get() = commonMainString("invite_load_error", 134, 73)
val Res.string.loading get() = commonMainString("loading", 208, 27)
val Res.string.next get() = commonMainString("next", 236, 20)
val Res.string.parent get() = commonMainString("parent", 257, 22)
val Res.string.required get() = commonMainString("required", 280, 28)
val Res.string.role get() = commonMainString("role", 309, 20)
val Res.string.school get() = commonMainString("school", 330, 22)
val Res.string.school_url get() = commonMainString("school_url", 353, 34)
val Res.string.student get() = commonMainString("student", 388, 27)
