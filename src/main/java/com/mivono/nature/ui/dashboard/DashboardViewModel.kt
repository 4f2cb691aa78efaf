/*
 * Exposes dashboard state as two StateFlows. The cycle comes straight from the repository. Today's
 * date is read from the injected clock when the ViewModel is built, and read again on each
 * refreshToday call.
 */
package com.mivono.nature.ui.dashboard

import androidx.lifecycle.ViewModel
import com.mivono.nature.data.CycleRepository
import com.mivono.nature.model.MenstrualCycle
import java.time.Clock
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 首页日历的 ViewModel：
 * - 持续暴露 `MenstrualCycle`（来自 repository 的 StateFlow）
 * - 持续暴露 "today"，调用 `refreshToday()` 时按时钟重新计算
 */
class DashboardViewModel(
    repository: CycleRepository,
    private val clock: () -> Clock = Clock::systemDefaultZone,
) : ViewModel() {

    private val _today = MutableStateFlow(LocalDate.now(clock()))
    val today: StateFlow<LocalDate> = _today.asStateFlow()

    val cycle: StateFlow<MenstrualCycle> = repository.observe()

    /** 跨天时调用一次，让观察 `today` 的 UI 重新计算。 */
    fun refreshToday() {
        // clock() is called anew on every refresh, so each read uses whatever Clock the factory
        // returns at that moment.
        val current = LocalDate.now(clock())
        // Only assigns when the date actually changed, so observers see no new value within the
        // same day.
        if (current != _today.value) {
            _today.value = current
        }
    }
}
