/*
 * Application class that builds both SharedPreferences-backed repositories once at process start
 * and keeps every CycleDayWidget in step with cycle changes. Other code must not read the
 * repositories before onCreate has run, or the lateinit access throws.
 */
package com.mivono.nature

import android.app.Application
import com.mivono.nature.data.AppPreferencesRepository
import com.mivono.nature.data.CycleRepository
import com.mivono.nature.data.SharedPrefsAppPreferencesRepository
import com.mivono.nature.data.SharedPrefsCycleRepository
import com.mivono.nature.widget.CycleDayWidget
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class NatureApp : Application() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cycleRepository: CycleRepository
    lateinit var appPreferencesRepository: AppPreferencesRepository
    /**
     * MainScope runs on the main dispatcher and is not cancelled here, so the widget collector
     * lives as long as the process.
     */
    private val scope: CoroutineScope = MainScope()

    override fun onCreate() {
        super.onCreate()
        val cyclePrefs = getSharedPreferences(
            SharedPrefsCycleRepository.PREFERENCES_NAME,
            MODE_PRIVATE,
        )
        cycleRepository = SharedPrefsCycleRepository(cyclePrefs)

        val appPrefs = getSharedPreferences(
            SharedPrefsAppPreferencesRepository.PREFERENCES_NAME,
            MODE_PRIVATE,
        )
        appPreferencesRepository = SharedPrefsAppPreferencesRepository(appPrefs)

        // Refresh all widgets whenever the cycle data changes
        // drop(1) skips the current value the state flow emits on collection
        scope.launch {
            cycleRepository.observe()
                .drop(1)
                .collectLatest {
                    // collectLatest cancels an unfinished refresh when a newer cycle arrives, so
                    // rapid saves do not queue up widget updates.
                    CycleDayWidget().updateAll(this@NatureApp)
                }
        }
    }
}
