/*
 * Marks a scanner step as both a Consumer2 of T and Startable.
 */
package com.welrora.vision.internal

internal interface ScannerStep<T> : Consumer2<T>, Startable
