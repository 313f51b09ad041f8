/*
 * Issues and reads HMAC-signed JWTs whose subject is the username. The signing key is built from
 * the jwt.secret property on each call, so issuing and checking always use the same bytes.
 */
package com.net.vikas.DataEntry.utils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JWTUtils {

    @Value("${jwt.secret}")
    private String secret;

    @Value("${jwt.expiration}")
    private long expirationMillis;

    private SecretKey key(){
        // jjwt's hmacShaKeyFor rejects a secret shorter than 256 bits, that is 32 UTF-8 bytes, and
        // signWith picks HS256, HS384 or HS512 from the key size.
        return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    public String generateToken(String username){
        Date now = new Date();
        return Jwts.builder()
                .subject(username)
                .issuedAt(now)
                .expiration(new Date(now.getTime() + expirationMillis))
                .signWith(key())
                .compact();
    }

    //throws a JwtException if the token is not signed with our key or has expired
    public String extractUsername(String token){
        return Jwts.parser().verifyWith(key()).build().parseSignedClaims(token).getPayload().getSubject();
    }
}
