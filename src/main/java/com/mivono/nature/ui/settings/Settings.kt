/*
 * Shows the settings screen where the user sets cycle length, period length and the first day of
 * the last period, and can open the app language settings. Settings builds a SettingsViewModel
 * from the application's cycle repository. It collects the model's flows in a lifecycle-aware way
 * and passes plain values and callbacks to the stateless SettingsContent. User choices go back to
 * the model through those callbacks, and the changed model state comes back down as new
 * parameters. SettingsContent also records its own window x-position so rememberReadingShift can
 * pad the content sideways when a shift applies.
 */
package com.mivono.nature.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.mivono.nature.NatureApp
import com.mivono.nature.R
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.ui.format.rememberDateFormats
import com.mivono.nature.ui.layout.readingContentMaxWidth
import com.mivono.nature.ui.layout.rememberReadingShift
import com.mivono.nature.ui.navigation.LocalNavigator
import com.mivono.nature.ui.theme.NatureTheme
import com.mivono.pebble.CalendarDatePicker
import com.mivono.pebble.LabeledValueButton
import com.mivono.pebble.MaterialBarsScaffold
import com.mivono.pebble.NavigationRow
import com.mivono.pebble.PebbleTopBar
import com.mivono.pebble.Picker
import com.mivono.pebble.Section
import com.mivono.pebble.SectionItemRole
import java.time.LocalDate
import java.time.ZoneId

/**
 * Cycle-length choices, 21 to 35 inclusive (15 values). A stored cycle outside this range still
 * shows as the picker's value, but no item is marked selected.
 */
private val cycleOptions = (21..35).toList()
/**
 * Period-length choices, 2 to 8 inclusive (seven values).
 */
private val periodOptions = (2..8).toList()

@Composable
fun Settings(
    model: SettingsViewModel = viewModel(
        factory = viewModelFactory {
            // The application is read from the creation extras and cast to NatureApp. The cast
            // throws ClassCastException if the running Application is any other class.
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as NatureApp
                SettingsViewModel(app.cycleRepository)
            }
        }
    )
) {
    val navigator = LocalNavigator.current
    val context = LocalContext.current
    val cycle by model.cycle.collectAsStateWithLifecycle()
    val isLanguageSettingsErrorVisible by model.isLanguageSettingsErrorVisible.collectAsStateWithLifecycle()
    // Runs on every ON_RESUME, including the first one, so refreshStartDate is called again each
    // time the user comes back to this screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.refreshStartDate() }
    // When openAppLanguageSettings returns false, the model is told, and the error dialog then
    // appears through isLanguageSettingsErrorVisible.
    SettingsContent(
        cycle = cycle,
        startDate = model.startDate,
        isLanguagesRowVisible = isAppLanguageSettingAvailable(),
        isLanguageSettingsErrorVisible = isLanguageSettingsErrorVisible,
        onBack = navigator::popBackStack,
        onCycleLengthSelect = model::updateCycleLength,
        onPeriodLengthSelect = model::updatePeriodLength,
        onStartDateSelect = model::updateStartDate,
        onLanguagesClick = {
            if (!openAppLanguageSettings(context)) model.onLanguageSettingsUnavailable()
        },
        onLanguageSettingsErrorDismiss = model::onLanguageSettingsErrorDismiss
    )
}

/**
 * Takes all data and callbacks as parameters, so a preview can drive it without a model. Its only
 * local state is whether the date picker is open and the measured content origin.
 */
@Composable
fun SettingsContent(
    cycle: MenstrualCycle,
    startDate: LocalDate,
    isLanguagesRowVisible: Boolean,
    isLanguageSettingsErrorVisible: Boolean,
    onBack: () -> Unit,
    onCycleLengthSelect: (Int) -> Unit,
    onPeriodLengthSelect: (Int) -> Unit,
    onStartDateSelect: (LocalDate) -> Unit,
    onLanguagesClick: () -> Unit,
    onLanguageSettingsErrorDismiss: () -> Unit
) {
    val context = LocalContext.current
    val dateFormats = rememberDateFormats()
    // Uses remember rather than rememberSaveable, so an open date picker closes after a
    // configuration change.
    var isDatePickerVisible by remember { mutableStateOf(false) }
    // Keyed on context, so the same lambda instance serves both pickers across recompositions. For
    // example, 29 is formatted through R.string.days_format with 29 as its argument.
    val formatDuration: (Int) -> String = remember(context) {
        { value: Int -> context.getString(R.string.days_format, value) }
    }
    // Horizontal window position of the content, used to shift it around a fold
    var contentOriginX by remember { mutableFloatStateOf(0f) }
    // onGloballyPositioned stores the window x-position after layout, and the changed state
    // recomposes with the new origin. The first composition therefore computes the shift with
    // origin 0.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .onGloballyPositioned { contentOriginX = it.positionInWindow().x }
    ) {
        // A null result means no shift applies. A non-null result supplies start and end padding
        // that the Column below applies.
        val shift = rememberReadingShift(
            sceneWidth = maxWidth,
            originXPx = contentOriginX
        )
        MaterialBarsScaffold(
            topBar = { modifier ->
                PebbleTopBar(
                    title = stringResource(R.string.settings),
                    modifier = modifier,
                    onBack = onBack,
                    backDescription = stringResource(R.string.back)
                )
            },
            contentMaxWidth = if (shift == null) {
                // Without a shift, the scaffold caps the content width. With a shift, the cap is
                // removed and the shift padding positions the content instead.
                readingContentMaxWidth
            } else Dp.Unspecified
        ) { padding ->
            Column(
                modifier = Modifier.fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(padding)
                    .padding(start = shift?.start ?: 0.dp, end = shift?.end ?: 0.dp)
                    .navigationBarsPadding()
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Caps each section at readingContentMaxWidth even when the scaffold cap is
                // removed. Because the Column centres its children, narrower sections sit in the
                // middle.
                val sectionModifier = Modifier
                    .widthIn(max = readingContentMaxWidth)
                    .fillMaxWidth()
                Section(
                    header = stringResource(R.string.settings_header),
                    modifier = sectionModifier,
                    footer = stringResource(R.string.settings_footer),
                    role = SectionItemRole.Form
                ) {
                    // Shows the current cycle length as its value and marks the option equal to
                    // cycle.cycle as selected. Choosing an option only calls onCycleLengthSelect;
                    // the new value arrives back through the cycle parameter.
                    item {
                        Picker(
                            title = stringResource(R.string.menstrual_cycle),
                            value = formatDuration(cycle.cycle),
                            items = cycleOptions,
                            label = formatDuration,
                            onSelect = onCycleLengthSelect,
                            isSelected = { it == cycle.cycle }
                        )
                    }
                    // Works the same way as the cycle picker, but reads and marks cycle.period.
                    item {
                        Picker(
                            title = stringResource(R.string.menstrual_period),
                            value = formatDuration(cycle.period),
                            items = periodOptions,
                            label = formatDuration,
                            onSelect = onPeriodLengthSelect,
                            isSelected = { it == cycle.period }
                        )
                    }
                    // Shows startDate in the medium date format. Tapping it only sets the local
                    // flag that shows CalendarDatePicker below.
                    item {
                        LabeledValueButton(
                            title = stringResource(R.string.first_day_of_period),
                            value = dateFormats.medium(startDate),
                            onClick = { isDatePickerVisible = true }
                        )
                    }
                }
                // Settings passes isAppLanguageSettingAvailable() here, so the languages section
                // is left out entirely when that returns false.
                if (isLanguagesRowVisible) {
                    Section(
                        modifier = sectionModifier,
                        role = SectionItemRole.Form
                    ) {
                        item {
                            NavigationRow(
                                title = stringResource(R.string.languages),
                                onClick = onLanguagesClick
                            )
                        }
                    }
                }
            }
        }
    }
    // Selecting a date forwards it first and then hides the picker. Dismissing hides the picker
    // without calling onStartDateSelect.
    if (isDatePickerVisible) {
        CalendarDatePicker(
            selectedDate = startDate,
            onDismiss = { isDatePickerVisible = false },
            onSelect = {
                onStartDateSelect(it)
                isDatePickerVisible = false
            }
        )
    }
    // The dialog stays visible until the caller clears the flag. Both a tap outside and the OK
    // button call onLanguageSettingsErrorDismiss.
    if (isLanguageSettingsErrorVisible) {
        AlertDialog(
            onDismissRequest = onLanguageSettingsErrorDismiss,
            confirmButton = {
                TextButton(onClick = onLanguageSettingsErrorDismiss) {
                    Text(stringResource(R.string.ok))
                }
            },
            title = { Text(stringResource(R.string.unable_to_open_settings)) },
            text = { Text(stringResource(R.string.unable_to_open_settings_message)) }
        )
    }
}

@PreviewLightDark
@Composable
private fun SettingsPreview() {
    // A fixed start date, so the preview renders the same date every time.
    val startDate = LocalDate.of(2026, 10, 2)
    NatureTheme {
        // startMillis is the start of startDate in the system time zone, so the cycle's start
        // matches the date shown in the row.
        SettingsContent(
            cycle = MenstrualCycle(
                cycle = 29,
                period = 6,
                startMillis = startDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            ),
            startDate = startDate,
            isLanguagesRowVisible = true,
            isLanguageSettingsErrorVisible = false,
            onBack = {},
            onCycleLengthSelect = {},
            onPeriodLengthSelect = {},
            onStartDateSelect = {},
            onLanguagesClick = {},
            onLanguageSettingsErrorDismiss = {}
        )
    }
}
