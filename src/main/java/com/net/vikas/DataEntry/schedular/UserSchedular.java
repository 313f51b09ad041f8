/*
 * Sends a fixed greeting email once a day to every stored user entry. It loads all entries from
 * the Mongo repository, builds a body with each entry's name, and passes each address, subject and
 * body to EmailService in turn.
 */
package com.net.vikas.DataEntry.schedular;

import com.net.vikas.DataEntry.Repository.UserEntryMongoRepo;
import com.net.vikas.DataEntry.model.UserEntry;
import com.net.vikas.DataEntry.serivce.EmailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class UserSchedular {

    @Autowired
    UserEntryMongoRepo userEntryMongoRepo;

    @Autowired
    EmailService emailService;


    /**
     * Spring's six-field cron starts with seconds, then minutes and hours, so this fires at
     * 12:00:00 every day. It only runs if scheduling is enabled in the application context.
     */
    @Scheduled(cron = "0 0 12 * * ?")
    public void sendGreetings(){
        System.out.println("Schedular runs");
        // All entries are loaded in one call; if the collection is empty, no mail is sent.
        List<UserEntry> allUserEntries=userEntryMongoRepo.findAll();
        for (UserEntry userEntry:allUserEntries){
            String name=userEntry.getName();
            String email=userEntry.getEmail();
            String subject="Greetings from admin";
            String body = "Hey " + name + ",\n\n" +
                    "Hope you're doing well! \ud83c\udf1f\n\n" +
                    "This is just a little note to say hi and let you know that we appreciate you.\n" +
                    "Wishing you a fantastic day ahead!\n\n" +
                    "If you ever need anything, feel free to reach out.\n\n" +
                    "**Stay awesome!** \u2728\n\n" +
                    "Best regards,\n" +
                    "Admin Team";

            // Mails go out one after another. An exception from sendEmail is not caught here, so
            // it stops the loop for the remaining users.
            emailService.sendEmail(email,subject,body);
            System.out.println("Mail send to "+ email);
        }
    }

}
