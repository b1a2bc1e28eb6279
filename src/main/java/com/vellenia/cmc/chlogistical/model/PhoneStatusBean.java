/*
 * Records a connection state with an id and a time string, set through either constructor or the
 * setters.
 */
package com.vellenia.cmc.chlogistical.model;

public class PhoneStatusBean {
    /**
     * A boxed Long, so it stays null when the no-argument constructor is used.
     */
    private Long id;
    private boolean isConnect;
    private String time;

    public PhoneStatusBean(Long id, boolean isConnect, String time) {
        this.id = id;
        this.isConnect = isConnect;
        this.time = time;
    }

    public PhoneStatusBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accessors are named getIsConnect and setIsConnect, not the isConnect form.
     */
    public boolean getIsConnect() {
        return isConnect;
    }

    public void setIsConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
