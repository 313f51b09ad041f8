/*
 * An account stored in MongoDB that also serves as its own Spring Security UserDetails. Lombok's
 * @Data supplies getUsername and getPassword. Roles are stored as bare names, and the user's
 * entries are linked by reference instead of being embedded.
 */
package com.net.vikas.DataEntry.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.DocumentReference;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@Data
@Document
public class Users implements UserDetails {
    private String id;
    private String username;
    private String password;
    private String email;
    /**
     * Starts empty, so a user signed up without roles has no authorities.
     */
    private List<String> roles = new ArrayList<>();
    @DocumentReference
    private List<UserEntry> userEntries = new ArrayList<>();

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Adds the prefix that role checks expect, for example "SUPERADMIN" becomes
        // "ROLE_SUPERADMIN".
        return roles.stream().map(role -> new SimpleGrantedAuthority("ROLE_" + role)).toList();
    }
}
