/*
 * Checks the /DataEntry/Entrieslist API. Each caller sees and changes only their own entries,
 * while listing or deleting every entry needs the SUPERADMIN role.
 */
package com.net.vikas.DataEntry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;

class EntriesTest extends ServiceTest {

    @Test
    void entriesBelongToTheCaller() throws Exception {
        String ann = token("ann", "\"USER\"");
        String bob = token("bob", "\"USER\"");
        // Without a token the request is refused with 403, and an empty list answers 204 with no
        // body.
        call(get("/DataEntry/Entrieslist"), null, 403);
        call(get("/DataEntry/Entrieslist"), ann, 204);
        call(json(post("/DataEntry/Entrieslist"), "{\"name\":\"Ravi\",\"email\":\"ravi@example.com\",\"status\":\"ACTIVE\"}"), ann, 201);
        // status is optional in the request body.
        call(json(post("/DataEntry/Entrieslist"), "{\"name\":\"Sita\",\"email\":\"sita@example.com\"}"), ann, 201);
        // The email is already used by another user's entry, so the expected 409 shows that entry
        // emails are unique across all users.
        call(json(post("/DataEntry/Entrieslist"), "{\"name\":\"Other\",\"email\":\"sita@example.com\"}"), bob, 409);
        call(get("/DataEntry/Entrieslist"), bob, 204);
        String sitaId = userEntryMongoRepo.findByEmail("sita@example.com").getId();
        // The second user has no entry with this email, so the update is expected to change
        // nothing and answer 204.
        call(json(put("/DataEntry/Entrieslist"), "{\"name\":\"Bob's\",\"email\":\"sita@example.com\"}"), bob, 204);
        // Deleting another user's entry by its id is expected to fail with 400.
        call(delete("/DataEntry/Entrieslist").param("id", sitaId), bob, 400);

        // Updates find the caller's entry by its email and change its name and status.
        call(json(put("/DataEntry/Entrieslist"), "{\"name\":\"Ravi K\",\"email\":\"ravi@example.com\",\"status\":\"BLOCKED\"}"), ann, 200);
        assertThat(call(get("/DataEntry/Entrieslist"), ann, 200))
                .contains("\"name\":\"Ravi K\"", "\"status\":\"BLOCKED\"", "\"name\":\"Sita\"");

        // The expected body includes a trailing space, and deleting the same id again gives 400.
        assertThat(call(delete("/DataEntry/Entrieslist").param("id", sitaId), ann, 200)).isEqualTo("User Deleted ");
        call(delete("/DataEntry/Entrieslist").param("id", sitaId), ann, 400);
        assertThat(call(get("/DataEntry/Entrieslist"), ann, 200)).contains("Ravi K").doesNotContain("Sita");
    }

    @Test
    void allEntriesAreForTheSuperAdmin() throws Exception {
        String admin = token("boss", "\"SUPERADMIN\"");
        String user = token("ann", "\"USER\"");
        // With no entries stored at all, the super-admin's GetAll answers 404.
        call(get("/DataEntry/Entrieslist/GetAll"), admin, 404);
        call(json(post("/DataEntry/Entrieslist"), "{\"name\":\"Ravi\",\"email\":\"ravi@example.com\"}"), user, 201);
        call(get("/DataEntry/Entrieslist/GetAll"), user, 403);
        assertThat(call(get("/DataEntry/Entrieslist/GetAll"), admin, 200)).contains("ravi@example.com");

        call(delete("/DataEntry/Entrieslist/deleteAll"), user, 403);
        assertThat(call(delete("/DataEntry/Entrieslist/deleteAll"), admin, 200)).isEqualTo("All Users Entries Deleted Successfully");
        // After deleteAll, even the ordinary user's own list is empty.
        call(get("/DataEntry/Entrieslist"), user, 204);
    }
}
