/*
 * Holds a consignment id and two courier accounts behind getters and setters. The same pair of
 * account fields appears on OrderBean as trafficCourierAccount and trafficCourierAccount2.
 */
package com.vellenia.cmc.chlogistical.model;

public class ScanResult {
    private String consignmentId;
    private String trafficCourierAccount;
    private String trafficCourierAccount2;

    public String getTrafficCourierAccount() {
        return trafficCourierAccount;
    }

    public void setTrafficCourierAccount(String trafficCourierAccount) {
        this.trafficCourierAccount = trafficCourierAccount;
    }

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    public String getTrafficCourierAccount2() {
        return trafficCourierAccount2;
    }

    public void setTrafficCourierAccount2(String trafficCourierAccount2) {
        this.trafficCourierAccount2 = trafficCourierAccount2;
    }
}
