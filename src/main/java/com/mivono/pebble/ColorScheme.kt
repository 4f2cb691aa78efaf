/*
 * Builds a Material 3 colour scheme for the light or dark theme, with colours for grouped lists.
 * It sets a page colour, a card colour in surfaceContainer, primary and secondary label colours,
 * and a tint in primary. Roles that are not named keep the defaults of darkColorScheme or
 * lightColorScheme.
 */
package com.mivono.pebble

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * iOS grouped-table colours on Material 3: the grouped page background, the raised card and row
 * colour ([ColorScheme.surfaceContainer]), label, secondary label and the tint.
 */
fun iosGroupedColorScheme(darkTheme: Boolean): ColorScheme =
    if (darkTheme) {
        // Background and surface share one value, so the area around sections matches the page.
        // Section reads surfaceContainer for its cards. outlineVariant is the default colour of
        // Material 3's HorizontalDivider, so it colours the dividers between items.
        darkColorScheme(
            primary = Color(0xFF0A84FF),
            onPrimary = Color.White,
            background = Color.Black,
            onBackground = Color.White,
            surface = Color.Black,
            onSurface = Color.White,
            onSurfaceVariant = Color(0xFF98989F),
            surfaceContainer = Color(0xFF1C1C1E),
            outlineVariant = Color(0xFF38383A),
        )
    } else {
        lightColorScheme(
            primary = Color(0xFF007AFF),
            onPrimary = Color.White,
            background = Color(0xFFF2F2F7),
            onBackground = Color.Black,
            surface = Color(0xFFF2F2F7),
            onSurface = Color.Black,
            onSurfaceVariant = Color(0xFF6C6C70),
            surfaceContainer = Color.White,
            outlineVariant = Color(0xFFC6C6C8),
        )
    }
