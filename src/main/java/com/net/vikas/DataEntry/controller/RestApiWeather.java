/*
 * Exposes GET /Weather?city=..., passing the city straight to Weather_Service and returning its
 * WeatherResponse as JSON; Spring rejects a request without the city parameter with 400 before the
 * handler runs.
 */
package com.net.vikas.DataEntry.controller;

import com.net.vikas.DataEntry.model.WeatherResponse;
import com.net.vikas.DataEntry.serivce.Weather_Service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("Weather")
public class RestApiWeather {

    @Autowired
    Weather_Service weatherService;

    @GetMapping
    public WeatherResponse getWeather(@RequestParam String city){
        return weatherService.getWeather(city);
    }
}
