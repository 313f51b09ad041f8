/*
 * Holds one day's weather values from a forecast reply; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.net.vikas.DataEntry.model;

import lombok.Data;

@Data
class Day {
    public String datetime;
    public double temp;
    public double feelslike;
    public double humidity;
    public int windspeed;
    public String sunrise;
    public String sunset;
    public String description;
    public String icon;
}
