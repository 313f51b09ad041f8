/*
 * Sets up stateless, token-based web security: JWTFilter runs before the username/password filter,
 * path rules decide which requests need a login or a role, and a DAO provider checks credentials
 * from UserDetail_Service against BCrypt hashes. The AuthenticationManager bean exposed here is
 * what the login endpoint calls.
 */
package com.net.vikas.DataEntry.config;

import com.net.vikas.DataEntry.Filter.JWTFilter;
import com.net.vikas.DataEntry.serivce.UserDetail_Service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableWebSecurity
public class SpringSecurity {

    private final UserDetail_Service userDetailService;
    private final JWTFilter jwtFilter;
    public SpringSecurity(UserDetail_Service userDetailService,JWTFilter jwtFilter){
        this.userDetailService=userDetailService;
        this.jwtFilter=jwtFilter;
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF protection is off and no HTTP session is created, so each request must carry its
        // own credentials, which JWTFilter turns into the security context.
        http.csrf(csrf -> csrf.disable()).
                sessionManagement(session -> session.
                        sessionCreationPolicy(SessionCreationPolicy.STATELESS)).
                authorizeHttpRequests(
                        request -> request.requestMatchers("/public/**")
                                .permitAll().
                                requestMatchers("/DataEntry/Entrieslist")
                                .authenticated()
                                .requestMatchers("/DataEntry/Entrieslist/GetAll",
                                        "/DataEntry/Entrieslist/deleteAll",
                                        "/DataEntry/Users/getAllUsers",
                                        "/DataEntry/Users/deleteAllUsers",
                                        "/DataEntry/Users/deleteById/**",
                                        "/Configuration/Refresh"
                                ).hasRole("SUPERADMIN")
                                .requestMatchers("/DataEntry/Users/delete").hasRole("ADMIN")
                                .anyRequest()
                                .permitAll())
                .authenticationProvider(authenticationProvider())
                .addFilterBefore(jwtFilter, UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    @Bean
    public DaoAuthenticationProvider authenticationProvider(){
        // Looks users up by name through UserDetail_Service and compares the submitted password
        // with the stored hash using the BCrypt encoder below.
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
        provider.setUserDetailsService(userDetailService);
        provider.setPasswordEncoder(passwordEncoder());
        return provider;

    }

    @Bean
    public PasswordEncoder passwordEncoder(){
        // BCrypt salts each hash, so encoding the same password twice gives different strings;
        // comparison must go through matches, not equals.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration config)
            throws Exception {
        return config.getAuthenticationManager();
    }

}
