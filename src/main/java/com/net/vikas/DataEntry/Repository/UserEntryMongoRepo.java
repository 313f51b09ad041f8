/*
 * Mongo repository for UserEntry documents; the controllers look entries up by email to detect
 * duplicates and to check ownership.
 */
package com.net.vikas.DataEntry.Repository;

import com.net.vikas.DataEntry.model.UserEntry;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserEntryMongoRepo extends MongoRepository<UserEntry,String> {
    UserEntry findByEmail(String email);
    UserEntry deleteByname(String name);
}
