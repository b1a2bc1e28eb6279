/*
 * Empty class: declares no fields, methods or supertype beyond Object.
 */
package com.vellenia.cmc.chlogistical.activity.base;

public class TransparentActivity {

}
