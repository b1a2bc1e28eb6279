/*
 * Holds one requirement line with totals, steel attributes and goods info, nesting a
 * SteelStandardBean and the list of ConsignmentDetailsBean entries for it.
 */
package com.vellenia.cmc.chlogistical.model;

import java.util.List;

public class RequirementBean {
    public String requirementId;
    public String requirementDetailId;
    public int totalCount;
    public double totalWeight;
    public String countText;
    public String weightText;
    public String steelType;
    public String steelTypeName;
    public String steelMaterials;
    public String steelStandard;
    public double steelLength;
    public String toleranceInfo;
    public String steelToleranceId;
    public String steelToleranceInfo;
    public String steelbatchno;
    public String steelcount;
    public String steelweight;
    public String deliveryDate;
    public String goodsType;
    public String goodsNumber;
    public String goodsImagePath;
    public double whfweight;
    public SteelStandardBean steelStandardInfo;
    public String consignmentId;
    public List<ConsignmentDetailsBean> consignmentDetails;
    /**
     * Private and false by default; it changes only through setDisplayDetail and is read through
     * hasDisplayDetail, unlike the public fields around it.
     */
    private boolean displayDetail = false;
    public String info;

    public boolean hasDisplayDetail() {
        return displayDetail;
    }

    public void setDisplayDetail(boolean displayDetail) {
        this.displayDetail = displayDetail;
    }
}
