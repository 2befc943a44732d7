/*
 * Extends SNBRequest with three public strings (an instance id, a service id and an action), each
 * with a plain getter and setter that read or write the field directly.
 */
package com.samsung.rtsm.business.bean;

public class SamsungRequest extends SNBRequest {

    public String instanceId;
    public String serviceId;
    public String action;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
