/*
 * Checks the first screen after a fresh install: with no stored flags, the health notice and its
 * Continue button are displayed. The dashboard's "Nature" text only has to exist in the tree, not
 * be displayed.
 */
package com.mivono.nature

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: a fresh install shows the health disclaimer over the dashboard. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The rule launches MainActivity before each test.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallShowsDisclaimerOverDashboard() {
        compose.onNodeWithText("Health notice").assertIsDisplayed()
        compose.onNodeWithText("Continue").assertIsDisplayed()
        compose.onNodeWithText("Nature").assertExists()
    }
}
