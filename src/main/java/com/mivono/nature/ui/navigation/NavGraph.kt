/*
 * Builds the app's navigation host with Dashboard, Settings and Tips destinations and connects
 * app-level state to it. AppViewModel's UI state does two things: it requests a pending push to
 * Settings, and it shows or hides the disclaimer. Its event stream starts the in-app review flow.
 * A destination listener reports back when Settings is left, and the nav controller reaches
 * screens through LocalNavigator. Each destination view model is built from the single
 * CycleRepository passed in.
 */
package com.mivono.nature.ui.navigation

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.play.core.review.ReviewManagerFactory
import com.mivono.nature.NatureApp
import com.mivono.nature.data.CycleRepository
import com.mivono.nature.ui.app.AppEvent
import com.mivono.nature.ui.app.AppViewModel
import com.mivono.nature.ui.app.HealthDisclaimer
import com.mivono.nature.ui.dashboard.Dashboard
import com.mivono.nature.ui.dashboard.DashboardViewModel
import com.mivono.nature.ui.settings.Settings
import com.mivono.nature.ui.settings.SettingsViewModel

// NavHost routes + a small local navigator so screens can push/pop without
// repeating `rememberNavController()`.
//
// Transitions are instant: `None` for every type.
@Composable
fun NavGraph(
    appViewModel: AppViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                // The Application is read from the creation extras and cast, so any Application
                // class other than NatureApp fails here with a ClassCastException.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as NatureApp
                AppViewModel(app.appPreferencesRepository)
            }
        },
    ),
    cycleRepository: CycleRepository = (LocalContext.current.applicationContext as NatureApp)
        .cycleRepository,
) {
    val navController = rememberNavController()
    val appUiState by appViewModel.uiState.collectAsStateWithLifecycle()
    val activity = LocalActivity.current

    // The effect reruns whenever the flag changes. After navigating, onSettingsPushed acknowledges
    // the request, and launchSingleTop stops a repeated push from stacking a second Settings entry
    // on top of an existing one.
    LaunchedEffect(appUiState.isSettingsPushPending) {
        if (appUiState.isSettingsPushPending) {
            navController.navigate(Route.Settings) { launchSingleTop = true }
            appViewModel.onSettingsPushed()
        }
    }

    // Keyed on the view model instance, so collection starts once and restarts only if a different
    // AppViewModel is passed in.
    LaunchedEffect(appViewModel) {
        appViewModel.events.collect { event ->
            when (event) {
                // With no hosting activity the event is dropped. The review launches only if the
                // asynchronous request succeeds; a failed request does nothing.
                AppEvent.RequestReview -> activity?.let { currentActivity ->
                    val manager = ReviewManagerFactory.create(currentActivity)
                    manager.requestReviewFlow().addOnCompleteListener { request ->
                        if (request.isSuccessful) {
                            manager.launchReviewFlow(currentActivity, request.result)
                        }
                    }
                }
            }
        }
    }

    // Report when the user leaves the Settings destination.
    DisposableEffect(navController) {
        // Remembers the previous destination. Settings to Dashboard gives true then false, which
        // fires onSettingsClosed. Dashboard to Tips never fires it.
        var wasOnSettings = false
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            val isSettings = destination.hasRoute(Route.Settings::class)
            if (wasOnSettings && !isSettings) appViewModel.onSettingsClosed()
            wasOnSettings = isSettings
        }
        navController.addOnDestinationChangedListener(listener)
        // Unregistering on dispose keeps the listener from calling into the view model after this
        // effect leaves composition.
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }

    CompositionLocalProvider(LocalNavigator provides navController) {
        NavHost(
            navController = navController,
            startDestination = Route.Dashboard,
            // No flash ⇒ no transition animation (composition swaps instantly).
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            composable<Route.Dashboard> {
                // The view model is scoped to this back stack entry, so popping Dashboard and
                // returning later builds a new one.
                val vm = viewModel<DashboardViewModel>(
                    factory = viewModelFactory {
                        initializer { DashboardViewModel(cycleRepository) }
                    },
                )
                Dashboard(vm)
            }
            composable<Route.Settings> {
                // Each new Settings entry gets its own SettingsViewModel sharing the same
                // repository.
                val vm = viewModel<SettingsViewModel>(
                    factory = viewModelFactory {
                        initializer { SettingsViewModel(cycleRepository) }
                    },
                )
                Settings(vm)
            }
            // Tips content is supplied by NavGraphEntries and takes no view model here.
            composable<Route.Tips>(content = NavGraphEntries.tipsEntry)
        }
    }

    // Emitted after the NavHost whenever the flag is true, whatever the current destination;
    // AppViewModel decides when the flag clears.
    if (appUiState.isDisclaimerVisible) {
        HealthDisclaimer(onContinue = appViewModel::onDisclaimerContinue)
    }

}
