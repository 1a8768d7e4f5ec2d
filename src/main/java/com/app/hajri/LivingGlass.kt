/*
 * Builds the glass look and press feedback for Compose elements as modifier extensions and two
 * wrapper components. glassSurface paints an opaque fill, a highlight gradient and a rim coloured
 * by glassRimColor. livingTouch keeps its own remembered state: a scale Animatable, the current
 * finger point and at most one release ripple. A raw pointer loop writes that state, and
 * drawBehind and graphicsLayer read it when drawing. LivingGlassCard and LivingGlassButton chain
 * shadow, surface and livingTouch in a fixed order, and dialogEnter plays a one-off scale and fade
 * when it enters composition.
 */
package com.app.hajri

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/*
 * Living Glass.
 * Glassy surfaces, under-finger touch feedback, and a smooth scale + fade
 * ease-in for modal sheets/dialogs.
 */

// Springy release: the pressed scale bounces back with a hint of overshoot.
private fun livingReleaseSpring(): SpringSpec<Float> = spring(
    dampingRatio = Spring.DampingRatioMediumBouncy,
    stiffness = Spring.StiffnessMediumLow
)

// Non-bouncy press — we want the shrink to feel responsive without any wobble on the way down.
private fun livingPressSpring(): SpringSpec<Float> = spring(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = Spring.StiffnessMedium
)

// Hairline bevel colour: the palette's card border if it has one, otherwise a rim
// chosen by how light the card colour is.
@Composable
fun glassRimColor(): Color = when {
    // A palette border wins whenever it is not fully transparent; only then is the rim derived
    // from the card colour.
    cardBorder != Color.Transparent -> cardBorder
    // A light card (luminance above 0.5, e.g. pure white at 1.0) gets a dark rim at 10% alpha;
    // darker cards fall through to a 45% white rim.
    relativeLuminance(cardWhite) > 0.5f -> Color(0xFF0F172A).copy(alpha = 0.10f)
    else -> Color.White.copy(alpha = 0.45f)
}

/*
 * Tinted-glass surface: an opaque container colour, a soft vertical highlight
 * gradient on top, and a hairline rim that fades from white into glassRimColor().
 */
@Composable
fun Modifier.glassSurface(shape: Shape, containerColor: Color = cardWhite): Modifier {
    // The rim is resolved during composition because glassRimColor is composable and cannot be
    // called from inside a draw lambda.
    val rim = glassRimColor()
    // The layers paint in chain order: the fill first, then the gradient over it, then a 1dp
    // border fading from 55% white at the top to the rim at the bottom.
    return background(containerColor, shape)
        .background(
            Brush.verticalGradient(
                listOf(
                    Color.White.copy(alpha = 0.32f),
                    Color.White.copy(alpha = 0.07f),
                    Color.Transparent,
                    indigo.copy(alpha = 0.05f)
                )
            ),
            shape
        )
        .border(
            1.dp,
            Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.55f), rim)),
            shape
        )
}

/*
 * Drop-style touch ripple clamped to the pressed element. While held, a soft radial
 * glow follows the finger around the element; on release, that glow eases into a
 * fading circular wash centered on the touch point. Nothing bleeds into neighbouring
 * cards or overlays.
 */
@Composable
fun Modifier.livingTouch(
    shape: Shape = RoundedCornerShape(20.dp),
    pressedScale: Float = 0.96f,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null
): Modifier {
    // State is remembered per call site; press and release both call animateTo on this one
    // Animatable, so a quick release interrupts an unfinished shrink and springs back from
    // wherever it is.
    val scale = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    // A non-null value means a tracked finger is down; it also gates the release branch, so an up
    // event with no recorded press starts no ripple.
    val pressPoint = remember { mutableStateOf<Offset?>(null) }
    // Only one ripple exists at a time; a new release replaces the current one mid-fade.
    val drop = remember { mutableStateOf<DropState?>(null) }

    // onLongClick is wired only together with onClick; with no onClick no clickable is added and
    // only the visual feedback remains.
    val clickMod = when {
        onClick != null && onLongClick != null ->
            Modifier.combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            )
        onClick != null ->
            Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
        else -> Modifier
    }

    // Clipping comes first so the glow and ripple are cut to the shape. In the card, glassSurface
    // precedes this call, so the effects draw over the glass fill but beneath the content.
    return this
        .clip(shape)
        .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
        .drawBehind {
            // The glow radius is 0.9 of the shorter side, e.g. 90px on a 300×100px element,
            // centred on the finger.
            pressPoint.value?.let { p ->
                val r = size.minDimension * 0.9f
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.38f),
                            Color.White.copy(alpha = 0.12f),
                            Color.Transparent
                        ),
                        center = p,
                        radius = r
                    ),
                    radius = r,
                    center = p
                )
            }
            drop.value?.let { ds ->
                val maxR = size.maxDimension * 0.8f
                // The radius grows from 12% of maxR to all of it; on 300×100px, maxR is 240, so
                // the ring starts at 28.8px and ends at 240px.
                val r = maxR * (0.12f + 0.88f * ds.progress.value)
                // The alpha fades linearly from 0.32 to 0; at progress 0.5 the ripple has a
                // 134.4px radius and 0.16 alpha.
                val a = 0.32f * (1f - ds.progress.value)
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color.White.copy(alpha = a),
                            Color.White.copy(alpha = a * 0.45f),
                            Color.Transparent
                        ),
                        center = ds.center,
                        radius = r
                    ),
                    radius = r,
                    center = ds.center
                )
            }
        }
        .pointerInput(Unit) {
            // The loop never returns by itself; with key Unit it runs until the modifier leaves
            // composition. Events are never consumed, so the clickable added later still sees
            // them.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    // Only the first pointer's change drives the feedback, and events with no
                    // changes are skipped.
                    val change = event.changes.firstOrNull() ?: continue
                    when {
                        // New touch — record its position and shrink slightly under the finger.
                        event.type == PointerEventType.Press -> {
                            // Press is checked before the release and move cases, so a new touch
                            // always resets the glow point.
                            pressPoint.value = change.position
                            scope.launch { scale.animateTo(pressedScale, livingPressSpring()) }
                        }
                        // Touch ended — release the press scale AND fire the drop ripple
                        // at the last finger position.
                        !change.pressed && pressPoint.value != null -> {
                            // The up position may lie outside the element if the finger was
                            // dragged off; the ripple is still clipped to the shape.
                            val at = change.position
                            pressPoint.value = null
                            scope.launch { scale.animateTo(1f, livingReleaseSpring()) }
                            // Each ripple gets a fresh Animatable, so its identity shows whether
                            // this ripple is still current when its fade ends.
                            val prog = Animatable(0f)
                            drop.value = DropState(at, prog)
                            scope.launch {
                                // The fade is a 480ms tween, which suspends until it completes or
                                // the scope is cancelled.
                                prog.animateTo(1f, tween(durationMillis = 480, easing = FastOutSlowInEasing))
                                // Only clear if a newer ripple hasn't replaced this one.
                                if (drop.value?.progress === prog) drop.value = null
                            }
                        }
                        // Finger dragged inside the element — keep the glow tracking it.
                        event.type == PointerEventType.Move && change.pressed ->
                            pressPoint.value = change.position
                        else -> Unit
                    }
                }
            }
        }
        .then(clickMod)
}

/*
 * Living Glass composable wrappers.
 * Convenience components that combine tinted glass, drop-style ripple and
 * release-bounce in a single call.
 */

@Composable
fun LivingGlassCard(
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(20.dp),
    containerColor: Color = cardWhite,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The shadow is applied before livingTouch clips, so it stays outside the shape, while the
    // press scale shrinks only the surface and content.
    Box(
        modifier = modifier
            .shadow(6.dp, shape, spotColor = Color.Black.copy(alpha = 0.16f))
            .glassSurface(shape, containerColor)
            .livingTouch(shape, onClick = onClick, onLongClick = onLongClick)
    ) {
        // The column fills the width but adds no padding; callers supply their own insets.
        Column(modifier = Modifier.fillMaxWidth(), content = content)
    }
}

/**
 * Disabling only removes onClick and dims the button to 55% alpha; the pointer loop stays
 * installed, so the shrink, glow and ripple still play on touch.
 */
@Composable
fun LivingGlassButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(28.dp),
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // The indigo fill, the gloss gradient and the 35% white border stack in order beneath the
    // livingTouch effects.
    Box(
        modifier = modifier
            .shadow(8.dp, shape, spotColor = indigo.copy(alpha = 0.35f))
            .background(indigo, shape)
            // Top gloss → transparent → bottom depth.
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.30f),
                        Color.Transparent,
                        Color.Black.copy(alpha = 0.10f)
                    )
                ),
                shape
            )
            .border(1.dp, Color.White.copy(alpha = 0.35f), shape)
            .livingTouch(
                shape = shape,
                pressedScale = 0.97f,
                onClick = if (enabled) onClick else null
            )
            .graphicsLayer { alpha = if (enabled) 1f else 0.55f },
        contentAlignment = Alignment.Center
    ) {
        // The padding sits inside the full-width row, so the button's minimum height comes from
        // the content plus 10dp above and below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

/*
 * Modal ease-in — scale + fade-in played once when the modifier enters composition.
 */
@Composable
fun Modifier.dialogEnter(): Modifier {
    // The element starts at 90% size and fully transparent.
    val scale = remember { Animatable(0.90f) }
    val alpha = remember { Animatable(0f) }
    // Both animations run in parallel and only once per entry into composition; the bouncy spring
    // may briefly overshoot full size, while the fade finishes after 160ms.
    LaunchedEffect(Unit) {
        launch { scale.animateTo(1f, livingReleaseSpring()) }
        launch { alpha.animateTo(1f, tween(durationMillis = 160)) }
    }
    // The animated values are read inside the layer block, so each frame updates only the layer,
    // without recomposing.
    return graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
        // this.alpha targets the layer property rather than the local Animatable of the same name.
        this.alpha = alpha.value
    }
}
