/*
 * Holds Chinese display labels for meter and kilometer distance units as constants.
 */
package cn.melledor.dimeng.utils;

public class ChString {
    public static final String Meter="米";
    public static final String Kilometer="公里";
}
