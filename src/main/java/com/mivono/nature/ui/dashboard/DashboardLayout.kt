package com.mivono.nature.ui.dashboard

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DashboardLayout {

    val wideMinWidth = 600.dp
    val edgePad      = 16.dp
    val paneSpacing  = 20.dp

    /** The sidebar gets a floor; the calendar takes the rest, capped. */
    val sidebarMinWidth  = 280.dp
    val calendarMaxWidth = 680.dp

    /** A fold leaving a side smaller than this gives no split. */
    private val minimumFoldSide = 200.dp

    fun usesWideDashboard(width: Dp): Boolean = width >= wideMinWidth

    /**
     * Needs at least 700dp wide; below 1000dp only a landscape scene, wider than tall, qualifies.
     */
    fun shouldUseTwoColumn(width: Dp, height: Dp): Boolean =
        width >= 700.dp && height > 0.dp && (width >= 1000.dp || width > height)

    /**
     * E.g. scene 1200: total 1148, prediction max(280, 390.3) = 390.3, calendar min(680, 757.7) =
     * 680, prediction takes the remaining 468.
     */
    fun paneWidths(sceneWidth: Dp): PaneWidths {
        val total = (sceneWidth - edgePad * 2) - paneSpacing
        val predictionWidth = maxOf(sidebarMinWidth, total * 0.34f)
        val calendarWidth =
            minOf(calendarMaxWidth, (total - predictionWidth).coerceAtLeast(0.dp))
        val predictionRemainder = (total - calendarWidth).coerceAtLeast(0.dp)
        // Prediction owns remainder so the two panes exactly fill the usable width.
        return PaneWidths(predictionRemainder, calendarWidth)
    }

    /**
     * A fold at least twice as tall as wide splits as a book, one at least
     * twice as wide as tall as a laptop; each side must be at least
     * [minimumFoldSide].
     */
    fun foldSplit(width: Dp, height: Dp, fold: ContentFold?): FoldSplit? {
        if (fold == null || width <= 0.dp || height <= 0.dp) return null
        // Widening runs before clipping, so a thin fold near an edge keeps its gap inside the
        // scene.
        val original = fold.withVisibleGap()
        val clipped = original.copy(
            left = original.left.coerceIn(0.dp, width),
            right = original.right.coerceIn(0.dp, width),
            top = original.top.coerceIn(0.dp, height),
            bottom = original.bottom.coerceIn(0.dp, height),
        )
        // A fold lying wholly outside the scene clips to zero size and gives no split.
        if (clipped.width <= 0.dp || clipped.height <= 0.dp) return null
        return when {
            clipped.height >= clipped.width * 2f &&
                clipped.left >= minimumFoldSide &&
                width - clipped.right >= minimumFoldSide -> FoldSplit.Book(clipped)
            clipped.width >= clipped.height * 2f &&
                clipped.top >= minimumFoldSide &&
                height - clipped.bottom >= minimumFoldSide -> FoldSplit.Laptop(clipped)
            else -> null
        }
    }
}
