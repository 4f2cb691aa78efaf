package com.mivono.nature.data

import com.mivono.nature.model.MenstrualCycle
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository for saving/loading period cycle data.
 */
interface CycleRepository {
    /**
     * Always holds a current value, and save replaces it.
     */
    fun observe(): StateFlow<MenstrualCycle>
    fun save(cycle: MenstrualCycle)
}
