// Stands in for the permission kinds of the vision SDK (com.welrora.vision), which no registry
// serves: the runtime permissions a scan asks for.
package com.welrora.vision.internal;

public enum PermissionType {
    CAMERA,
    RECORD_AUDIO
}
