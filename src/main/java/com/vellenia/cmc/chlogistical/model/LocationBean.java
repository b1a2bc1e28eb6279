/*
 * Holds a consignment's id, type code, arrival station and inquiring company name.
 */
package com.vellenia.cmc.chlogistical.model;

public class LocationBean {
    public String consignmentType;
    public String arriveStation;
    public String inquiryCompanyName;
    public String consignmentId;
}
