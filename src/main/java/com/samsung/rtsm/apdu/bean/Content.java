package com.samsung.rtsm.apdu.bean;

import java.util.List;

/** The results of one step of commands run on the secure element. */
public class Content {
    public String instance_id;
    public int channelType;
    public int mediaType;
    public boolean succeed;
    public List<Command> results;

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean getSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public List<Command> getResults() {
        return results;
    }

    public void setResults(List<Command> results) {
        this.results = results;
    }
}
