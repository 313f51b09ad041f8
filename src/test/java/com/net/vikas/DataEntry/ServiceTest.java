/*
 * Shared base of the integration tests. A MongoDB server in memory is started when the class
 * loads. A small HTTP weather endpoint is started, and weather_api is seeded with its URL
 * template, before the Spring context is built. The application's MongoDB URI is pointed at that
 * server. Each test starts with empty users and userEntry collections, and the helpers sign up,
 * log in and send requests through MockMvc with or without a bearer token.
 */
package com.net.vikas.DataEntry;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.mongodb.client.MongoClients;
import com.net.vikas.DataEntry.Repository.UserEntryMongoRepo;
import com.net.vikas.DataEntry.Repository.UserMongoRepo;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The service on port 8080, with an in-memory MongoDB, the local Redis and a weather endpoint that answers its request as the time zone. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
public abstract class ServiceTest {

    /**
     * Bound to a free port when the class loads and kept for the whole JVM, so every subclass and
     * the cached Spring context share one database.
     */
    static final String MONGO_URI = new MongoServer(new MemoryBackend()).bindAndGetConnectionString();
    /**
     * Never reset between tests, so tests compare it before and after a request.
     */
    static final AtomicInteger weatherCalls = new AtomicInteger();
    /**
     * Set in services(). It holds the <CITY> and <API_KEY> placeholders that the application fills
     * in.
     */
    static String weatherUrl;

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected MongoTemplate mongoTemplate;
    @Autowired
    protected UserMongoRepo userMongoRepo;
    @Autowired
    protected UserEntryMongoRepo userEntryMongoRepo;

    /**
     * Runs before the context is created, so the configuration document exists by the time the
     * application loads it at startup.
     */
    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below to build the URL.
        HttpServer weather = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        weather.createContext("/", exchange -> {
            weatherCalls.incrementAndGet();
            // Echoes the requested URI as the time zone, so tests can see exactly which URL the
            // service built. For example, a Pune request shows /v1/Pune?key=... in the reply.
            byte[] body = ("{\"timezone\":\"" + exchange.getRequestURI() + "\",\"days\":[{\"temp\":21.5}]}").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length must equal the byte count that is written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        weather.start();
        weatherUrl = "http://localhost:" + weather.getAddress().getPort() + "/v1/<CITY>?key=<API_KEY>";
        // Written through the plain driver because the Spring beans do not exist yet at this
        // point.
        MongoClients.create(MONGO_URI).getDatabase("DataEntry").getCollection("configuration")
                .insertOne(new Document("key", "weather_api").append("value", weatherUrl));
        registry.add("spring.data.mongodb.uri", () -> MONGO_URI);
    }

    @BeforeEach
    void emptyCollections() {
        // Only users and entries are cleared, so the seeded configuration survives every test.
        userMongoRepo.deleteAll();
        userEntryMongoRepo.deleteAll();
    }

    /** Performs the request, with the token when there is one, and returns the body of the expected status. */
    protected String call(MockHttpServletRequestBuilder request, String token, int expectedStatus) throws Exception {
        if (token != null) {
            // Matches the exact "Bearer " form that JWTFilter requires.
            request.header("Authorization", "Bearer " + token);
        }
        // andExpect throws an AssertionError when the status differs, so a wrong status fails the
        // test before any body is returned.
        return mvc.perform(request).andExpect(status().is(expectedStatus)).andReturn().getResponse().getContentAsString();
    }

    protected static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /** Signs the user up with password "pw-" + name, and logs in for its token. */
    protected String token(String name, String roles) throws Exception {
        // roles is a raw JSON fragment placed between the brackets. For example "\"USER\"" gives
        // ["USER"] and "" gives []. name is inserted unescaped, so it must not contain quotes.
        String user = "{\"username\":\"" + name + "\",\"password\":\"pw-" + name + "\",\"roles\":[" + roles + "]}";
        call(json(post("/DataEntry/Users"), user), null, 200);
        // The login reply body is the token itself.
        return call(json(post("/DataEntry/Users/Login"), user), null, 200);
    }
}
