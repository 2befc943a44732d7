/*
 * Shared reflection state: a single-Bundle parameter signature and a Bundleable-class-to-Method
 * cache.
 */
package unnamed

import androidx.collection.ArrayMap
import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass

val methodSignature = arrayOf(Bundle::class.java)

val methodMap: ArrayMap<KClass<out Bundleable>, Method> = ArrayMap()
