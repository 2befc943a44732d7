package unnamed

import android.view.View

/**
 * An observable that can be subscribed to and dispatches values whenever the view provided have a pre-draw. The
 * emitted value is not particularly useful as it will be always `Unit`
 *
 * @param proceedDrawingPass determines whether the drawing should proceed or not. If true is returned then the drawing
 * proceeds and the false skips the drawing pass.
 */
fun View.preDraws(proceedDrawingPass: () -> Boolean): Observable2<Unit> = ViewPreDrawObservable(this, proceedDrawingPass)
