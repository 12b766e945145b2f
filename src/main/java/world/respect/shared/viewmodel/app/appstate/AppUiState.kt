/*
 * The app-level loading flag, and a helper that takes the title for the default locale's language
 * from a language-keyed map, falling back to the map's first value.
 */
package world.respect.shared.viewmodel.app.appstate

import java.util.Locale

data class AppUiState(val loading: Boolean = false)

fun Map<String, String>.getTitle(): String = get(Locale.getDefault().language) ?: values.firstOrNull() ?: ""
