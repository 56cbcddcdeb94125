/*
 * Holds the coordinates, city and address of the current place.
 */
package net.dortelio.colorgril.bean;

/**
 * 定位或选择的城市，以JSON存在本地
 */
public class Location {
    public double Longitudes;
    public double latitudes;
    public String city;
    // 详细地址
    public String name;
}
