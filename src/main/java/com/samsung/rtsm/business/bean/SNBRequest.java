package com.samsung.rtsm.business.bean;

import com.samsung.rtsm.apdu.bean.Content;

/** What the watch sends the server after a step: the session, the step run and its results. */
public class SNBRequest {
    public String session;
    public String current_step;
    public Content command_results;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getCurrent_step() {
        return current_step;
    }

    public void setCurrent_step(String current_step) {
        this.current_step = current_step;
    }

    public Content getCommand_results() {
        return command_results;
    }

    public void setCommand_results(Content command_results) {
        this.command_results = command_results;
    }
}
