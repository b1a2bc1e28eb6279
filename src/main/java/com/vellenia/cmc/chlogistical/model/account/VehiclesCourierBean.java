/*
 * Plain holder for one vehicle's mode, status, description, licence, plate, licence image path,
 * type and date; it is not Serializable.
 */
package com.vellenia.cmc.chlogistical.model.account;

public class VehiclesCourierBean {
    public String trafficMode;
    public String trafficStatus;
    public String vehicleInfo;
    public String weightCarrying;
    public String trafficLicense;
    public String licensePlate;
    public String trafficLicense_path;
    public String vehicleType;
    public String vehicleDate;

}
