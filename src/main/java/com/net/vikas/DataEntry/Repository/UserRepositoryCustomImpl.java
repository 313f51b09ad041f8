/*
 * Builds MongoTemplate queries that filter Users and UserEntry documents by role or status and by
 * the shape of the email field.
 */
package com.net.vikas.DataEntry.Repository;

import com.net.vikas.DataEntry.model.UserEntry;
import com.net.vikas.DataEntry.model.Users;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.schema.JsonSchemaObject;
import org.springframework.stereotype.Component;

@Component
public class UserRepositoryCustomImpl {

    @Autowired
    MongoTemplate mongoTemplate;

    public List<Users> getAdminUsers() {
        // Create a Query
        Query query = new Query();

        // Add ADMIN role condition
        query.addCriteria(Criteria.where("roles").in("ADMIN"));
        // Add string type check for id field
        query.addCriteria(Criteria.where("id").type(JsonSchemaObject.Type.stringType()));
        // Both criteria must hold: roles contains ADMIN, and the id field is stored with the BSON
        // string type, so documents whose id has another type are left out.
        return mongoTemplate.find(query, Users.class);
    }
    public  List<Users> getActiveUsers(){
        Query query = new Query();
        // in and nin sit on one roles criteria, so a user needs USER and neither BLOCKED nor
        // DEACTIVATE; roles [USER, BLOCKED] is excluded.
        query.addCriteria(Criteria.where("roles").in("USER").nin("BLOCKED","DEACTIVATE"));
        // The "i" option lets the uppercase character classes match lowercase addresses too.
        query.addCriteria(Criteria.where("email").regex("\\b[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b", "i"));
        return mongoTemplate.find(query,Users.class);
    }
    public  List<UserEntry> getBlockedUsers(){
        Query query = new Query();
        query.addCriteria(Criteria.where("status").is("BLOCKED"));
        // Query.addCriteria refuses a second criteria on a key it already holds, so the null check
        // and the pattern on email are joined through andOperator inside one criteria.
        query.addCriteria(Criteria.where("email").ne(null) //ignore null
                .andOperator(Criteria.where("email").regex("\\b[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b", "i"))); // validate email
        return mongoTemplate.find(query,UserEntry.class);
    }
}
