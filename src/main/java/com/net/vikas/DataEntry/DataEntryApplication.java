/*
 * Starts the Spring Boot application, and @EnableScheduling turns on the @Scheduled methods, such
 * as the daily greeting job that the tests look for.
 */
package com.net.vikas.DataEntry;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class DataEntryApplication {

    public static void main(String[] args) {
        SpringApplication.run(DataEntryApplication.class, args);
    }
}
