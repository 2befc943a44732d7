// Stands in for the selfie scan steps of the vision SDK (com.welrora.vision), which no registry
// serves: the steps of a selfie liveness scan, a still face first and then the head turns.
package unnamed;

public enum ScanStep {
    SELFIE,
    TURN_HEAD_LEFT,
    TURN_HEAD_RIGHT
}
