package com.mivono.nature.ui.format

import android.icu.text.DateFormat
import android.icu.util.Calendar
import android.icu.util.GregorianCalendar
import android.icu.util.TimeZone
import android.icu.util.ULocale
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/**
 * Locale-driven date formatting built on `android.icu.text.DateFormat`: the locale's medium and
 * long date styles, Gregorian month titles and day-of-month numbers, and one-off skeletons.
 * Every formatter uses [zone].
 */
class DateFormats(private val locale: Locale, private val zone: ZoneId = ZoneId.systemDefault()) {

    /**
     * The ICU zone is built from the ZoneId's id and put on every formatter, so each one reads
     * back the wall-clock day that toDate encodes.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone(zone.id)
    private val medium = withZone(DateFormat.getDateInstance(DateFormat.MEDIUM, locale))
    private val long = withZone(DateFormat.getDateInstance(DateFormat.LONG, locale))

    /** Zone-aware gregorian instance with our time zone applied. */
    private fun gregorian(skeleton: String): DateFormat =
        withZone(DateFormat.getInstanceForSkeleton(GregorianCalendar(timeZone, ULocale.forLocale(locale)), skeleton, locale))
    /**
     * An explicit Gregorian calendar keeps month titles and day numbers Gregorian even where the
     * locale defaults to another calendar.
     */
    private val monthTitle = gregorian("yMMMM")
    private val dayOfMonth = gregorian("d")

    /**
     * The date is sent as local noon in zone and formatted in that same zone, so the printed day
     * is the given day.
     */
    fun medium(date: LocalDate): String = medium.format(toDate(date))
    fun long(date: LocalDate): String = long.format(toDate(date))
    /**
     * Any day of the month gives the same title. The first always exists.
     */
    fun monthTitle(month: YearMonth): String = monthTitle.format(toDate(month.atDay(1)))
    fun dayOfMonth(date: LocalDate): String = dayOfMonth.format(toDate(date))

    /** Formats [date] with a one-off skeleton. */
    fun skeleton(date: LocalDate, skeleton: String): String =
        withZone(DateFormat.getInstanceForSkeleton(skeleton, locale)).format(toDate(date))

    /** LocalDate -> a java.util.Date whose instant is local noon in [zone]. */
    private fun toDate(date: LocalDate): Date =
        Date.from(date.atTime(LocalTime.NOON).atZone(zone).toInstant())

    private fun withZone(dateFormat: DateFormat): DateFormat = dateFormat.apply { timeZone = this@DateFormats.timeZone }

    /** First day of week for the locale. */
    val firstDayOfWeek: DayOfWeek =
        DayOfWeek.SUNDAY.plus((Calendar.getInstance(ULocale.forLocale(locale)).firstDayOfWeek - 1).toLong())
}
