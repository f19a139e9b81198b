package com.zalvabex.os7.model;

import java.util.ArrayList;

/**
 * The daily-forecast answer (OpenWeatherMap's "forecast/daily" call): one List entry a day,
 * temperatures in Kelvin.
 */
public class DailyWeatherModels {
    private String cod;
    private ArrayList<List> list;

    public String getCod() {
        return cod;
    }

    public ArrayList<List> getList() {
        return list;
    }

    public static class List {
        private long dt;
        private Temp temp;
        private ArrayList<Weather> weather;

        public long getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }
    }

    public static class Temp {
        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }

    public static class Weather {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
