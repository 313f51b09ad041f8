/*
 * Checks the application's background parts against the in-memory MongoDB. It covers the
 * configuration cache filled at startup, the scheduled greeting mail and the custom repository
 * queries. Mail goes to a GreenMail SMTP server registered as a JUnit extension, and each test
 * reads the mails that server received.
 */
package com.net.vikas.DataEntry;

import static org.assertj.core.api.Assertions.assertThat;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.net.vikas.DataEntry.Repository.UserRepositoryCustomImpl;
import com.net.vikas.DataEntry.cache.AppCache;
import com.net.vikas.DataEntry.model.UserEntry;
import com.net.vikas.DataEntry.model.Users;
import com.net.vikas.DataEntry.schedular.UserSchedular;
import com.net.vikas.DataEntry.serivce.Weather_Service;

import jakarta.mail.internet.MimeMessage;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

class ServiceJobsTest extends ServiceTest {

    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP);

    @Autowired
    AppCache appCache;
    @Autowired
    ScheduledTaskHolder scheduledTasks;
    @Autowired
    UserSchedular userSchedular;
    @Autowired
    UserRepositoryCustomImpl userRepositoryCustom;
    @Autowired
    Weather_Service weatherService;

    @Test
    void startLoadsTheConfigurationAndSchedulesTheGreetings() {
        // The weather_api document seeded in ServiceTest must already be in the cache, which shows
        // that the configuration is loaded at startup.
        assertThat(appCache.appCaches).containsEntry("weather_api", weatherUrl);
        // Spring's six-field cron "0 0 12 * * ?" fires every day at 12:00:00. The task is found by
        // its string ending with the scheduled method's name.
        assertThat(scheduledTasks.getScheduledTasks()).anyMatch(task -> task.getTask() instanceof CronTask cron
                && cron.getExpression().equals("0 0 12 * * ?") && cron.toString().endsWith("UserSchedular.sendGreetings"));
    }

    @Test
    void greetingsMailEachEntry() throws Exception {
        insert("userEntry", "{name: 'Ravi', email: 'ravi@example.com'}", "{name: 'Sita', email: 'sita@example.com'}");
        // Calls the job directly instead of waiting for the cron time.
        userSchedular.sendGreetings();

        // One mail per entry, both with the same subject.
        assertThat(smtp.getReceivedMessages()).extracting(MimeMessage::getSubject).containsExactly("Greetings from admin", "Greetings from admin");
        // Each recipient is paired with the first line of its body, so every entry gets a greeting
        // addressed by its own name.
        assertThat(smtp.getReceivedMessages()).extracting(mail -> GreenMailUtil.getAddressList(mail.getAllRecipients()) + " "
                + GreenMailUtil.getBody(mail).lines().findFirst().get()).containsExactlyInAnyOrder("ravi@example.com Hey Ravi,", "sita@example.com Hey Sita,");
    }

    @Test
    void adminUsersAreThoseWithAStringId() {
        assertThat(userRepositoryCustom.getAdminUsers()).isEmpty();
        // The call is expected to sign up a user named sample_user and return the signup message.
        assertThat(weatherService.callExternalApi()).isEqualTo("User Added Successfully: sample_user");
        // The admin inserted raw, without going through the application, is expected to be left
        // out of the admin query.
        insert("users", "{username: 'other_admin', roles: ['ADMIN']}");
        assertThat(userRepositoryCustom.getAdminUsers()).extracting(Users::getUsername).containsExactly("sample_user");
    }

    @Test
    void activeUsersHaveTheUserRoleAndAValidEmail() {
        insert("users", "{username: 'ann', email: 'ann@example.com', roles: ['USER']}",
                "{username: 'bob', email: 'bob@example.com', roles: ['USER', 'BLOCKED']}",
                "{username: 'cid', email: 'not-an-email', roles: ['USER']}", "{username: 'dee', email: 'dee@example.com', roles: ['ADMIN']}");
        // Only the first user qualifies: the second is also BLOCKED, the third has an invalid
        // email, and the fourth lacks the USER role.
        assertThat(userRepositoryCustom.getActiveUsers()).extracting(Users::getUsername).containsExactly("ann");
    }

    @Test
    void blockedEntriesHaveAValidEmail() {
        insert("userEntry", "{name: 'Ravi', email: 'ravi@example.com', status: 'BLOCKED'}", "{name: 'Sita', status: 'BLOCKED'}",
                "{name: 'Gita', email: 'gita@', status: 'BLOCKED'}", "{name: 'Mira', email: 'mira@example.com', status: 'ACTIVE'}");
        // Only the first entry qualifies: the second has no email, the third's email is invalid,
        // and the fourth is not BLOCKED.
        assertThat(userRepositoryCustom.getBlockedUsers()).extracting(UserEntry::getName).containsExactly("Ravi");
    }

    /**
     * Writes raw documents straight into a collection, bypassing the entity mapping.
     * Document.parse accepts single quotes and unquoted keys.
     */
    void insert(String collection, String... documents) {
        for (String document : documents) {
            mongoTemplate.insert(Document.parse(document), collection);
        }
    }
}
