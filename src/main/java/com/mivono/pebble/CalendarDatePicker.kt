/*
 * Wraps Material 3's date picker in a dialog that takes and returns a LocalDate. It converts
 * through epoch milliseconds at UTC midnight in both directions, so the day shown and the day
 * returned match whatever the device's time zone is.
 */
package com.mivono.pebble

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Calendar dialog opened on [selectedDate]. Done hands the chosen day to [onSelect], Cancel calls
 * [onDismiss]. Material's date picker counts days as UTC midnights.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarDatePicker(selectedDate: LocalDate, onDismiss: () -> Unit, onSelect: (LocalDate) -> Unit) {
    // Uses UTC midnight rather than local midnight. In a zone ahead of UTC, local midnight falls
    // on the previous UTC day, and the picker would preselect the day before.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = selectedDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
    )
    // If Done is pressed with no day selected, it acts like Cancel and calls onDismiss. Otherwise
    // the milliseconds are read back as a UTC date, which undoes the conversion above. Tapping
    // outside the dialog also calls onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val millis = state.selectedDateMillis
                    if (millis == null) onDismiss()
                    else onSelect(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate())
                },
            ) { Text(stringResource(R.string.pebble_done)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.pebble_cancel)) }
        },
    ) {
        DatePicker(state)
    }
}
