package com.mivono.nature.ui.layout

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.mivono.nature.ui.dashboard.ContentFold

/**
 * The first half-opened folding feature of the current activity's window, or null when there
 * is none or the context has no activity.
 */
@Composable
fun rememberHalfOpenedFold(): FoldingFeature? {
    // WindowInfoTracker needs an Activity, and LocalContext may be a wrapper around one.
    val activity = LocalContext.current.findActivity() ?: return null
    // Until the first emission there are no features, so no fold is reported.
    val layoutInfo by WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)
        .collectAsStateWithLifecycle(initialValue = WindowLayoutInfo(emptyList()))
    return layoutInfo.displayFeatures
        .filterIsInstance<FoldingFeature>()
        .firstOrNull { it.state == FoldingFeature.State.HALF_OPENED }
}

/**
 * Maps the feature's window-pixel bounds onto a ContentFold in Dp, relative to [origin]
 * (the content area's origin in window pixels).
 */
fun FoldingFeature.toContentFold(origin: Offset, density: Density): ContentFold = with(density) {
    // Bounds are in window pixels. The origin is subtracted before conversion so the result is
    // relative to the content area.
    ContentFold(
        left = (bounds.left - origin.x).toDp(),
        top = (bounds.top - origin.y).toDp(),
        right = (bounds.right - origin.x).toDp(),
        bottom = (bounds.bottom - origin.y).toDp(),
    )
}

fun FoldingFeature.isVertical(): Boolean = orientation == FoldingFeature.Orientation.VERTICAL

/**
 * Start/end Dp that move the reading column clear of a vertical half-opened fold, or null
 * when there is no such fold or no shift applies. [originXPx] is the content area's left edge
 * in window pixels; the math lives in [readingShift].
 */
@Composable
fun rememberReadingShift(sceneWidth: Dp, originXPx: Float): ReadingShift? {
    val fold = rememberHalfOpenedFold() ?: return null
    // Only a vertical fold splits the area into start and end sides.
    if (!fold.isVertical()) return null
    val density = LocalDensity.current
    val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr
    // These are physical left and right edges. readingShift mirrors them for RTL.
    val foldLeft = with(density) { (fold.bounds.left - originXPx).toDp() }
    val foldRight = with(density) { (fold.bounds.right - originXPx).toDp() }
    return readingShift(sceneWidth, readingContentMaxWidth, foldLeft, foldRight, isLtr)
}

fun Context.findActivity(): Activity? {
    var context: Context = this
    // Follows baseContext links and ends with null at the first context that is not a wrapper.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
