/*
 * Stores the disclaimer flag, the settings-reviewed flag and the last review-request time in one
 * SharedPreferences file, reading absent keys as false or null. Writes use apply(), which updates
 * memory at once and reaches disk asynchronously.
 */
package com.mivono.nature.data

import android.content.SharedPreferences

/**
 * SharedPreferences implementation of [AppPreferencesRepository].
 */
class SharedPrefsAppPreferencesRepository(
  private val prefs: SharedPreferences,
) : AppPreferencesRepository {

  companion object {
    /**
     * NatureApp opens the file under this name, so changing it leaves previously stored values
     * behind in the old file.
     */
    const val PREFERENCES_NAME = "app"

    private const val KEY_DISCLAIMER_SHOWN = "isDisclaimerShown"
    private const val KEY_LAST_REVIEW_REQUEST_TIME = "lastReviewRequestTime"
    private const val KEY_SETTINGS_REVIEWED = "isSettingsReviewed"
  }

  override fun isDisclaimerShown(): Boolean {
    return prefs.getBoolean(KEY_DISCLAIMER_SHOWN, false)
  }

  override fun isSettingsReviewed(): Boolean {
    return prefs.getBoolean(KEY_SETTINGS_REVIEWED, false)
  }

  override fun getLastReviewRequestTime(): Long? {
    // contains() is checked first because getLong needs a default, and 0 could not be told apart
    // from a stored time; null lets ReviewRequest.shouldRequest treat a first request as due.
    return if (prefs.contains(KEY_LAST_REVIEW_REQUEST_TIME)) {
      prefs.getLong(KEY_LAST_REVIEW_REQUEST_TIME, 0L)
    } else {
      null
    }
  }

  override fun markDisclaimerShown() {
    prefs.edit().putBoolean(KEY_DISCLAIMER_SHOWN, true).apply()
  }

  override fun markSettingsReviewed() {
    prefs.edit().putBoolean(KEY_SETTINGS_REVIEWED, true).apply()
  }

  override fun setLastReviewRequestTime(time: Long) {
    prefs.edit().putLong(KEY_LAST_REVIEW_REQUEST_TIME, time).apply()
  }
}
