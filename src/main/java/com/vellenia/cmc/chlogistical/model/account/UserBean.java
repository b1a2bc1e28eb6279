/*
 * Serializable profile of a courier account, with company membership, identity verification states
 * and the login token. Unlike TrafficCourierBean's licensePlate, the plate field here is named
 * LicencePlate with a capital L.
 */
package com.vellenia.cmc.chlogistical.model.account;

import java.io.Serializable;

public class UserBean implements Serializable{
    public String trafficCourierAccount;
    public String trafficName;
    public String personalIdentity;
    public String drivingLicence;
    public String trafficMode;

    public String trafficCourierType;
    public String companyId;//公司ID
    public String companyName;//公司名称
    public String companyIdentityStatus;
    public String token;//用户登录标识

    public String LicencePlate;
    public String userType;
    public String identityStatus;
    public String drivingLicencePath;
    public String identityPath;
    public String phone;

}
