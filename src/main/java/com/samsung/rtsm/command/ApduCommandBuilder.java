package com.samsung.rtsm.command;

import com.samsung.rtsm.apdu.bean.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands of the secure element's contactless registry (CRS, GlobalPlatform): which card is
 * activated for contactless use (the default card), activating and deactivating one.
 */
public class ApduCommandBuilder {
    public static final String CRS_AID = "A00000015143525300";
    public static final String SUCCESS_CHECKER = ".*9000$";

    /** GET STATUS of the cards whose AID starts with instanceId, with their availability state. */
    public static List<Command> buildGetDefaultCardCommands(String instanceId) {
        List<Command> commands = new ArrayList<Command>();
        commands.add(selectCrs());
        String data = "4F" + length(instanceId) + instanceId + "5C034F9F70";
        commands.add(new ResultCommand(1, "80F24000" + length(data) + data + "00", SUCCESS_CHECKER));
        return commands;
    }

    /** SET STATUS: deactivate the card whose AID is cardType. */
    public static List<Command> buildDeactivateDefaultCardCommands(String cardType) {
        List<Command> commands = new ArrayList<Command>();
        commands.add(selectCrs());
        commands.add(setStatus(cardType, "00"));
        return commands;
    }

    /** SET STATUS: activate the card instanceId (cardType and nickName aren't part of the registry's command). */
    public static List<Command> buildSetDefaultCardCommands(String instanceId, String cardType, String nickName) {
        List<Command> commands = new ArrayList<Command>();
        commands.add(selectCrs());
        commands.add(setStatus(instanceId, "01"));
        return commands;
    }

    private static Command selectCrs() {
        return new Command(0, "00A40400" + length(CRS_AID) + CRS_AID, SUCCESS_CHECKER);
    }

    private static Command setStatus(String aid, String state) {
        String data = "4F" + length(aid) + aid;
        return new Command(1, "80F001" + state + length(data) + data, SUCCESS_CHECKER);
    }

    private static String length(String hex) {
        return String.format("%02X", hex.length() / 2);
    }
}
