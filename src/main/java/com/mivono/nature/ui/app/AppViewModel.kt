/*
 * Drives the first-run flow: a health disclaimer, then a settings push, then occasional review
 * requests. The starting state is built once from the preferences repository. UI callbacks then
 * update the StateFlow and save progress back to the repository. One-shot review requests go out
 * on a separate SharedFlow.
 */
package com.mivono.nature.ui.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivono.nature.data.AppPreferencesRepository
import com.mivono.nature.data.ReviewRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppViewModel(
    private val preferences: AppPreferencesRepository,
    private val now: () -> Long = System::currentTimeMillis
) : ViewModel() {
    /**
     * A push is pending only if the disclaimer was already shown and settings are unreviewed, so a
     * first launch shows just the disclaimer.
     */
    private val _uiState = MutableStateFlow(
        AppUiState(
            isDisclaimerVisible = !preferences.isDisclaimerShown(),
            isSettingsPushPending = preferences.isDisclaimerShown() &&
                !preferences.isSettingsReviewed()
        )
    )
    val uiState: StateFlow<AppUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<AppEvent>()
    val events: SharedFlow<AppEvent> = _events.asSharedFlow()

    fun onDisclaimerContinue() {
        preferences.markDisclaimerShown()
        _uiState.update {
            // The reviewed flag is read again here, so a user who already reviewed settings gets
            // no push.
            it.copy(
                isDisclaimerVisible = false,
                isSettingsPushPending = !preferences.isSettingsReviewed()
            )
        }
    }

    fun onSettingsPushed() {
        _uiState.update { it.copy(isSettingsPushPending = false) }
    }

    fun onSettingsClosed() {
        // The first close while settings are unreviewed only marks them reviewed and returns
        // without a review request.
        if (!preferences.isSettingsReviewed()) {
            preferences.markSettingsReviewed()
            return
        }
        val currentTime = now()
        // The new time is saved before the event is emitted, so the next check sees it even if the
        // event is never collected.
        if (ReviewRequest.shouldRequest(preferences.getLastReviewRequestTime(), currentTime)) {
            preferences.setLastReviewRequestTime(currentTime)
            viewModelScope.launch { _events.emit(AppEvent.RequestReview) }
        }
    }
}
