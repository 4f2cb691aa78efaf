/*
 * One-shot signals from the app view model; the only one asks for a review.
 */
package com.mivono.nature.ui.app

sealed interface AppEvent {
    data object RequestReview : AppEvent
}
