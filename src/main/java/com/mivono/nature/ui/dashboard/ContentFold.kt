package com.mivono.nature.ui.dashboard

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Physical fold in content-area coordinates. It can lie partly outside the
 * scene, so foldSplit clamps it to the scene.
 */
data class ContentFold(
    val left: Dp,
    val top: Dp,
    val right: Dp,
    val bottom: Dp,
) {
    val width: Dp get() = right - left
    val height: Dp get() = bottom - top

    /** A fold thinner than [gap] is widened to [gap] around its centre line so it shows as a spacer. */
    fun withVisibleGap(gap: Dp = 24.dp): ContentFold {
        return when {
            // Only a tall fold narrower than gap widens sideways, only a wide fold shallower than
            // gap widens vertically; square or empty folds stay unchanged.
            height > width && width < gap && height > 0.dp -> {
                val center = (left + right) / 2f
                // E.g. left 400, right 410, gap 24: centre 405, so the fold becomes 393..417.
                copy(left = center - gap / 2f, right = center + gap / 2f)
            }
            width > height && height < gap && width > 0.dp -> {
                val center = (top + bottom) / 2f
                copy(top = center - gap / 2f, bottom = center + gap / 2f)
            }
            else -> this
        }
    }
}
