/*
 * Holds one goods line of a consignment, with count and weight kept as display text.
 */
package com.vellenia.cmc.chlogistical.model;

public class ConsignmentDetailsBean {

    public String goodsName;
    public String goodsType;
    public String countText;
    public String weightText;
    public String consignmentId;
    public String consignmentDetailId;
}
