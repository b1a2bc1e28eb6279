/*
 * A public class with no fields or methods.
 */
package com.vellenia.cmc.chlogistical.task;

public class test {
}
