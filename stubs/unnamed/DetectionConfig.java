// Stands in for the face detection settings type of the vision SDK (com.welrora.vision), which no
// registry serves: what a selfie scanner's configuration is to its face detection.
package unnamed;

public interface DetectionConfig {
}
