/*
 * Supplies the dashboard's settings and help icons as composable lambdas, ready to pass wherever a
 * composable slot is expected.
 */
package com.mivono.nature.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivono.nature.R

object DashboardIcons {

    internal val settingsIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Settings, contentDescription = stringResource(R.string.settings))
    }

    /**
     * contentDescription is null, so accessibility services skip this icon; any label must come
     * from the surrounding control.
     */
    internal val helpIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.HelpOutline, contentDescription = null)
    }
}
