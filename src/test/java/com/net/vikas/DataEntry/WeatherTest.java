/*
 * Checks the /Weather endpoint against the local Redis, reloading the configuration by a
 * super-admin, and Weather_Service's main method. Standard output is captured so the printed
 * result can be asserted.
 */
package com.net.vikas.DataEntry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.data.mongodb.core.query.Criteria.where;
import static org.springframework.data.mongodb.core.query.Query.query;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.net.vikas.DataEntry.model.Configuration_Entity;
import com.net.vikas.DataEntry.serivce.Weather_Service;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.redis.core.StringRedisTemplate;

@ExtendWith(OutputCaptureExtension.class)
class WeatherTest extends ServiceTest {

    @Autowired
    StringRedisTemplate redis;

    @BeforeEach
    @AfterEach
    void forgetCachedWeather() {
        // The Redis server is real and keeps its data, so the cached cities are cleared before and
        // after each test to keep one run from feeding another.
        redis.delete(List.of("Weather_Pune", "Weather_Agra", "Weather_indore"));
    }

    @Test
    void weatherIsAskedOnceThenReadFromRedis() throws Exception {
        // The call counter is shared across tests, so only its growth is compared.
        int before = weatherCalls.get();
        // The reply carries the URL the endpoint received, with the city and the configured key
        // put in place of the placeholders.
        assertThat(call(get("/Weather").param("city", "Pune"), null, 200)).contains("/v1/Pune?key=local-weather-key", "21.5");
        assertThat(call(get("/Weather").param("city", "Pune"), null, 200)).contains("/v1/Pune?key=local-weather-key");
        // The second request is served from Redis, so the endpoint is called only once.
        assertThat(weatherCalls.get()).isEqualTo(before + 1);
        // The expiry is in seconds, and allowing ten seconds below 3000 covers the time that
        // passes between the request and this check.
        assertThat(redis.getExpire("Weather_Pune")).isBetween(2990L, 3000L);
    }

    @Test
    void refreshReadsTheChangedTemplate() throws Exception {
        String admin = token("boss", "\"SUPERADMIN\"");
        // Only the stored template changes here, and the application does not see it until a
        // refresh.
        mongoTemplate.updateFirst(query(where("key").is("weather_api")), Update.update("value", weatherUrl.replace("/v1/", "/v2/")),
                Configuration_Entity.class);
        try {
            call(get("/Configuration/Refresh"), null, 403);
            call(get("/Configuration/Refresh"), token("ann", "\"USER\""), 403);
            assertThat(call(get("/Configuration/Refresh"), admin, 200)).isEqualTo("Configurations refresh and updated");
            // A city not asked for before avoids a cached answer built from the old template.
            assertThat(call(get("/Weather").param("city", "Agra"), null, 200)).contains("/v2/Agra?key=");
        } finally {
            // Restores the template and refreshes again, so later tests still get the /v1/ URL.
            mongoTemplate.updateFirst(query(where("key").is("weather_api")), Update.update("value", weatherUrl), Configuration_Entity.class);
            call(get("/Configuration/Refresh"), admin, 200);
        }
    }

    @Test
    void mainPrintsTheTimeZoneForIndore(CapturedOutput output) {
        // Port 0 keeps this second application off the running test server's port, and it uses the
        // same in-memory database.
        Weather_Service.main(new String[] {"--server.port=0", "--spring.data.mongodb.uri=" + MONGO_URI});
        assertThat(output.getOut()).contains("/v1/indore?key=local-weather-key");
    }
}
