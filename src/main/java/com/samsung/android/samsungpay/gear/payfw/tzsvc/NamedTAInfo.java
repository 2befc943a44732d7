package com.samsung.android.samsungpay.gear.payfw.tzsvc;

/**
 * TA info laid out by name, the way VisaTAInfo and IdemiaMcTAInfo are: on BF/LSI chipsets the
 * UUID is the name's ASCII in hex, zero-padded to 32 digits, and the file is "<uuid>.mp3"; on QC
 * chipsets the process is the name under /firmware/image and the file is "<name>.mp3".
 */
public class NamedTAInfo extends TAInfo {
    public static final String QC_ROOT = "/firmware/image";

    public NamedTAInfo(String name, TACommands commands) {
        super("tee", commands, uuidOf(name), uuidOf(name) + ".mp3", QC_ROOT, name, name + ".mp3");
    }

    public static String uuidOf(String name) {
        StringBuilder hex = new StringBuilder();
        for (char c : name.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        while (hex.length() < 32) {
            hex.insert(0, '0');
        }
        return hex.length() > 32 ? hex.substring(hex.length() - 32) : hex.toString();
    }
}
