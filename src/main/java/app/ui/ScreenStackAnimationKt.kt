/*
 * Selects two values to pass to q on the receiver for each t_2.d_2 case, using one table for push
 * and another for back navigation. NONE and FADE pass the same pair in both directions.
 */
package app.ui

import androidx.fragment.app.O_2
import com.swmansion.rnscreens.q_2
import com.swmansion.rnscreens.t_2

internal fun O_2.applyStackAnimation(
  stackAnimation: t_2.d_2,
  isPush: Boolean,
) {
  if (isPush) {
    when (stackAnimation) {
      t_2.d_2.DEFAULT -> q(q_2.a, q_2.b)

      t_2.d_2.NONE -> q(q_2.q, q_2.q)

      t_2.d_2.FADE -> q(q_2.f, q_2.g)

      t_2.d_2.SLIDE_FROM_RIGHT -> q(q_2.w, q_2.y)

      t_2.d_2.SLIDE_FROM_LEFT -> q(q_2.v, q_2.z)

      t_2.d_2.SLIDE_FROM_BOTTOM -> q(q_2.u, q_2.t)

      t_2.d_2.FADE_FROM_BOTTOM -> q(q_2.e, q_2.s)

      t_2.d_2.IOS_FROM_RIGHT -> q(q_2.p, q_2.n)

      t_2.d_2.IOS_FROM_LEFT -> q(q_2.l, q_2.j)
    }
  } else {
    when (stackAnimation) {
      t_2.d_2.DEFAULT -> q(q_2.c, q_2.d)

      t_2.d_2.NONE -> q(q_2.q, q_2.q)

      t_2.d_2.FADE -> q(q_2.f, q_2.g)

      // For back navigation, reverse left/right directions so the screen
      // slides back in the opposite direction.
      t_2.d_2.SLIDE_FROM_RIGHT -> q(q_2.v, q_2.z)

      t_2.d_2.SLIDE_FROM_LEFT -> q(q_2.w, q_2.y)

      // On back, SLIDE_FROM_BOTTOM passes q_2.t first, the value that push passes second for the
      // same case.
      t_2.d_2.SLIDE_FROM_BOTTOM -> q(q_2.t, q_2.x)

      t_2.d_2.FADE_FROM_BOTTOM -> q(q_2.r, q_2.h)

      t_2.d_2.IOS_FROM_RIGHT -> q(q_2.m, q_2.o)

      t_2.d_2.IOS_FROM_LEFT -> q(q_2.i, q_2.k)
    }
  }
}
