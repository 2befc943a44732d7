/*
 * Holds the fields of one business response: whether a record exists, a session string, the next
 * step, an APDU code and message, an amsd status, extra info, an instance id, a channel type and a
 * list of Command objects. Every field is public, and its getter and setter read or write it
 * directly, with no checks and no defaults beyond Java's false, 0 and null.
 */
package com.samsung.rtsm.business.bean;

import com.samsung.rtsm.apdu.bean.Command;

import java.util.List;

public class ResponseData {

    public boolean existsRecord;
    public String  session;
    public String  next_step;
    public String  apdu_code;
    public String  apdu_msg;

    public String getAmsdStatus() {
        return amsdStatus;
    }


    public void setAmsdStatus(String amsdStatus) {
        this.amsdStatus = amsdStatus;
    }

    /**
     * Declared after its accessors; it is the field they read and write.
     */
    public String amsdStatus;

    public String getApdu_code() {
        return apdu_code;
    }

    public void setApdu_code(String apdu_code) {
        this.apdu_code = apdu_code;
    }

    public String getApdu_msg() {
        return apdu_msg;
    }

    public void setApdu_msg(String apdu_msg) {
        this.apdu_msg = apdu_msg;
    }

    public String       extra_info;
    public String       instanceId;
    public int          channelType;
    /**
     * Stays null until set; nothing here creates an empty list.
     */
    public List<Command> commands;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getNext_step() {
        return next_step;
    }

    public void setNext_step(String next_step) {
        this.next_step = next_step;
    }

    public boolean isExistsRecord() {
        return existsRecord;
    }

    public void setExistsRecord(boolean existsRecord) {
        this.existsRecord = existsRecord;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }



}
