/*
 * Draws one emoji cell in a lazy grid: the label at index appears as h6 text centred in a 40 dp
 * circle, and a tap passes that label to onClick.
 */
package app.chat2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun LazyGridItemScope.EmojiGridItem(
    labels: List<String>,
    onClick: (String) -> Unit,
    index: Int
) {
    // index must be within labels, or this throws.
    val label = labels[index]
    // clip comes before clickable, so the ripple stays inside the circle, and padding comes after
    // it, so the whole 40 dp circle stays tappable.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable { onClick(label) }
            .padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, style = MaterialTheme.typography.h6)
    }
}
