/*
 * Draws a grouped section: an optional header, a rounded card of items and an optional footer. The
 * content lambda is not composable. It runs against an anonymous SectionScope that only records
 * each item in a list, and the items are then composed inside the card in the order they were
 * added. Only the items see LocalItemContentPadding set to 16dp horizontal and 12dp vertical,
 * which TitleValueRow reads; the header and footer do not.
 */
package com.mivono.pebble

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Padding of one item's content, provided by [Section] to its items. */
val LocalItemContentPadding = compositionLocalOf { PaddingValues(0.dp) }

/** What a section's items are: [Form] items are controls, each on a row of at least 48dp. */
enum class SectionItemRole { Form }

/** Collects the items of a [Section]. */
interface SectionScope {
    fun item(content: @Composable () -> Unit)
}

/** A [header], the items on one rounded card with dividers between them, and a [footer]. */
@Composable
fun Section(
    modifier: Modifier = Modifier,
    header: String? = null,
    footer: String? = null,
    role: SectionItemRole? = null,
    content: SectionScope.() -> Unit,
) {
    // The list is rebuilt on every recomposition, so it always reflects the current content
    // lambda. Calls to item are the only way to add rows.
    val items = mutableListOf<@Composable () -> Unit>()
    object : SectionScope {
        override fun item(content: @Composable () -> Unit) {
            items += content
        }
    }.content()
    val captionColor = MaterialTheme.colorScheme.onSurfaceVariant
    // With 0dp, rows take only their content's height. Form raises that floor to 48dp.
    val rowHeight = if (role == SectionItemRole.Form) 48.dp else 0.dp
    Column(modifier.padding(horizontal = 16.dp)) {
        if (header != null) {
            // The heading semantics let screen readers jump between section headers.
            Text(
                header,
                Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp).semantics { heading() },
                color = captionColor,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        Surface(shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.surfaceContainer) {
            Column {
                CompositionLocalProvider(LocalItemContentPadding provides PaddingValues(16.dp, 12.dp)) {
                    items.forEachIndexed { index, item ->
                        if (index > 0) HorizontalDivider(Modifier.padding(start = 16.dp))
                        Box(Modifier.fillMaxWidth().heightIn(min = rowHeight), contentAlignment = Alignment.CenterStart) {
                            item()
                        }
                    }
                }
            }
        }
        if (footer != null) {
            Text(
                footer,
                Modifier.padding(start = 16.dp, end = 16.dp, top = 6.dp),
                color = captionColor,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
