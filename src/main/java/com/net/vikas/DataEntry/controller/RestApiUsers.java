/*
 * REST endpoints under /DataEntry/Users for accounts: sign-up stores a BCrypt-hashed password,
 * login checks credentials through the AuthenticationManager and returns a JWT from JWTUtils, and
 * the other handlers update, list or delete Users documents. Updates act on the account named in
 * the security context, which JWTFilter fills from the token.
 */
package com.net.vikas.DataEntry.controller;

import com.net.vikas.DataEntry.Repository.UserMongoRepo;
import com.net.vikas.DataEntry.model.Users;
import com.net.vikas.DataEntry.serivce.UserDetail_Service;
import com.net.vikas.DataEntry.utils.JWTUtils;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/DataEntry/Users")
public class RestApiUsers {

    @Autowired
    UserMongoRepo userMongoRepo;
    /**
     * A separate BCrypt instance from the SpringSecurity bean; any BCrypt encoder can verify
     * another's hashes, so passwords encoded here still verify in the DAO provider.
     */
    PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Autowired
    private final UserDetail_Service userDetailService;

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private JWTUtils jwtUtils;

    public RestApiUsers(UserDetail_Service userDetailService) {
        this.userDetailService = userDetailService;
    }

    /**
     * Returns every Users document; SpringSecurity restricts the route to SUPERADMIN.
     */
    @GetMapping("/getAllUsers")
    public List<Users> getUsers(){
        log.info("User data find successfully");
        log.debug("User data find debug");
        return  userMongoRepo.findAll();
    }

    @PostMapping
    public String setUsers(@RequestBody Users user){
        // Only the hash is stored; the raw password from the request body is replaced before save.
        user.setPassword(passwordEncoder.encode(user.getPassword()));
        if(userMongoRepo.findByUsername(user.getUsername()) != null){
            return "User Already exits with username";
        }
        userMongoRepo.save(user);
        log.info("User saved successfully {} :",user.getUsername());
        return "User Added Successfully: " +user.getUsername();
    }

    //authenticates the user and returns a jwt
    @PostMapping("/Login")
    public ResponseEntity<String> userLogin(@RequestBody Users users){
        // authenticate throws on a wrong password or unknown user; any exception lands in the
        // catch and the method answers 401 with no body. The token subject is the name from the
        // loaded UserDetails.
        try {
            //throws an Exception if the credentials are not valid
            authenticationManager.authenticate(
                    new UsernamePasswordAuthenticationToken(users.getUsername(),users.getPassword()));

            //check the user in account and return response
            UserDetails userDetails = userDetailService.loadUserByUsername(users.getUsername());
            //call jwtutils to generate the token and return the token
            String jwt = jwtUtils.generateToken(userDetails.getUsername());
            return new ResponseEntity<>(jwt,HttpStatus.OK);
        }catch (Exception e){
            System.out.println();
        }
        return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
    }

    @PutMapping
    public String updateUsers(@RequestBody Users updatedUser){
        String userName = SecurityContextHolder.getContext().getAuthentication().getName();
        Users oldData = userMongoRepo.findByUsername(userName);
        // Rejects a new username that another account already holds; keeping one's own name passes
        // because the second test is then false.
        if(userMongoRepo.findByUsername(updatedUser.getUsername()) != null && !updatedUser.getUsername().equals(userName)){
            return "User Entry already exists with this username.";
        }
        if(oldData!= null){
            // A null or empty username or password keeps the old value; a new password is hashed
            // before it is stored.
            oldData.setUsername(updatedUser.getUsername() == null || updatedUser.getUsername().isEmpty()?oldData.getUsername():updatedUser.getUsername());
            oldData.setPassword(updatedUser.getPassword() == null || updatedUser.getPassword().isEmpty()?oldData.getPassword():passwordEncoder.encode(updatedUser.getPassword()));
            // An empty entries list in the request keeps the current list, so an update cannot
            // clear it to empty.
            oldData.setUserEntries(updatedUser.getUserEntries().isEmpty()?oldData.getUserEntries():updatedUser.getUserEntries());
            userMongoRepo.save(oldData);
            log.info("User Updated {} :",updatedUser.getUsername());
            return "User Updated Successfully";
        }
        log.info("User Not Found {} :",updatedUser.getUsername());
        return "UserName not found";
    }

    @DeleteMapping("/deleteById/{id}")
    public String deleteUserById(@PathVariable String id){
        // Existence is read before the delete so the reply tells whether the id was present;
        // SpringSecurity limits this route to SUPERADMIN.
        boolean userNotFound = userMongoRepo.findById(id).isEmpty();
        userMongoRepo.deleteById(id);
        return userNotFound ? "User not found":"User Deleted";
    }

    @DeleteMapping("/deleteAllUsers")
    public String deleteAllUsers(){
        // Removes every account; only SUPERADMIN may call it.
        userMongoRepo.deleteAll();
        return "All Users Deleted Successfully";
    }
}
