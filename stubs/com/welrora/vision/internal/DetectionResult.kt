// Stands in for the detection result type of the vision SDK (com.welrora.vision), which no
// registry serves: what one scan step produced from a camera frame.
package com.welrora.vision.internal

interface DetectionResult
