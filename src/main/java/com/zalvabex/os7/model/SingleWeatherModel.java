/*
 * Plain data holder filled by Gson from the JSON answer, as LocationActivity does: Gson matches
 * each field name to a JSON key, so renaming a field silently leaves it null. The nested static
 * classes mirror the nested JSON objects, and there are only getters, no setters.
 */
package com.zalvabex.os7.model;

import java.util.ArrayList;

/**
 * The current-weather answer (OpenWeatherMap's "weather" call). Numbers are read as text; the
 * temperatures are in Kelvin.
 */
public class SingleWeatherModel {
    /**
     * The answer code, kept as text; LocationActivity accepts a city only when this equals "200",
     * ignoring case.
     */
    private String cod;
    private String name;
    private String dt;
    /**
     * Its lat and lon strings become the stored current location when a search succeeds.
     */
    private Coord coord;
    private Main main;
    private Wind wind;
    /**
     * A list because the JSON "weather" key holds an array; Gson leaves it null if the answer
     * lacks that key.
     */
    private ArrayList<Weather> weather;

    public String getCod() {
        return cod;
    }

    public String getName() {
        return name;
    }

    public String getDt() {
        return dt;
    }

    public Coord getCoord() {
        return coord;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }

    public static class Coord {
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }

    public static class Main {
        private String temp;
        /**
         * The underscores match the JSON keys temp_min and temp_max, which Gson maps by exact
         * field name.
         */
        private String temp_min;
        private String temp_max;
        private String humidity;
        private String pressure;

        public String getTemp() {
            return temp;
        }

        public String getTemp_min() {
            return temp_min;
        }

        public String getTemp_max() {
            return temp_max;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPressure() {
            return pressure;
        }
    }

    public static class Wind {
        private String speed;
        private String deg;

        public String getSpeed() {
            return speed;
        }

        public String getDeg() {
            return deg;
        }
    }

    public static class Weather {
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
