/*
 * A key/value setting in the "configuration" collection, such as the weather_api URL template.
 */
package com.net.vikas.DataEntry.model;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document(collection = "configuration")
public class Configuration_Entity {
    private String key;
    private String value;
}
