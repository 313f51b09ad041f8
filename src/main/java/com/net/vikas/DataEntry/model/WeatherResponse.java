/*
 * Top-level weather reply: the resolved place, its timezone and a list of Day entries.
 */
package com.net.vikas.DataEntry.model;

import java.util.List;

import lombok.Data;

@Data
public class WeatherResponse {
    public String resolvedAddress;
    public String timezone;
    public List<Day> days;
}
