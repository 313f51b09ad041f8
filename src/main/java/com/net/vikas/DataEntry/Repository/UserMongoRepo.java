/*
 * Mongo repository for Users; findByUsername is how the controllers turn the authenticated name
 * into the stored account.
 */
package com.net.vikas.DataEntry.Repository;

import com.net.vikas.DataEntry.model.Users;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserMongoRepo extends MongoRepository<Users,String> {
    Users findByUsername(String username);
}
