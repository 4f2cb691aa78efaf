/*
 * Supplies a DateFormats for the configuration's primary locale, reused across recompositions.
 */
package com.mivono.nature.ui.format

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

/** DateFormats for the current configuration locale. */
@Composable
fun rememberDateFormats(): DateFormats {
    val locale = LocalConfiguration.current.locales[0]
    // Keyed on locale, so a locale change builds new formatters.
    return remember(locale) { DateFormats(locale) }
}
