package com.mivono.nature.ui.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/** Widest the reading column gets. */
val readingContentMaxWidth = 680.dp

/** Narrowest each side of the fold may be for the column to move beside it. */
private val MinimumReadingSide = 200.dp

/** Space kept between the moved column and the edges of its side. */
private val OuterInset = 16.dp

/**
 * Start/end Dp padding that moves the reading column into the wider side of a fold that
 * crosses the content area. [foldLeft]/[foldRight] are measured from the area's left edge.
 *
 * Returns null when the fold band is empty, either side is narrower than
 * [MinimumReadingSide], or the column, as it would sit centered, already clears the fold.
 */
fun readingShift(
    sceneWidth: Dp,
    maximumWidth: Dp,
    foldLeft: Dp,
    foldRight: Dp,
    layoutIsLtr: Boolean,
): ReadingShift? {
    if (sceneWidth <= 0.dp || foldRight <= foldLeft) return null
    // Work in a start-to-end frame so both layout directions are handled alike.
    val left: Dp
    val right: Dp
    // For RTL the band is mirrored. In an 800dp area, a fold at 300..340 becomes 460..500 measured
    // from the start edge.
    if (layoutIsLtr) { left = foldLeft; right = foldRight } else { left = sceneWidth - foldRight; right = sceneWidth - foldLeft }
    if (right - left <= 0.dp) return null
    val leftWidth = left
    val rightWidth = sceneWidth - right
    if (leftWidth < MinimumReadingSide || rightWidth < MinimumReadingSide) return null

    // Edges of the column as it sits without a fold.
    val centered = centeredReadingShift(sceneWidth, maximumWidth)
    val centeredStart = centered?.start ?: 0.dp
    // Turns end padding back into the column's end position. When centering doesn't fit, the
    // column is taken to span the whole area.
    val centeredEnd = if (centered != null) sceneWidth - centered.end else sceneWidth
    // No shift when the centered column already clears the fold band.
    if (centeredEnd <= 0.5.dp + left) return null
    // The half-dp slack lets a column that only touches the band count as clear.
    if (centeredStart >= right - 0.5.dp) return null

    // Center the column in the wider side, inset from that side's edges.
    val freeLeft = if (leftWidth >= rightWidth) 0.dp else right
    val freeRight = if (leftWidth >= rightWidth) left else sceneWidth
    val freeWidth = freeRight - freeLeft
    // Example: a 900dp area with a fold at 420..440 leaves free side 440..900, 460 wide. Width is
    // min(680, 428) = 428, start 456, end padding 16.
    val width = minOf(maximumWidth, (freeWidth - 2 * OuterInset).coerceAtLeast(0.dp))
    val start = freeLeft + (freeWidth - width) / 2
    return ReadingShift(start, sceneWidth - (width + start))
}

/** Padding of the column centered in [sceneWidth], or null when it doesn't leave 32dp spare. */
private fun centeredReadingShift(sceneWidth: Dp, maximumWidth: Dp): ReadingShift? {
    if (sceneWidth <= 32.dp + maximumWidth) return null
    val inset = (sceneWidth - maximumWidth) / 2
    return ReadingShift(inset, inset)
}
