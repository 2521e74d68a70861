/*
 * Declares an empty class with no fields or methods.
 */
package com.elrevan.wxutils;

public class ElreVanOldWXEntryUtils {

}
