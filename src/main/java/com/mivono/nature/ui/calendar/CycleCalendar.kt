/*
 * Shows a month calendar that pages sideways through the months of a prediction range around
 * today, marking each day with its cycle status. CycleCalendar builds the pager, a title row and a
 * weekday header, and its arrow buttons animate the pager one page back or forward. Each pager
 * page passes its month to MonthGrid, which lays out rows of seven cells and asks the cycle for
 * each date's CycleDay. DayCell draws the day number and a tinted status icon, rings today, and
 * gives screen readers one sentence per day instead of its separate parts.
 */
package com.mivono.nature.ui.calendar

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.mivono.nature.R
import com.mivono.nature.model.CycleDay
import com.mivono.nature.model.MenstrualCycle
import com.mivono.nature.model.PredictionRange
import com.mivono.nature.model.color
import com.mivono.nature.ui.format.DateFormats
import com.mivono.nature.ui.format.rememberDateFormats

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle

import kotlinx.coroutines.launch

// 周期月历：按月翻页，显示每天的周期状态

@Composable
fun CycleCalendar(cycle: MenstrualCycle, today: LocalDate, modifier: Modifier = Modifier) {
    // The zone is read on every recomposition and is passed through to cycle.cycleDay for each
    // date in the grid.
    val zone = ZoneId.systemDefault()
    // Keyed on today, so the range is built again only when the date changes, not on every
    // recomposition.
    val range = remember(today) { PredictionRange.around(today) }
    val currentMonth = YearMonth.from(today)
    // Starting at range.indexOf(currentMonth) opens the calendar on today's month, and pageCount
    // comes from the same range that maps pages back to months.
    val pagerState = rememberPagerState(
        initialPage = range.indexOf(currentMonth),
        pageCount = { range.monthCount },
    )
    val scope = rememberCoroutineScope()
    val fmt = rememberDateFormats()
    // The header labels and the grid's leading blanks both use this one value, so the weekday
    // names stay above the right columns.
    val firstDayOfWeek = fmt.firstDayOfWeek

    // 星期标题：文字溢出时改用 NARROW 名；
    // 语言或 fontScale 变化时重置为 SHORT 名
    val locale = LocalConfiguration.current.locales[0]
    // fontScale is read only so that it can be a key that resets the narrow-name choice.
    val fontScale = LocalDensity.current.fontScale
    var useNarrowDayNames by remember(locale, fontScale) { mutableStateOf(false) }
    // Changing useNarrowDayNames recomputes the labels with NARROW names. The layout pass that saw
    // the overflow then triggers one more recomposition.
    val dayOfWeekLabels = remember(firstDayOfWeek, locale, useNarrowDayNames) {
        // The labels come from firstDayOfWeek.plus(0..6), which wraps around the week. With Sunday
        // first, the list runs Sunday through Saturday, in the same order as MonthGrid's columns.
        val style = if (useNarrowDayNames) TextStyle.NARROW else TextStyle.SHORT
        (0L..6L).map { firstDayOfWeek.plus(it).getDisplayName(style, locale) }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        val monthTitle = fmt.monthTitle(range.month(pagerState.currentPage))
        // The title reads pagerState.currentPage, so it follows the pager whether the user swipes
        // or taps an arrow.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // animateScrollToPage suspends, so it runs in the remembered scope. The button is
            // disabled on page 0, so it never asks for page -1.
            IconButton(
                onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } },
                content = CycleCalendarIcons.previousMonthIcon,
                enabled = pagerState.currentPage > 0,
            )
            // weight(1f) gives the title all the width left between the two buttons.
            Text(
                monthTitle,
                Modifier.weight(1f).semantics { heading() },
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
            )
            // Enabled only below monthCount - 1, the last valid page index.
            IconButton(
                onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
                content = CycleCalendarIcons.nextMonthIcon,
                enabled = pagerState.currentPage < range.monthCount - 1,
            )
        }

        // 星期标题
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp).clearAndSetSemantics {},
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Each label has weight(1f), so it is as wide as one grid column. Because softWrap is
            // off and maxLines is 1, a long name overflows instead of wrapping, and onTextLayout
            // sees that. The flag is only ever set to true here, so the labels switch at most once
            // until the keys reset it.
            for (i in dayOfWeekLabels.indices) {
                Text(
                    text = dayOfWeekLabels[i],
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = { if (it.hasVisualOverflow) useNarrowDayNames = true },
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        // 日期网格
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            pageContent = { page ->
                MonthGrid(range.month(page), cycle, today, zone, firstDayOfWeek, fmt)
            },
        )
    }
}

/**
 * Builds one month page. It pads the start of the month with blank cells up to its weekday, then
 * fills whole rows of seven.
 */
@Composable
private fun MonthGrid(
    yearMonth: YearMonth,
    cycle: MenstrualCycle,
    today: LocalDate,
    zone: ZoneId,
    firstDayOfWeek: DayOfWeek,
    fmt: DateFormats,
) {
    Column(
        Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val firstOfMonth = yearMonth.atDay(1)
        // The + 7 keeps the value from going negative before % 7. A month starting on Wednesday
        // (3) with Sunday first (7) gives (3 - 7 + 7) % 7 = 3 blanks.
        val leadingBlanks = (firstOfMonth.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val daysInMonth = yearMonth.lengthOfMonth()
        // Ceiling division of the cells into weeks. Three blanks plus 31 days is 34 cells, and (34
        // + 6) / 7 = 5 rows.
        val rows = (leadingBlanks + daysInMonth + 6) / 7

        for (row in 0 until rows) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                for (col in 0 until 7) {
                    val idx = row * 7 + col
                    // Turns a cell index into a day of the month. With 3 blanks, idx 3 becomes day
                    // 1, and idx 0 to 2 give 0 or less, which fall to the blank branch.
                    val day = idx - leadingBlanks + 1
                    if (day in 1..daysInMonth) {
                        val date = yearMonth.atDay(day)
                        // The status is looked up for every shown date each time the page
                        // recomposes.
                        val cycleDay = cycle.cycleDay(date, zone)
                        DayCell(
                            dayNumber = fmt.dayOfMonth(date),
                            dateLabel = fmt.long(date),
                            cycleDay = cycleDay,
                            isToday = date == today,
                            modifier = Modifier.weight(1f),
                        )
                    } else {
                        // 空白格占位，保持列对齐
                        Box(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}


// 语义描述用整句（日期 + 状态）
@Composable
private fun DayCell(
    dayNumber: String,
    dateLabel: String,
    cycleDay: CycleDay,
    isToday: Boolean,
    modifier: Modifier = Modifier,
) {
    // Joins the long date and the status title into one localized sentence, used as the cell's
    // only description.
    val contentDescription = stringResource(
        R.string.calendar_day_description,
        dateLabel,
        stringResource(cycleDay.titleRes),
    )
    // clearAndSetSemantics drops the child text and icon from accessibility, so a day is read
    // once. The 2 dp padding sits outside today's ring and the 4 dp padding inside it.
    Column(
        modifier = modifier
            .clearAndSetSemantics { this.contentDescription = contentDescription }
            .padding(vertical = 2.dp)
            .then(if (isToday) Modifier.border(1.dp, MaterialTheme.colorScheme.primary, CircleShape) else Modifier)
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Today is set off by bold text in the primary color, in addition to the ring.
        val fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal
        val textColor = if (isToday) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface

        Text(
            dayNumber,
            color = textColor,
            fontWeight = fontWeight,
            style = MaterialTheme.typography.bodyMedium,
        )

        // The icon has no description of its own because the cell's sentence already names the
        // status.
        Icon(
            imageVector = cycleDay.iconVector,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = cycleDay.color,
        )
    }
}
