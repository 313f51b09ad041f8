/*
 * Spring Data MongoDB repository for Configuration_Entity documents with String ids; AppCache
 * loads every one of them through findAll.
 */
package com.net.vikas.DataEntry.Repository;

import com.net.vikas.DataEntry.model.Configuration_Entity;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfigurationRepository extends MongoRepository<Configuration_Entity, String> {
}
