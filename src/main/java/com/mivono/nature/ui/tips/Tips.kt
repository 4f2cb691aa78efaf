/*
 * Shows a scrollable screen of four numbered tips, taken from string resources, under a top bar
 * with a back button. Tips only connects back navigation. TipsContent does the layout, and the
 * preview can call it without a navigator. TipsContent records its own x position in the window
 * and passes it, with the available width, to rememberReadingShift. It then either pads the column
 * by the returned shift or lets the scaffold cap the content width.
 */
package com.mivono.nature.ui.tips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mivono.nature.R
import com.mivono.nature.ui.layout.readingContentMaxWidth
import com.mivono.nature.ui.layout.rememberReadingShift
import com.mivono.nature.ui.navigation.LocalNavigator
import com.mivono.nature.ui.theme.NatureTheme
import com.mivono.pebble.LocalItemContentPadding
import com.mivono.pebble.MaterialBarsScaffold
import com.mivono.pebble.PebbleTopBar
import com.mivono.pebble.Section

/**
 * 经期调理建议。
 *
 * 简洁科普：作息 / 饮食 / 运动 / 情绪。
 */
@Composable
fun Tips() {
    // Back navigation is bound here and passed in as a callback, so TipsContent never reads
    // LocalNavigator itself.
    val nav = LocalNavigator.current
    TipsContent(onBack = { nav.popBackStack() })
}

@Composable
internal fun TipsContent(onBack: () -> Unit) {
    // List order fixes the displayed numbering: index 0 is shown as "1.", so reordering entries
    // renumbers the tips.
    val items = listOf(
        R.string.tip_routine,
        R.string.tip_diet,
        R.string.tip_exercise,
        R.string.tip_stress,
    )

    // 本组件在窗口中的 X 像素位置。BoxWithConstraints 只提供尺寸、不提供偏移，
    // 计算中间阅读列的左右偏移时需要这个量。
    var offsetX by remember { mutableFloatStateOf(0f) }
    // offsetX is 0 on the first layout pass. When onGloballyPositioned writes the real position,
    // the state change recomposes this block, so the shift is recomputed with the true offset.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { offsetX = it.positionInWindow().x },
    ) {
        // 需要时启用中间可阅读列。
        val shift = rememberReadingShift(maxWidth, offsetX)
        // 没有阅读列偏移时，由脚手架把内容宽度限制在阅读宽度以内。
        val contentMaxWidth = if (shift == null) readingContentMaxWidth else Dp.Unspecified
        // The scaffold receives contentMaxWidth only when there is no shift. This keeps the width
        // from being limited twice, once by the scaffold and once by the shift padding.
        MaterialBarsScaffold(
            topBar = { m ->
                PebbleTopBar(
                    title = stringResource(R.string.cycle_regulation_tips),
                    modifier = m,
                    onBack = onBack,
                    backDescription = stringResource(R.string.back),
                )
            },
            contentMaxWidth = contentMaxWidth,
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(padding)
                    .padding(
                        // 有阅读列偏移时按偏移留出左右边距，否则为 0。
                        start = shift?.start ?: 0.dp,
                        end = shift?.end ?: 0.dp,
                    )
                    .navigationBarsPadding()
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The section is capped at readingContentMaxWidth and centred by the column's
                // horizontal alignment. The tip list therefore stays within the reading width
                // whichever branch chose the outer padding.
                Section(
                    modifier = Modifier
                        .widthIn(max = readingContentMaxWidth)
                        .fillMaxWidth(),
                ) {
                    // Each resource becomes its own item. The index gives the 1-based label; for
                    // example, tip_stress at index 3 shows "4.".
                    items.forEachIndexed { i, res ->
                        item {
                            // Spacing of 12dp separates the number from the text, and top
                            // alignment keeps the number level with the first line of a wrapped
                            // tip.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(LocalItemContentPadding.current),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    text = "${i + 1}.",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                                // weight(1f) gives the tip text all width left after the number,
                                // so long tips wrap instead of pushing the number aside.
                                Text(
                                    text = stringResource(res),
                                    style = MaterialTheme.typography.bodyLarge,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The no-op back callback lets the content render outside any navigation host, and NatureTheme
 * supplies the MaterialTheme typography and colours the rows use.
 */
@Preview
@Composable
private fun TipsPreview() {
    NatureTheme {
        TipsContent(onBack = {})
    }
}
