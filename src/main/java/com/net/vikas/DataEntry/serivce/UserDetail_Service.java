/*
 * Loads accounts for Spring Security by username from MongoDB. JWTFilter uses it on every request
 * that carries a token.
 */
package com.net.vikas.DataEntry.serivce;

import com.net.vikas.DataEntry.Repository.UserMongoRepo;
import com.net.vikas.DataEntry.model.Users;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component
public class UserDetail_Service implements UserDetailsService {

    @Autowired
    UserMongoRepo userMongoRepo;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        // The repository gives null when no user has that name, and the check below turns that
        // into the exception.
        Users user = userMongoRepo.findByUsername(username);
        if (user == null) {
            // JWTFilter catches this exception, so a token for a deleted or renamed user just
            // leaves the request unauthenticated.
            throw new UsernameNotFoundException("User not found with username: " + username);
        }
        // Users implements UserDetails, so the stored document is returned as it is.
        return user;
    }
}
