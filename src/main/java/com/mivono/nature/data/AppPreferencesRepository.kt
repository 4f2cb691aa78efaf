package com.mivono.nature.data

/**
 * Repository for miscellaneous app preferences.
 */
interface AppPreferencesRepository {
  /**
   * Returns whether the disclaimer has been shown.
   */
  fun isDisclaimerShown(): Boolean

  /**
   * Returns if the settings reviewed guidance has been previously shown to the user.
   */
  fun isSettingsReviewed(): Boolean

  /**
   * Get the time when the user was last requested to review the app.
   */
  fun getLastReviewRequestTime(): Long?

  /**
   * Marks the disclaimer as shown. Fire and forget.
   */
  fun markDisclaimerShown()

  /**
   * Marks the settings reviewed as shown. Fire and forget.
   */
  fun markSettingsReviewed()

  /**
   * Update the time the user was last requested a review.
   */
  fun setLastReviewRequestTime(time: Long)
}
