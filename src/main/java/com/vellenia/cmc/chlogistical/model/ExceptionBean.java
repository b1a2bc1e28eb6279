/*
 * Serializable record of arrived and surface-exception counts and weights for one consignment
 * detail; counts are strings, and weights are primitive floats that default to 0.
 */
package com.vellenia.cmc.chlogistical.model;

import java.io.Serializable;

public class ExceptionBean implements Serializable {

    public String consignmentDetailId;
    public String arriveCount;
    public float arriveWeight;
    public String surfaceExceptionCount;
    public float surfaceExceptionWeight;
    public String remark;
    public String imagePath;
}
