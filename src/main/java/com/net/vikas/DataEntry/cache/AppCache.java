/*
 * Holds configuration key/value pairs from MongoDB in a synchronized map, loaded once after
 * injection and loaded again whenever the refresh endpoint calls inIt.
 */
package com.net.vikas.DataEntry.cache;

import com.net.vikas.DataEntry.Repository.ConfigurationRepository;
import com.net.vikas.DataEntry.model.Configuration_Entity;

import jakarta.annotation.PostConstruct;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppCache {

    @Autowired
    ConfigurationRepository configurationRepository;

    public Map<String,String> appCaches = Collections.synchronizedMap(new HashMap<>());

    @PostConstruct
    public void inIt(){
        List<Configuration_Entity> allConfigurations =  configurationRepository.findAll();
        for(Configuration_Entity configuration: allConfigurations){
            appCaches.put(configuration.getKey(),configuration.getValue());
        }
        // put only adds or overwrites, so keys deleted from the collection would stay; retainAll
        // drops them. Example: cache {a,b}, stored {a,c} gives {a,c}.
        appCaches.keySet().retainAll(allConfigurations.stream().map(Configuration_Entity::getKey).toList());
    }
}
