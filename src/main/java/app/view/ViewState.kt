package app.view

import gesture.GestureActivity

/** Makes the app's one gesture point, GestureActivity.Point, from view pixel coordinates. */
object ViewState {
  @Suppress("FunctionName")
  fun GesturePoint(x: Float, y: Float) = GestureActivity.Point(x, y)

  @Suppress("FunctionName")
  fun GesturePoint(x: Int, y: Int) = GestureActivity.Point(x.toFloat(), y.toFloat())
}
