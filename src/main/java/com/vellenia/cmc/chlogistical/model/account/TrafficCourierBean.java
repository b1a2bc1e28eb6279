/*
 * Serializable sign-up data for a courier: credentials, identity and licence numbers, vehicle
 * details, company link and image file paths. UserManager.register copies nine of these fields
 * into its form parameters and ignores the rest.
 */
package com.vellenia.cmc.chlogistical.model.account;

import java.io.Serializable;

public class TrafficCourierBean implements Serializable{
    public String trafficCourierAccount;
    public String verifCode;
    public String trafficPassword;
    public String trafficName;
    public String personalIdentity;
    public String drivingLicence;
    public String trafficLicense;
    public String licensePlate;
    public String companyId;
    public String trafficMode;
    public String identityStatus;
    public String identityPath;
    public String identityBackPath;
    public String drivingLicencePath;
    public String businessLicenPath;
    public String trafficLicensePath;
    public String businessLicencePath;
    public String businessLicence;
    public String phone;


}
