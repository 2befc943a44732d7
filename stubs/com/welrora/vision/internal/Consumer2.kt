// Stands in for the consumer type of the vision SDK (com.welrora.vision), which no registry
// serves: something that takes the values a scan step hands on, one at a time.
package com.welrora.vision.internal

interface Consumer2<T> {
    suspend fun consume(input: T)
}
