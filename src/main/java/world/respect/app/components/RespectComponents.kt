/*
 * Shared Compose building blocks for the invite screen: a padding modifier, a resolver that turns
 * UiText into a displayed string, a labelled field layout and a read-only dropdown for picking a
 * child. The dropdown uses the resolver for its error text, so any UiText kind can appear under
 * the field.
 */
package world.respect.app.components

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.datalayer.school.model.Person
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.child
import world.respect.shared.resources.*

fun Modifier.defaultItemPadding() = padding(horizontal = 16.dp, vertical = 8.dp)

/**
 * Resolves each UiText kind when composed. The when is exhaustive because UiText is sealed, so a
 * new kind fails to build until it is handled here.
 */
@Composable
fun uiTextStringResource(uiText: UiText): String = when (uiText) {
    is StringResourceUiText -> stringResource(uiText.resource)
    is StringUiText -> uiText.text
}

@Composable
fun RespectDetailField(label: @Composable () -> Unit, value: @Composable () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier) {
        // Only the label is drawn in labelMedium; value keeps the surrounding text style.
        ProvideTextStyle(MaterialTheme.typography.labelMedium, label)
        value()
    }
}

/**
 * The field shows the selected person's name, or nothing while selected is null, and ignores
 * typing because onValueChange does nothing. Picking an item closes the menu and then passes the
 * person to onSelected. The error flag only colours the field; errorText, when not null, is what
 * shows the message, so callers set the two separately.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RespectChildrenExposedDropDownMenuField(
    selected: Person?,
    options: List<Person>,
    modifier: Modifier = Modifier,
    error: Boolean,
    onSelected: (Person) -> Unit,
    errorText: UiText?,
) {
    // Remembered per composition, so the open state belongs to this one field and resets if the
    // field leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        OutlinedTextField(
            value = selected?.name ?: "",
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(Res.string.child)) },
            isError = error,
            supportingText = errorText?.let { { Text(uiTextStringResource(it)) } },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // An empty options list opens an empty menu.
            options.forEach { person ->
                DropdownMenuItem(text = { Text(person.name) }, onClick = { expanded = false; onSelected(person) })
            }
        }
    }
}
