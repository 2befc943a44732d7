package com.samsung.rtsm.agent;

/** What the RTSM server names for one SKMS agent job: the service id and FC id, or its message when it names none. */
public class RequestParam {
    public String fcId;
    public String serviceId;
    public String message;

    public String getFcId() {
        return fcId;
    }

    public void setFcId(String fcId) {
        this.fcId = fcId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestParam{fcId=" + fcId + ", serviceId=" + serviceId + ", message=" + message + "}";
    }
}
