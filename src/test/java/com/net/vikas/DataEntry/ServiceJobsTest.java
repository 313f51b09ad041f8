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

import java.util.List;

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
        assertThat(appCache.appCaches).containsEntry("weather_api", WEATHER_URL);
        assertThat(scheduledTasks.getScheduledTasks()).anyMatch(task -> task.getTask() instanceof CronTask cron
                && cron.getExpression().equals("0 0 12 * * ?") && cron.toString().endsWith("UserSchedular.sendGreetings"));
    }

    @Test
    void greetingsMailEachEntry() throws Exception {
        userEntryMongoRepo.save(entry("Ravi", "ravi@example.com", null));
        userEntryMongoRepo.save(entry("Sita", "sita@example.com", null));
        userSchedular.sendGreetings();

        MimeMessage[] mails = smtp.getReceivedMessages();
        assertThat(mails).hasSize(2).allMatch(mail -> GreenMailUtil.getBody(mail).contains("Hey "));
        assertThat(mails[0].getSubject()).isEqualTo("Greetings from admin");
        assertThat(List.of(mails[0].getAllRecipients()[0].toString(), mails[1].getAllRecipients()[0].toString()))
                .containsExactlyInAnyOrder("ravi@example.com", "sita@example.com");
        assertThat(GreenMailUtil.getBody(mails[0]) + GreenMailUtil.getBody(mails[1])).contains("Hey Ravi", "Hey Sita");
    }

    @Test
    void adminUsersAreThoseWithAStringId() {
        assertThat(weatherService.callExternalApi()).isEqualTo("User Added Successfully: sample_user");
        userMongoRepo.save(user("other_admin", "admin@example.com", "ADMIN"));
        assertThat(userRepositoryCustom.getAdminUsers()).extracting(Users::getUsername).containsExactly("sample_user");
    }

    @Test
    void activeUsersHaveTheUserRoleAndAValidEmail() {
        userMongoRepo.saveAll(List.of(user("ann", "ann@example.com", "USER"), user("bob", "bob@example.com", "USER", "BLOCKED"),
                user("cid", "not-an-email", "USER"), user("dee", "dee@example.com", "ADMIN")));
        assertThat(userRepositoryCustom.getActiveUsers()).extracting(Users::getUsername).containsExactly("ann");
    }

    @Test
    void blockedEntriesHaveAValidEmail() {
        userEntryMongoRepo.saveAll(List.of(entry("Ravi", "ravi@example.com", "BLOCKED"), entry("Sita", null, "BLOCKED"),
                entry("Gita", "gita@", "BLOCKED"), entry("Mira", "mira@example.com", "ACTIVE")));
        assertThat(userRepositoryCustom.getBlockedUsers()).extracting(UserEntry::getName).containsExactly("Ravi");
    }

    static UserEntry entry(String name, String email, String status) {
        UserEntry entry = new UserEntry();
        entry.setName(name);
        entry.setEmail(email);
        entry.setStatus(status);
        return entry;
    }

    static Users user(String name, String email, String... roles) {
        Users user = new Users();
        user.setUsername(name);
        user.setEmail(email);
        user.setRoles(List.of(roles));
        return user;
    }
}
