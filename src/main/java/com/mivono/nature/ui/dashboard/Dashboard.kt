/*
 * Shows the cycle dashboard screen. Dashboard gets a DashboardViewModel built from the app's cycle
 * repository, collects its cycle and today streams while the screen is visible, and hands them to
 * DashboardContent. DashboardContent works out the current cycle day in the system time zone. It
 * then picks one of two layouts: a two-pane layout when a half-opened fold is reported or the
 * width test passes, or else a scrolling single column capped at the reading width. Navigation
 * reaches the content only as callbacks, so DashboardPreview can render the screen with empty
 * lambdas.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.mivono.nature.NatureApp
import com.mivono.nature.R
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.model.CycleDay
import com.mivono.nature.model.color
import com.mivono.nature.ui.calendar.CycleCalendar
import com.mivono.nature.ui.format.rememberDateFormats
import com.mivono.nature.ui.layout.rememberHalfOpenedFold
import com.mivono.nature.ui.layout.readingContentMaxWidth
import com.mivono.nature.ui.navigation.Route
import com.mivono.nature.ui.navigation.LocalNavigator
import com.mivono.nature.ui.theme.NatureTheme
import com.mivono.pebble.ListRow
import com.mivono.pebble.LocalItemContentPadding
import com.mivono.pebble.MaterialBarsScaffold
import com.mivono.pebble.NavigationRow
import com.mivono.pebble.PebbleTopBar
import com.mivono.pebble.Section
import java.time.LocalDate
import java.time.ZoneId

/**
 * Entry point wired to navigation: it reads the navigator from composition locals and maps the
 * settings and tips callbacks to their routes.
 */
@Composable
fun Dashboard(
    model: DashboardViewModel = viewModel {
        // This initializer runs only when no DashboardViewModel exists yet for the owner, so the
        // repository is read once per owner lifetime. The cast throws ClassCastException if the
        // application object is not a NatureApp.
        val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as NatureApp
        DashboardViewModel(app.cycleRepository)
    },
) {
    val navigator = LocalNavigator.current
    // Collection runs only while the lifecycle is at least STARTED, and each new value recomposes
    // this function and the content below.
    val cycle by model.cycle.collectAsStateWithLifecycle()
    val today by model.today.collectAsStateWithLifecycle()

    // Runs on every resume, including the first one, so the model's notion of today is checked
    // again each time the screen returns to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.refreshToday() }

    DashboardContent(
        cycle = cycle,
        today = today,
        onSettingsClick = { navigator.navigate(Route.Settings) },
        onTipsClick = { navigator.navigate(Route.Tips) },
    )
}

/**
 * Holds no state of its own: the cycle, the date and both actions all come in as parameters.
 */
@Composable
fun DashboardContent(
    cycle: MenstrualCycle,
    today: LocalDate,
    onSettingsClick: () -> Unit,
    onTipsClick: () -> Unit,
) {
    // The zone is read on each recomposition, so a zone change takes effect the next time this
    // function runs.
    val zone = ZoneId.systemDefault()
    val currentDay = cycle.cycleDay(today, zone)
    val dates = rememberDateFormats()
    val fold = rememberHalfOpenedFold()

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // maxWidth is the width this box is given, so the test follows the window size rather than
        // the physical screen.
        val twoPane = DashboardLayout.usesWideDashboard(maxWidth)
        // A half-opened fold or a wide window gets the two-pane layout. Dp.Unspecified leaves it
        // uncapped; the single pane is capped at the reading width.
        val showsTwoPanes = fold != null || twoPane
        val contentMaxWidth = if (showsTwoPanes) Dp.Unspecified else readingContentMaxWidth

        MaterialBarsScaffold(
            topBar = { barModifier ->
                PebbleTopBar(stringResource(R.string.app_name), barModifier) {
                    IconButton(onSettingsClick) {
                        Icon(Icons.Rounded.Settings, stringResource(R.string.settings))
                    }
                }
            },
            contentMaxWidth = contentMaxWidth,
        ) { padding ->
            if (showsTwoPanes) {
                // The fold is passed through even when it is null, which happens when the two
                // panes were chosen by width alone.
                DashboardWideLayout(
                    today = today,
                    cycleDay = currentDay,
                    cycle = cycle,
                    todayLabel = dates.medium(today),
                    onTipsClick = onTipsClick,
                    modifier = Modifier.fillMaxSize().padding(padding).navigationBarsPadding(),
                    foldFeature = fold,
                )
            } else {
                // The plain date is wrapped in the today_header string here. The scroll modifier
                // comes before the scaffold and navigation-bar padding, so that padding sits
                // inside the scrolling content and scrolls along with it.
                CompactDashboard(
                    todayHeader = stringResource(R.string.today_header, dates.medium(today)),
                    currentDay = currentDay,
                    cycle = cycle,
                    today = today,
                    onTipsClick = onTipsClick,
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .padding(padding)
                        .navigationBarsPadding()
                        .padding(vertical = 16.dp),
                )
            }
        }
    }
}

/**
 * Stacks four sections 24dp apart: today's status, the prediction calendar, a legend of every
 * cycle day, and the tips link.
 */
@Composable
private fun CompactDashboard(
    todayHeader: String,
    currentDay: CycleDay,
    cycle: MenstrualCycle,
    today: LocalDate,
    onTipsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(24.dp)) {
        Section(header = todayHeader) {
            item {
                ListRow(contentPadding = LocalItemContentPadding.current) {
                    // The icon has no content description because the title text beside it already
                    // names the day.
                    Icon(
                        currentDay.iconVector,
                        contentDescription = null,
                        tint = currentDay.color,
                        modifier = Modifier.size(28.dp),
                    )
                    Text(stringResource(currentDay.titleRes), fontWeight = FontWeight.Medium)
                }
            }
        }
        Section(header = stringResource(R.string.prediction)) {
            item { CycleCalendar(cycle = cycle, today = today) }
        }
        Section {
            // Builds one legend row for each CycleDay entry, in declaration order. Adding an entry
            // adds a row, and each entry must supply an icon, a color, a title and a subtitle
            // resource.
            CycleDay.entries.forEach { day ->
                item {
                    ListRow(
                        contentPadding = LocalItemContentPadding.current,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Icon(
                            day.iconVector,
                            contentDescription = null,
                            tint = day.color,
                            modifier = Modifier.size(24.dp),
                        )
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(stringResource(day.titleRes), style = MaterialTheme.typography.bodyLarge)
                            Text(stringResource(day.subtitleRes), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
        Section {
            item {
                // Uses the same onTipsClick that the wide layout receives, so both layouts lead to
                // the same destination.
                NavigationRow(
                    stringResource(R.string.cycle_regulation_tips),
                    onClick = onTipsClick,
                    leadingIcon = { Icon(Icons.Rounded.Info, contentDescription = null) },
                )
            }
        }
    }
}

/**
 * Preview data: today is 19 days after the cycle start, so it falls inside the first 29-day cycle
 * and past its 6-day period.
 */
@Preview
@Composable
private fun DashboardPreview() {
    val start = LocalDate.of(2026, 10, 2)
    NatureTheme {
        DashboardContent(
            cycle = MenstrualCycle(
                cycle = 29,
                period = 6,
                startMillis = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            ),
            today = LocalDate.of(2026, 10, 21),
            onSettingsClick = {},
            onTipsClick = {},
        )
    }
}
