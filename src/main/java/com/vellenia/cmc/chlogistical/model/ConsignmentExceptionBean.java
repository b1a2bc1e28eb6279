/*
 * Pairs an ExceptionBean detail with the steel attributes, image path and timestamps of an
 * exception record for one consignment.
 */
package com.vellenia.cmc.chlogistical.model;

public class ConsignmentExceptionBean {

    public ExceptionBean consignmentExceptionDetail;
    public String consignmentId;
    public String steelType;
    public String steelMaterials;
    public String steelStandard;
    public String steelLength;
    public String toleranceInfo;
    public String steelToleranceInfo;
    public String steelBatchno;
    public String steelCount;
    public String imagePath;
    public String createTime;
    public String modifyTime;
    public String modifySource;
    /**
     * seq and isenable are boxed, so they stay null when unset.
     */
    public Long seq;
    public Short isenable;
}
