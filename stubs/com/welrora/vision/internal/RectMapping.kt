// Stands in for the rect helper of the vision SDK (com.welrora.vision), which no registry serves:
// a rectangle mapped through a matrix, as a new Rect.
package com.welrora.vision.internal

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

/** Maps a copy of rect through matrix (the bounds of the mapped corners) and rounds it to a Rect. */
internal fun copyAndMapRect(matrix: Matrix, rect: Rect): Rect {
    val mapped = RectF(rect)
    matrix.mapRect(mapped)
    val result = Rect()
    mapped.round(result)
    return result
}
