/*
 * Lays out the widget body as one clickable row. The row holds a column with the weekday and the
 * day of month on the left, and the tinted cycle-day icon on the right.
 */
package com.mivono.nature.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.Image
import androidx.glance.GlanceModifier
import androidx.glance.ColorFilter
import androidx.glance.background
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.mivono.nature.MainActivity
import com.mivono.nature.model.CycleDay
import com.mivono.nature.ui.format.DateFormats
import java.time.LocalDate

/** Body of [CycleDayWidget]: weekday and day of month beside the icon of the cycle day. */
@Composable
internal fun CycleDayWidgetContent(today: LocalDate, cycleDay: CycleDay) {
    // Dates are formatted with the first locale of the widget's context.
    val context = LocalContext.current
    val locale = context.resources.configuration.locales[0]
    val dates = DateFormats(locale)
    // The root is marked as the widget background and rounded with the system widget radius. A tap
    // anywhere in it opens MainActivity.
    Row(
        modifier = GlanceModifier
            .fillMaxSize()
            .appWidgetBackground()
            .background(GlanceTheme.colors.widgetBackground)
            .cornerRadius(android.R.dimen.system_app_widget_background_radius)
            .padding(16.dp)
            .clickable(actionStartActivity<MainActivity>()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The default weight makes the text column take all width left over, which pushes the
        // fixed 44dp icon to the end of the row.
        Column(modifier = GlanceModifier.defaultWeight()) {
            // The abbreviated weekday is uppercased with the same locale used for formatting, so
            // case mapping follows that language's rules.
            Text(
                text = dates.skeleton(today, "EEE").uppercase(locale),
                style = TextStyle(
                    color = GlanceTheme.colors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                ),
                maxLines = 1,
            )
            // A single line at 28sp keeps the day number from wrapping in a narrow widget.
            Text(
                text = dates.skeleton(today, "d"),
                style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 28.sp),
                maxLines = 1,
            )
        }
        // The cycle day supplies the drawable, its title string as the accessibility description,
        // and the color resource that tints the icon.
        Image(
            provider = ImageProvider(cycleDay.iconRes),
            contentDescription = context.getString(cycleDay.titleRes),
            modifier = GlanceModifier.size(44.dp),
            colorFilter = ColorFilter.tint(ColorProvider(cycleDay.colorRes)),
        )
    }
}
