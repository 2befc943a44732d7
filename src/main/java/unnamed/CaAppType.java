package unnamed;

/**
 * Which companion app on the phone is asked about: CA, or CA_SOS on phones below OS version 31.
 */
public enum CaAppType {
    CA,
    CA_SOS
}
