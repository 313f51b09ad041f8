/*
 * Exposes GET /Configuration/Refresh, which reruns AppCache.inIt so edits to the configuration
 * collection reach the in-memory map without a restart; SpringSecurity limits it to SUPERADMIN.
 */
package com.net.vikas.DataEntry.controller;

import com.net.vikas.DataEntry.cache.AppCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("Configuration")
public class ConfigurationRefresher {

    @Autowired
    AppCache appCache;

    @GetMapping("/Refresh")
    public String refreshConfiguration(){
        appCache.inIt();
        return "Configurations refresh and updated";
    }
}
