// Stands in for the start/stop contract of the vision SDK (com.welrora.vision), which no registry
// serves: a part of a scan step that runs only between start() and stop().
package com.welrora.vision.internal

interface Startable {
    fun start()
    fun stop()
}
