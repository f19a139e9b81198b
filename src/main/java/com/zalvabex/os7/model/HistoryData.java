/*
 * Stores a city name with its cityLat and cityLog strings, all public and assigned once by the
 * constructor, with no parsing or checks.
 */
package com.zalvabex.os7.model;

public class HistoryData {
    public String cityName;
    public String cityLat;
    public String cityLog;

    public HistoryData(String cityName, String cityLat, String cityLog){
        this.cityName = cityName;
        this.cityLat = cityLat;
        this.cityLog = cityLog;
    }


}
