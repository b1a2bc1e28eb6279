/*
 * Declares one custom permission name as a string constant under the app's package.
 */
package com.vellenia.cmc.chlogistical;

public final class Manifest {
    public static final class permission {
        public static final String chlogistical = "getui.permission.GetuiService.com.vellenia.cmc.chlogistical";
    }
}
