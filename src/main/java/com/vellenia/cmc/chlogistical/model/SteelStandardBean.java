/*
 * Describes one steel standard: its name, width values kept as strings and a numeric theoretical
 * weight.
 */
package com.vellenia.cmc.chlogistical.model;

public class SteelStandardBean {

    public String steelStandardId;
    public String steelStandardName;
    public String width;
    public String widthRange;
    public double theoreticalWeight;
    public String description;
    public String modifySource;
    public String cacheKey;
}
