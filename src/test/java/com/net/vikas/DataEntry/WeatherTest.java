package com.net.vikas.DataEntry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.net.vikas.DataEntry.serivce.Weather_Service;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.StringRedisTemplate;

@ExtendWith(OutputCaptureExtension.class)
class WeatherTest extends ServiceTest {

    @Value("${weather.api.key}")
    String apiKey;

    @Autowired
    StringRedisTemplate redis;

    @Test
    void weatherIsAskedOnceThenReadFromRedis() throws Exception {
        redis.delete("Weather_Pune");
        int before = weatherCalls.get();
        assertThat(call(get("/Weather").param("city", "Pune"), null, 200)).contains("Pune?key=" + apiKey, "21.5");
        assertThat(call(get("/Weather").param("city", "Pune"), null, 200)).contains("Pune?key=" + apiKey);
        assertThat(weatherCalls.get()).isEqualTo(before + 1);
        assertThat(redis.getExpire("Weather_Pune")).isBetween(1L, 3000L);
    }

    @Test
    void refreshReadsTheChangedTemplate() throws Exception {
        redis.delete("Weather_Agra");
        setWeatherApi(WEATHER_URL.replace("/v1/", "/v2/"));
        try {
            call(get("/Configuration/Refresh"), null, 403);
            call(get("/Configuration/Refresh"), token("ann", "\"USER\""), 403);
            assertThat(call(get("/Configuration/Refresh"), token("boss", "\"SUPERADMIN\""), 200))
                    .isEqualTo("Configurations refresh and updated");
            assertThat(call(get("/Weather").param("city", "Agra"), null, 200)).contains("/v2/Agra?key=" + apiKey);
        } finally {
            setWeatherApi(WEATHER_URL);
            call(get("/Configuration/Refresh"), token("root", "\"SUPERADMIN\""), 200);
        }
    }

    @Test
    void mainPrintsTheTimeZoneForIndore(CapturedOutput output) {
        redis.delete("Weather_indore");
        Weather_Service.main(new String[] {"--server.port=0", "--spring.data.mongodb.uri=" + MONGO_URI});
        assertThat(output.getOut()).contains("/v1/indore?key=" + apiKey);
    }
}
