/*
 * Builds the rows placed inside sections: a plain padded row and three clickable kinds. The
 * clickable kinds all go through the private TitleValueRow, which lays out an optional leading
 * icon, a title that takes the spare width, and a trailing slot. TitleValueRow pads itself with
 * LocalItemContentPadding, so inside a Section it gets the section's item padding, and elsewhere
 * it gets none. Picker also holds the open state of its dropdown.
 */
package com.mivono.pebble

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** A row of [content] inside [contentPadding], centred vertically. */
@Composable
fun ListRow(
    contentPadding: PaddingValues,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(16.dp),
    content: @Composable RowScope.() -> Unit,
) {
    // Padding comes from the parameter, not from LocalItemContentPadding, so this row matches a
    // section's inset only if the caller passes it.
    Row(
        Modifier.fillMaxWidth().padding(contentPadding),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A clickable row: optional [leadingIcon], [title] and a trailing chevron. */
@Composable
fun NavigationRow(title: String, onClick: () -> Unit, leadingIcon: (@Composable () -> Unit)? = null) {
    TitleValueRow(title, onClick, leadingIcon) {
        // The chevron has no content description, because the title and the row's Button role
        // already describe the tap.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** A clickable row with [title] and the current [value] in the tint colour. */
@Composable
fun LabeledValueButton(title: String, value: String, onClick: () -> Unit) {
    // The value is drawn in primary, while Picker draws its value in onSurfaceVariant.
    TitleValueRow(title, onClick) { Text(value, color = MaterialTheme.colorScheme.primary) }
}

/**
 * A row with [title] and the current [value]; a tap lists [items] by [label] with the selected one
 * checked, and choosing one calls [onSelect].
 */
@Composable
fun <T> Picker(
    title: String,
    value: String,
    items: List<T>,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    isSelected: (T) -> Boolean,
) {
    // The open state is kept with remember, not rememberSaveable, so a configuration change closes
    // the menu.
    var expanded by remember { mutableStateOf(false) }
    // The Box gives DropdownMenu the row as its anchor.
    Box {
        TitleValueRow(title, onClick = { expanded = true }) {
            Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The check follows isSelected for each item, so several items can show it at once.
            // With an empty list the menu opens with nothing in it.
            items.forEach { item ->
                val selected = isSelected(item)
                // Choosing an item closes the menu first and then calls onSelect. Unselected items
                // still draw the check, but transparent, so every label lines up. Selection also
                // reaches accessibility through the selected semantics.
                DropdownMenuItem(
                    text = { Text(label(item)) },
                    onClick = {
                        expanded = false
                        onSelect(item)
                    },
                    modifier = Modifier.semantics { this.selected = selected },
                    trailingIcon = {
                        val tint = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent
                        Icon(Icons.Filled.Check, contentDescription = null, tint = tint)
                    },
                )
            }
        }
    }
}

/**
 * clickable comes before padding in the modifier chain, so the padding is part of the tap target
 * and the whole row responds.
 */
@Composable
private fun TitleValueRow(
    title: String,
    onClick: () -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailing: @Composable () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(LocalItemContentPadding.current),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIcon?.invoke()
        // weight(1f) gives the title all the width that the icon and trailing content leave free.
        // This pushes the trailing content to the end of the row.
        Text(title, Modifier.weight(1f))
        trailing()
    }
}
