/*
 * Lays out the dashboard for wide windows, choosing among four arrangements of the same four
 * blocks: the today summary, the legend tiles, the prediction calendar and the tips card.
 * DashboardWideLayout records where its box sits in the window and maps any folding feature into
 * the box's own coordinates. It then asks DashboardLayout.foldSplit whether the fold splits the
 * screen as a book or as a laptop. Without a usable fold, it asks
 * DashboardLayout.shouldUseTwoColumn whether to show side-by-side panes or one stack. Each pane
 * composable sizes its regions from the fold bounds or from the available width, and picks the
 * tile column count from the space the tiles get.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.window.layout.FoldingFeature
import com.mivono.nature.R
import com.mivono.nature.model.CycleDay
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.model.color
import com.mivono.nature.ui.calendar.CycleCalendar
import com.mivono.nature.ui.layout.toContentFold
import java.time.LocalDate

/**
 * Outer padding on every edge that borders the screen; the value comes from DashboardLayout, so
 * these panes use the same inset it does.
 */
private val EdgePad = DashboardLayout.edgePad
/**
 * Padding on the side of a pane that faces the hinge, so content keeps clear of the seam without
 * adding the full edge inset.
 */
private val FoldPad = 12.dp
private val PaneSpacing = DashboardLayout.paneSpacing
/**
 * Shared by the legend tiles, the prediction surface and the tips card, so the cards share one
 * corner radius.
 */
private val CardShape = RoundedCornerShape(14.dp)

/**
 * Wide-screen dashboard, chosen by the fold state:
 *  • Book (book-mode foldable): the panes are split at the hinge — summary column on one page,
 *    prediction calendar on the facing page.
 *  • Laptop (tabletop foldable): Today + tiles above the hinge, prediction + tip below it.
 *  • No usable fold: two columns side by side when they fit, otherwise a single portrait stack.
 */
@Composable
fun DashboardWideLayout(
    today: LocalDate,
    cycleDay: CycleDay,
    cycle: MenstrualCycle,
    todayLabel: String,
    onTipsClick: () -> Unit,
    modifier: Modifier = Modifier,
    foldFeature: FoldingFeature? = null,
) {
    // Passed to toContentFold together with boxPos, so the fold bounds can be expressed in this
    // box's Dp space.
    val density = LocalDensity.current
    // Starts at Offset.Zero, so the first composition maps the fold as if the box sat at the
    // window origin. Once onGloballyPositioned writes the real position, the state change
    // recomposes with the correct fold.
    var boxPos by remember { mutableStateOf(Offset.Zero) }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .onGloballyPositioned { boxPos = it.positionInWindow() },
    ) {
        // Null when no FoldingFeature is supplied; then foldSplit gets null and the branch below
        // falls back to size-based layouts.
        val fold = foldFeature?.toContentFold(boxPos, density)
        // foldSplit weighs the box's max size against the fold. A Book or Laptop result carries
        // the fold the panes align to; null means the fold is absent or not used.
        when (val split = DashboardLayout.foldSplit(maxWidth, maxHeight, fold)) {
            is FoldSplit.Book ->
                BookPanes(todayLabel, cycleDay, cycle, today, onTipsClick, maxWidth, split.fold)

            is FoldSplit.Laptop ->
                LaptopPanes(todayLabel, cycleDay, cycle, today, onTipsClick, maxWidth, maxHeight, split.fold)

            // No fold split, so the choice between two columns and one stack rests on the box's
            // width and height alone.
            null -> if (DashboardLayout.shouldUseTwoColumn(maxWidth, maxHeight)) {
                LandscapePanes(todayLabel, cycleDay, cycle, today, onTipsClick, maxWidth)
            } else {
                PortraitStack(todayLabel, cycleDay, cycle, today, onTipsClick)
            }
        }
    }
}

/**
 * Book mode: first pane = summary column (Today + tiles + tip), second pane = full prediction
 * calendar. Sized edge-to-edge to the hinge so the seam runs straight through the gutter.
 */
@Composable
private fun BookPanes(
    todayLabel: String,
    cycleDay: CycleDay,
    cycle: MenstrualCycle,
    today: LocalDate,
    onTipsClick: () -> Unit,
    contentWidth: Dp,
    fold: ContentFold,
) {
    // In RTL the row starts at the right edge, so the first (summary) pane takes the
    // right page's width and the second pane the left page's.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // In Dp relative to the box, with fold.left and fold.right as the hinge edges. Example:
    // contentWidth 800, fold.left 300, fold.right 320. In LTR this gives leftW 300 and rightW 480;
    // in RTL it gives leftW 480 and rightW 300, so each pane still fills its own page.
    val leftW = if (isRtl) contentWidth - fold.right else fold.left
    val rightW = if (isRtl) fold.left else contentWidth - fold.right
    // Each pane has its own scroll state, so the summary page and the calendar page scroll
    // independently.
    Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
        // First pane: Today / tiles / tip.
        Column(
            modifier = Modifier
                .width(leftW)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .padding(start = EdgePad, end = FoldPad, top = EdgePad, bottom = EdgePad),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            TodaySummary(todayLabel = todayLabel, cycleDay = cycleDay)
            // The tiles get the pane width minus both horizontal paddings. Four columns appear
            // only when that remainder is at least 560dp.
            DayTypeTiles(columns = tileColumns(leftW - EdgePad - FoldPad))
            TipsCard(onTipsClick = onTipsClick)
        }

        // A blank gap as wide as the hinge, so the second pane starts exactly at the far edge of
        // the fold.
        Spacer(Modifier.width(fold.width))

        // Second pane: prediction calendar gets the full remaining page width.
        Column(
            modifier = Modifier
                .width(rightW)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .padding(start = FoldPad, end = EdgePad, top = EdgePad, bottom = EdgePad),
        ) {
            PredictionModule(cycle = cycle, today = today)
        }
    }
}

/**
 * Laptop / tabletop fold: stacked regions.
 * Top region = Today + tiles; bottom region = scrolling prediction + tip. The hinge sits between them.
 */
@Composable
private fun LaptopPanes(
    todayLabel: String,
    cycleDay: CycleDay,
    cycle: MenstrualCycle,
    today: LocalDate,
    onTipsClick: () -> Unit,
    contentWidth: Dp,
    contentHeight: Dp,
    fold: ContentFold,
) {
    // Full width minus the two edge insets; this is what the top region's tiles actually get,
    // because that column is padded by EdgePad on both sides.
    val innerW = contentWidth - EdgePad * 2
    // The top region is fixed to fold.top, a spacer of fold.height covers the hinge, and the
    // bottom region takes contentHeight - fold.bottom. Example: height 900 with a fold from 430 to
    // 470 gives regions of 430 and 430.
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // TOP half: Today / legend / tiles.
        Column(
            modifier = Modifier
                .height(fold.top) // above the seam
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = EdgePad, end = EdgePad, top = EdgePad, bottom = FoldPad),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            TodaySummary(todayLabel = todayLabel, cycleDay = cycleDay)
            DayTypeTiles(columns = tileColumns(innerW))
        }

        // The hinge band consumes exactly the fold height; content resumes below it.
        Spacer(Modifier.height(fold.height))

        // BOTTOM half: prediction + tip.
        Column(
            modifier = Modifier
                .height(contentHeight - fold.bottom) // below the seam
                .fillMaxWidth(),
        ) {
            // weight(1f) gives the scrolling calendar only the height left after the tips card is
            // measured. The tip therefore stays pinned at the bottom while the calendar scrolls
            // above it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = EdgePad, end = EdgePad, top = FoldPad, bottom = FoldPad),
            ) {
                PredictionModule(cycle = cycle, today = today)
            }
            // Outside the scrolling column, so the card is always visible in the lower region; it
            // has no top padding because the column above ends with FoldPad.
            TipsCard(
                onTipsClick = onTipsClick,
                modifier = Modifier.padding(start = EdgePad, end = EdgePad, bottom = EdgePad),
            )
        }
    }
}

/** Four tile columns only when the pane is at least 560dp wide; otherwise two. */
private fun tileColumns(paneWidth: Dp): Int = if (paneWidth >= 560.dp) 4 else 2

/** Fallback when two columns don't fit: one scrolling column. */
@Composable
private fun PortraitStack(
    todayLabel: String,
    cycleDay: CycleDay,
    cycle: MenstrualCycle,
    today: LocalDate,
    onTipsClick: () -> Unit,
) {
    // Everything is in one scroll, with wider 20dp spacing. The tile count is fixed at four,
    // whatever the width.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = EdgePad, vertical = EdgePad),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        TodaySummary(todayLabel = todayLabel, cycleDay = cycleDay)
        DayTypeTiles(columns = 4)
        PredictionModule(cycle = cycle, today = today)
        TipsCard(onTipsClick = onTipsClick)
    }
}

/** Two-column layout: summary sidebar beside the prediction calendar. */
@Composable
private fun LandscapePanes(
    todayLabel: String,
    cycleDay: CycleDay,
    cycle: MenstrualCycle,
    today: LocalDate,
    onTipsClick: () -> Unit,
    contentWidth: Dp,
) {
    // Supplies the fixed sidebar and calendar widths for this content width; the row places them
    // with PaneSpacing between them.
    val panes = DashboardLayout.paneWidths(contentWidth)
    // The whole row scrolls as one, so the sidebar and the calendar move together, unlike the
    // independent pane scrolling in BookPanes.
    Row(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(EdgePad),
        horizontalArrangement = Arrangement.spacedBy(PaneSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.width(panes.sidebar),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            TodaySummary(todayLabel = todayLabel, cycleDay = cycleDay)
            // The sidebar always uses two tile columns, whatever width paneWidths gives it.
            DayTypeTiles(columns = 2)
            TipsCard(onTipsClick = onTipsClick)
        }
        Column(modifier = Modifier.width(panes.calendar)) {
            PredictionModule(cycle = cycle, today = today)
        }
    }
}

/** "Today" summary — colored icon + date + cycle status, on a tinted card. */
@Composable
private fun TodaySummary(todayLabel: String, cycleDay: CycleDay) {
    val shape = RoundedCornerShape(16.dp)
    // One color drives both the icon tint and the card's wash, so the card matches the current day
    // type.
    val accent = cycleDay.color
    // The two backgrounds stack: an opaque surfaceContainer first, then the accent at 10% alpha
    // drawn over it, so the tint does not depend on what lies behind the card. clip comes first so
    // both fills follow the rounded shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .background(accent.copy(alpha = 0.10f))
            .padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative only; the title text beside it names the day type.
        Icon(cycleDay.iconVector, contentDescription = null, modifier = Modifier.size(64.dp), tint = accent)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(todayLabel, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(cycleDay.titleRes),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(cycleDay.subtitleRes),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** Legend of every cycle-day type — colored icon + label + meaning, in rows of [columns] tiles. */
@Composable
private fun DayTypeTiles(columns: Int) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Text(stringResource(R.string.legend), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // Splits every day type into rows of `columns`. For example, five entries with columns = 4
        // give rows of four and one. chunked needs a positive size, and every caller here passes 2
        // or 4.
        CycleDay.entries.chunked(columns).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowItems.forEach { type -> DayTypeTile(type, Modifier.weight(1f)) }
                // Fills a short last row with weighted spacers, so its tiles keep the width of
                // tiles in full rows. A single tile in a four-column row gets three spacers and
                // stays a quarter wide.
                repeat(columns - rowItems.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * One legend card. The caller's modifier comes first, so the row's weight sets the tile width
 * before the size, clip and padding apply.
 */
@Composable
private fun DayTypeTile(type: CycleDay, modifier: Modifier = Modifier) {
    // The 112dp minimum keeps tiles with short text from collapsing below that height; tiles with
    // longer subtitles may still grow taller than their neighbours.
    Column(
        modifier = modifier
            .heightIn(min = 112.dp)
            .clip(CardShape)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Uses the same per-type icon and color as TodaySummary, so the legend matches the today
        // card.
        Icon(type.iconVector, contentDescription = null, modifier = Modifier.size(28.dp), tint = type.color)
        Text(
            text = stringResource(type.titleRes),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(stringResource(type.subtitleRes), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Prediction calendar card (shared month-grid renderer). */
@Composable
private fun PredictionModule(cycle: MenstrualCycle, today: LocalDate, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before fillMaxWidth, so callers can add outer modifiers
    // while the module still spans its pane.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Text(stringResource(R.string.prediction), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Surface(shape = CardShape, color = MaterialTheme.colorScheme.surfaceContainer, modifier = Modifier.fillMaxWidth()) {
            // The inner padding goes to the calendar itself, inside the Surface, so the card
            // background reaches the rounded edges while the grid stays inset.
            CycleCalendar(
                cycle,
                today,
                Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            )
        }
    }
}

/** Clickable tip card. */
@Composable
private fun TipsCard(onTipsClick: () -> Unit, modifier: Modifier = Modifier) {
    // clip comes before clickable, so the press ripple stays inside the rounded shape. padding
    // comes after clickable, so the padded area also responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .clickable(onClick = onTipsClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // AutoMirrored icons flip in right-to-left layouts, so the help glyph and the trailing
        // arrow point the reading way.
        Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(
            text = stringResource(R.string.cycle_regulation_tips),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f),
        )
        // Only an affordance; the whole row handles the click through onTipsClick.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(20.dp),
        )
    }
}
