/*
 * Persists a MenstrualCycle as three SharedPreferences entries and mirrors the latest value in a
 * StateFlow that NatureApp collects. When no cycle length is stored, load() falls back to the
 * defaults with a start at local midnight today, and init writes them so later loads stay stable.
 */
package com.mivono.nature.data

import android.content.SharedPreferences
import com.mivono.nature.model.MenstrualCycle
import java.time.Clock
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [SharedPreferences] implementation of [CycleRepository].
 */
class SharedPrefsCycleRepository(
    private val prefs: SharedPreferences,
    private val clock: () -> Clock = Clock::systemDefaultZone,
) : CycleRepository {

    companion object {
        const val PREFERENCES_NAME = "cycle"
        private const val KEY_CYCLE = "cycle"
        private const val KEY_PERIOD = "period"
        private const val KEY_START = "start"

        const val DEFAULT_CYCLE = 29
        const val DEFAULT_PERIOD = 6
    }

    /**
     * This initializer must stay above init, because init reads _flow.value and Kotlin runs the
     * two in declaration order.
     */
    private val _flow = MutableStateFlow(load())

    init {
        if (!prefs.contains(KEY_CYCLE)) {
            save(_flow.value)
        }
    }

    override fun observe(): StateFlow<MenstrualCycle> = _flow.asStateFlow()

    override fun save(cycle: MenstrualCycle) {
        prefs.edit()
            .putInt(KEY_CYCLE, cycle.cycle)
            .putInt(KEY_PERIOD, cycle.period)
            .putLong(KEY_START, cycle.startMillis)
            .apply()
        // The flow is set after apply() queues the write, so collectors see the new value before
        // it reaches disk.
        _flow.value = cycle
    }

    private fun load(): MenstrualCycle {
        val cycle = prefs.getInt(KEY_CYCLE, 0)
        // A stored cycle length of 0 is treated like a missing one, so it also yields the
        // defaults.
        if (cycle == 0) {
            val clock = clock()
            val startMillis = LocalDate.now(clock)
                .atStartOfDay(clock.zone)
                .toInstant()
                .toEpochMilli()
            return MenstrualCycle(DEFAULT_CYCLE, DEFAULT_PERIOD, startMillis)
        }
        return MenstrualCycle(
            cycle = cycle,
            period = prefs.getInt(KEY_PERIOD, DEFAULT_PERIOD),
            startMillis = prefs.getLong(KEY_START, clock().millis()),
        )
    }
}
