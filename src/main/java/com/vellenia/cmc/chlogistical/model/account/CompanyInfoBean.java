/*
 * Serializable holder pairing a company's identifier with its display name.
 */
package com.vellenia.cmc.chlogistical.model.account;

import java.io.Serializable;

public class CompanyInfoBean implements Serializable {
    public String companyId;
    public String companyName;
}
