/*
 * Update details for the app; both boolean flags default to false when unset.
 */
package com.vellenia.cmc.chlogistical.model.system;

import java.io.Serializable;

public class VersionBean implements Serializable {
	public String url;
	public String changelog;
	public String title;
	public boolean mustUpgrade;
	public boolean isUpdate;
}
