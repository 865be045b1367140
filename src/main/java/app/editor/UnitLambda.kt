/*
 * A shared no-op () -> Unit, used as onReset's default.
 */
package app.editor

object UnitLambda : () -> Unit {
  override fun invoke() {
  }
}
