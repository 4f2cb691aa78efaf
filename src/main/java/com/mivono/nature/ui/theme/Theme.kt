package com.mivono.nature.ui.theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.mivono.pebble.iosGroupedColorScheme

/**
 * App-wide theme: iOS-style grouped colors on Material 3 with the app's [typography].
 *
 * Also sets light or dark status/navigation bar icons to match the theme.
 */
@Composable
fun NatureTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    // Previews in edit mode have no real window to style.
    if (!view.isInEditMode) {
        // Runs after every successful composition, so the bar icons follow changes to darkTheme.
        SideEffect {
            findActivity(view.context)?.let { activity ->
                val controller = WindowCompat.getInsetsController(activity.window, view)
                // Light appearance means dark icons, used on the light background.
                controller.isAppearanceLightStatusBars = !darkTheme
                controller.isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    MaterialTheme(
        colorScheme = iosGroupedColorScheme(darkTheme),
        typography = typography,
        content = content,
    )
}

/** Walks the context chain to the hosting [Activity], if any. */
private fun findActivity(context: Context): Activity? {
    var current = context
    // Stops at the first non-wrapper context and returns null if no Activity was found.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
