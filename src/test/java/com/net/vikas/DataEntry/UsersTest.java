/*
 * Checks the /DataEntry/Users API: signup and login, the routes only a super-admin may use, and
 * the update that renames the caller.
 */
package com.net.vikas.DataEntry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;

class UsersTest extends ServiceTest {

    @Test
    void signUpRefusesATakenNameAndLogInNeedsThePassword() throws Exception {
        String ann = "{\"username\":\"ann\",\"password\":\"secret\"}";
        assertThat(call(json(post("/DataEntry/Users"), ann), null, 200)).isEqualTo("User Added Successfully: ann");
        // A taken name still answers 200 and only the message changes, so a duplicate is reported
        // in the body and not in the status.
        assertThat(call(json(post("/DataEntry/Users"), ann), null, 200)).isEqualTo("User Already exits with username");
        // The stored password must differ from the plain text, which shows it is stored encoded.
        assertThat(userMongoRepo.findByUsername("ann").getPassword()).isNotEqualTo("secret");

        // A compact JWT joins its parts with dots, so the dot shows a token came back.
        assertThat(call(json(post("/DataEntry/Users/Login"), ann), null, 200)).contains(".");
        // A wrong password gives 401 with an empty body.
        assertThat(call(json(post("/DataEntry/Users/Login"), "{\"username\":\"ann\",\"password\":\"wrong\"}"), null, 401)).isEmpty();
    }

    @Test
    void superAdminRoutesNeedTheSuperAdminRole() throws Exception {
        String admin = token("boss", "\"SUPERADMIN\"");
        String user = token("ann", "\"USER\"");
        // The listing names both users but must not contain the second user's plain password.
        assertThat(call(get("/DataEntry/Users/getAllUsers"), admin, 200)).contains("\"boss\"", "\"ann\"").doesNotContain("pw-ann");
        call(get("/DataEntry/Users/getAllUsers"), user, 403);
        call(get("/DataEntry/Users/getAllUsers"), null, 403);
        // The extra character breaks the signature, so the filter leaves the request
        // unauthenticated and it gets 403.
        call(get("/DataEntry/Users/getAllUsers"), admin + "x", 403);

        String annId = userMongoRepo.findByUsername("ann").getId();
        call(delete("/DataEntry/Users/deleteById/" + annId), user, 403);
        assertThat(call(delete("/DataEntry/Users/deleteById/" + annId), admin, 200)).isEqualTo("User Deleted");
        // Deleting the same id again still answers 200, with a message instead of an error.
        assertThat(call(delete("/DataEntry/Users/deleteById/" + annId), admin, 200)).isEqualTo("User not found");
        assertThat(call(delete("/DataEntry/Users/deleteAllUsers"), admin, 200)).isEqualTo("All Users Deleted Successfully");
        assertThat(userMongoRepo.count()).isZero();
    }

    @Test
    void updateRenamesTheCallerAndKeepsNamesUnique() throws Exception {
        // A user with no roles can still update its own account.
        String ann = token("ann", "");
        token("bob", "\"USER\"");
        assertThat(call(json(put("/DataEntry/Users"), "{\"username\":\"bob\",\"password\":\"x\"}"), ann, 200))
                .isEqualTo("User Entry already exists with this username.");
        // Without a token there is no caller to update.
        assertThat(call(json(put("/DataEntry/Users"), "{\"username\":\"carl\",\"password\":\"x\"}"), null, 200))
                .isEqualTo("UserName not found");

        assertThat(call(json(put("/DataEntry/Users"), "{\"username\":\"ann\",\"password\":\"new\"}"), ann, 200))
                .isEqualTo("User Updated Successfully");
        // With no password in the body, the expected outcome is that the earlier password stays,
        // as the login below with the new name and "new" shows.
        assertThat(call(json(put("/DataEntry/Users"), "{\"username\":\"anna\"}"), ann, 200)).isEqualTo("User Updated Successfully");
        call(json(post("/DataEntry/Users/Login"), "{\"username\":\"anna\",\"password\":\"new\"}"), null, 200);
        assertThat(userMongoRepo.findByUsername("ann")).isNull();
    }
}
