/*
 * Authenticates each request from a bearer JWT. It takes the token from the Authorization header
 * and gets the username from JWTUtils, which also checks the signature and expiry. It loads the
 * account through UserDetail_Service and puts it, with its authorities, into the SecurityContext.
 * Any failure leaves the context empty. The request is passed down the chain in every case, so the
 * later access rules decide the outcome, such as the 403 that the tests expect.
 */
package com.net.vikas.DataEntry.Filter;

import com.net.vikas.DataEntry.serivce.UserDetail_Service;
import com.net.vikas.DataEntry.utils.JWTUtils;

import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class JWTFilter extends OncePerRequestFilter {

    @Autowired
    private UserDetail_Service userDetailService;

    @Autowired
    private JWTUtils jwtUtils;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        // The check is case-sensitive and needs the space, so any other scheme or a bare token is
        // skipped and the request goes on unauthenticated.
        if (header != null && header.startsWith("Bearer ")) {
            try {
                // 7 is the length of "Bearer ", so only the token itself reaches the parser.
                UserDetails user = userDetailService.loadUserByUsername(jwtUtils.extractUsername(header.substring(7)));
                // Credentials are null because the signed token already proved who the caller is.
                // The authorities from the user's roles are what the role checks use.
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
            } catch (JwtException | IllegalArgumentException | UsernameNotFoundException e) {
                //a bad or expired token goes on unauthenticated
            }
        }
        // This line runs whether or not authentication succeeded.
        chain.doFilter(request, response);
    }
}
