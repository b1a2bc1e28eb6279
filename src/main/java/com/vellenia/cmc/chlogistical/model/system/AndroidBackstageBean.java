/*
 * Record tied to a phone brand and version; setpNumber is an Integer, so it can be null, unlike a
 * primitive.
 */
package com.vellenia.cmc.chlogistical.model.system;

public class AndroidBackstageBean {
    public String params;
    public String phoneBrand;
    public String title;
    public String stepImgs;
    public String skipAcitivity;
    public Integer setpNumber;
    public String phoneVersion;
    public String skipPkg;
    public String setStep;
}
