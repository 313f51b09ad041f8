/*
 * An entry with a name, email and status, kept in the "userEntry" collection.
 */
package com.net.vikas.DataEntry.model;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Document
public class UserEntry {
    private String id;
    private String name;
    private String email;
    private String status;
}
