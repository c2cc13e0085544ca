/*
 * Pairs each supported unit with the suffix appended to displayed values: a space, then the degree
 * sign and letter.
 */
package com.brirodex.measure.roomtempapp;

public enum TemperatureUnit {
    CELCIUS(" \u00B0C"),
    FAHRENAYT(" \u00B0F");


    private String suffix;

    TemperatureUnit(String suffix) {
        this.suffix = suffix;
    }


    public String getSuffix() {
        return this.suffix;
    }
}
