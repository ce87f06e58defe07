/*
 * Declares an empty public class with no fields or methods.
 */
package com.jc.intelligentfire.utils;

public class MBitMapUtils {

}
