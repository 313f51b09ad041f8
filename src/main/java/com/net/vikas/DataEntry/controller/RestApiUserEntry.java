/*
 * REST endpoints under /DataEntry/Entrieslist for UserEntry records tied to the logged-in account.
 * Handlers read the username that JWTFilter put in the security context, load that Users document,
 * and use its userEntries list both to return data and to check that an entry belongs to the
 * caller before it is changed or deleted. Creation saves the entry first and then appends it to
 * the user's list; the GetAll and deleteAll routes act on every entry whatever its owner.
 */
package com.net.vikas.DataEntry.controller;

import com.net.vikas.DataEntry.Repository.UserEntryMongoRepo;
import com.net.vikas.DataEntry.Repository.UserMongoRepo;
import com.net.vikas.DataEntry.model.UserEntry;
import com.net.vikas.DataEntry.model.Users;
import com.net.vikas.DataEntry.serivce.UserDetail_Service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/DataEntry/Entrieslist")
public class RestApiUserEntry {

    @Autowired
    private UserEntryMongoRepo userEntryMongoRepo;
    @Autowired
    private UserMongoRepo userMongoRepo;
    @Autowired
    private UserDetail_Service userDetailService;

    @GetMapping("/GetAll")
    public ResponseEntity<?> getAllEntry(){
        // SpringSecurity restricts this route to SUPERADMIN; it returns every stored entry, not
        // just the caller's, and 404 when the collection is empty.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String userName = authentication.getName();
        Users users = (Users) userDetailService.loadUserByUsername(userName);
        List<UserEntry> allUserEntries = userEntryMongoRepo.findAll();
        if(allUserEntries != null && !allUserEntries.isEmpty()){
            return new ResponseEntity<>(allUserEntries, HttpStatus.OK);
        }
        return new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    @GetMapping
    public ResponseEntity<?> getEntry(){
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String userName = authentication.getName();
        Users user = userMongoRepo.findByUsername(userName);
        // Entries come from the user document's own list, so only entries linked to this account
        // are returned; an empty or null list gives 204.
        List<UserEntry> userData = user.getUserEntries();
        if(userData != null && !userData.isEmpty()){
            return new ResponseEntity<>(userData,HttpStatus.OK);
        }
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }


    @PostMapping
    public ResponseEntity<?> setEntries(@RequestBody UserEntry userEntry) {
        try {
            // Get current authenticated user from JWT
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            if (authentication == null || !authentication.isAuthenticated()) {
                return ResponseEntity.status(HttpStatus.UNAUTHORIZED)
                        .body("User not authenticated");
            }

            String userName = authentication.getName(); // Username from JWT
            Users user = userMongoRepo.findByUsername(userName);
            if (user == null) {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body("User not found");
            }

            // Check if entry already exists for same email
            UserEntry existing = userEntryMongoRepo.findByEmail(userEntry.getEmail());
            // Email acts as a unique key across all entries, so a second entry with the same email
            // is rejected with 409 even when another user owns the first.
            if (existing != null) {
                return ResponseEntity.status(HttpStatus.CONFLICT)
                        .body("Entry already exists with this email");
            }


            // Save the new entry
            UserEntry savedEntry = userEntryMongoRepo.save(userEntry);

            // Link entry with user
            if (user.getUserEntries() == null) {
                user.setUserEntries(new ArrayList<>());
            }
            // The entry is saved before linking so the list gets the stored copy that save
            // returns; the user must then be saved too, or the link is lost.
            user.getUserEntries().add(savedEntry);
            userMongoRepo.save(user);

            return ResponseEntity.status(HttpStatus.CREATED)
                    .body("Entry added successfully for " + savedEntry.getName());

        } catch (Exception e) {
            // Any failure in a lookup or save becomes a 500 whose body carries the exception
            // message.
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Error: " + e.getMessage());
        }
    }


    @PutMapping
    public ResponseEntity<?> updateEntries(@RequestBody UserEntry newEntry){
        Users user = userMongoRepo.findByUsername(SecurityContextHolder.getContext().getAuthentication().getName());
        UserEntry oldData = userEntryMongoRepo.findByEmail(newEntry.getEmail());
        // The entry is updated only if its email matches a stored entry and that entry is in the
        // caller's list, which List.contains checks through UserEntry's equals.
        if(oldData != null && user.getUserEntries().contains(oldData)){
            // Each field keeps its old value when the request leaves it null; because the lookup
            // was by email, the email stays the same in practice.
            oldData.setEmail(newEntry.getEmail() != null ? newEntry.getEmail() : oldData.getEmail());
            oldData.setName(newEntry.getName() != null ? newEntry.getName() : oldData.getName());
            oldData.setStatus(newEntry.getStatus() != null ? newEntry.getStatus() : oldData.getStatus());
            userEntryMongoRepo.save(oldData);
            String result = "Entries Updated successfully of " +newEntry.getName();
            return new ResponseEntity<>(result,HttpStatus.OK);
        }
        return new ResponseEntity<>("User not found with email",HttpStatus.NO_CONTENT);
    }
    @DeleteMapping
    public ResponseEntity<?> deleteEntries(@RequestParam String id) {
        Users user = userMongoRepo.findByUsername(SecurityContextHolder.getContext().getAuthentication().getName());
        // findById gives an Optional; filter empties it when the entry is not in the caller's
        // list, so a missing id and another user's id both give 400.
        if(userEntryMongoRepo.findById(id).filter(user.getUserEntries()::contains).isEmpty()){
            return new ResponseEntity<>("No User presented with this id",HttpStatus.BAD_REQUEST);
        }
        userEntryMongoRepo.deleteById(id);
        return new ResponseEntity<>("User Deleted ",HttpStatus.OK);
    }

    @DeleteMapping("/deleteAll")
    public String deleteAllEntries(){
        // Removes every UserEntry document of all users; SpringSecurity allows this route only to
        // SUPERADMIN.
        userEntryMongoRepo.deleteAll();
        return "All Users Entries Deleted Successfully";
    }
}
