/*
 * Single string key paired with a single string value.
 */
package com.vellenia.cmc.chlogistical.model.system;

public class BackStageParamBean {
    public String key;
    public String value;
}
