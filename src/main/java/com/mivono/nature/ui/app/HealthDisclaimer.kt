/*
 * Shows a modal health disclaimer whose only way out is the confirm button. The dismiss handler is
 * empty, and back-press and outside-click dismissal are turned off. So the dialog stays on screen
 * as long as the caller keeps composing it, and closing it is left to whatever onContinue does.
 */
package com.mivono.nature.ui.app

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.mivono.nature.R
import com.mivono.nature.ui.theme.NatureTheme

@Composable
fun HealthDisclaimer(onContinue: () -> Unit) {
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onContinue) {
                Text(stringResource(R.string.disclaimer_continue))
            }
        },
        title = { Text(stringResource(R.string.disclaimer_title)) },
        text = { Text(stringResource(R.string.disclaimer_message)) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}

/**
 * The preview passes a no-op handler, so tapping Continue does nothing.
 */
@Preview
@Composable
private fun HealthDisclaimerPreview() {
    NatureTheme {
        HealthDisclaimer {}
    }
}
