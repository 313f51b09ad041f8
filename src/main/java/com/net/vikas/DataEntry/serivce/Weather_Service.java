/*
 * Gets weather for a city from Redis when it is cached, and otherwise from an HTTP weather API.
 * The URL template comes from AppCache under "weather_api", with its placeholders filled by the
 * configured key and the city. A non-null reply is stored back in Redis under the same key, so
 * later calls skip the API until that entry expires. The class also posts a fixed user JSON to a
 * local endpoint, and its main method boots the application to print one city's timezone.
 */
package com.net.vikas.DataEntry.serivce;

import com.net.vikas.DataEntry.DataEntryApplication;
import com.net.vikas.DataEntry.cache.AppCache;
import com.net.vikas.DataEntry.model.WeatherResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class Weather_Service {
    @Value("${weather.api.key}")
    private String apiKey;

    @Autowired
    AppCache appCache;

    @Autowired
    RedisService redisService;


    RestTemplate restTemplate =new RestTemplate();

    public WeatherResponse getWeather(String city){
        // The key is "Weather_" plus the city exactly as given, so "indore" and "Indore" are
        // cached separately.
        WeatherResponse weatherResponse=redisService.get("Weather_"+city,WeatherResponse.class);
        if (weatherResponse !=null){
            System.out.println("Weather fetched from redis");
            return weatherResponse;
        }else {
            String url=appCache.appCaches.get("weather_api");
            System.out.println("Weather fetched from api");
            String finalUrl=url.replace("<API_KEY>",apiKey).replace("<CITY>",city);
            // The null request entity sends a GET with no body or extra headers, and the JSON
            // reply is bound to WeatherResponse.
            ResponseEntity<WeatherResponse> response=restTemplate.exchange(finalUrl, HttpMethod.GET,null, WeatherResponse.class);
            WeatherResponse responseBody=response.getBody();
            if (responseBody !=null){
                // A null body is not cached, so it is fetched again on the next call. 3000 is the
                // expiry argument passed to RedisService.
                redisService.set("Weather_"+city,responseBody,3000l);
            }
            return responseBody;
        }

    }

/**
 * Posts the fixed JSON string with an explicit JSON content type and returns the raw response body
 * as text.
 */
public String callExternalApi(){
    String url = "http://localhost:8080/DataEntry/Users";

    // JSON body
    String requestBody = "{\n" +
            "    \"username\":\"sample_user\",\n" +
            "    \"password\":\"<PASSWORD>\",\n" +
            "     \"id\": \"101\",\n" +
            "     \"roles\":[\"ADMIN\"]   \n\n" +
            "}\n";

    // Set headers
    HttpHeaders headers = new HttpHeaders();
    headers.set("Content-Type", "application/json");

    // Combine headers and body into an HttpEntity
    HttpEntity<Object> requestEntity = new HttpEntity<>(requestBody, headers);

    // Make the POST request
    ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);

    // Return the response body
    return response.getBody();
}

    public static void main(String[] args) {
        // Starts the full Spring context first, so the bean has its injected key, cache and Redis
        // service before it is used.
        Weather_Service weatherService=SpringApplication.run(DataEntryApplication.class, args).getBean(Weather_Service.class);
        System.out.println(weatherService.getWeather("indore").getTimezone());
    }


}
