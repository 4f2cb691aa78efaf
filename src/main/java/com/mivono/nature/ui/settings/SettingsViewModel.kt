package com.mivono.nature.ui.settings

import androidx.lifecycle.ViewModel
import com.mivono.nature.data.CycleRepository
import com.mivono.nature.model.MenstrualCycle
import java.time.Clock
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Backs the settings screen. Exposes the live [MenstrualCycle] and persists every change to it.
 */
class SettingsViewModel(
    private val repository: CycleRepository,
    private val clock: () -> Clock = { Clock.systemDefaultZone() },
) : ViewModel() {
    // A one-time snapshot of the repository's value. After this, only this view model's own saves
    // update it.
    private val _cycle = MutableStateFlow(repository.observe().value)

    val cycle: StateFlow<MenstrualCycle> = _cycle.asStateFlow()

    // Must come after _cycle is initialized, because initializers run in declaration order and
    // save() reads _cycle.
    init {
        // Advance the saved start date past cycles that have already elapsed.
        refreshStartDate()
    }

    private val _isLanguageSettingsErrorVisible = MutableStateFlow(false)

    /** Whether to show the error shown when system language settings are unavailable. */
    val isLanguageSettingsErrorVisible: StateFlow<Boolean> = _isLanguageSettingsErrorVisible.asStateFlow()

    /** Start date of the current cycle in the clock's time zone. */
    val startDate: LocalDate get() {
        return _cycle.value.startDate(clock().zone)
    }

    /** Re-saves the current cycle so its start date is advanced to the present. */
    fun refreshStartDate() = save(_cycle.value)

    /** Persists a new cycle length in days. */
    fun updateCycleLength(length: Int) {
        save(_cycle.value.copy(cycle = length))
    }

    /** Persists a new period length in days. */
    fun updatePeriodLength(length: Int) {
        save(_cycle.value.copy(period = length))
    }

    /** Sets the date from which the cycle counts. */
    fun updateStartDate(date: LocalDate) {
        save(_cycle.value.withStartDate(date, clock().zone))
    }

    /** Shows the error when the system language settings can't be opened. */
    fun onLanguageSettingsUnavailable() {
        _isLanguageSettingsErrorVisible.value = true
    }

    /** Hides the language settings error. */
    fun onLanguageSettingsErrorDismiss() {
        _isLanguageSettingsErrorVisible.value = false
    }

    /** Advances the start date, then updates _cycle and persists it if it actually changed. */
    private fun save(updated: MenstrualCycle) {
        // The clock is read once, so the instant and the zone come from the same Clock.
        val now = clock()
        val advanced = updated.advanceStart(now.millis(), now.zone)
        // Unchanged cycles are neither emitted nor persisted, so a refresh that advances nothing
        // does no write.
        if (advanced != _cycle.value) {
            _cycle.value = advanced
            repository.save(advanced)
        }
    }
}
