// Stand-ins for the servers that DataEntry talks to, for running it on this machine:
// MongoDB (mongo-java-server, memory backend) on localhost:27017, seeded with the weather_api
// configuration; SMTP (GreenMail) on localhost:3025, printing each mail it receives; and the
// weather API (WeatherApiStandIn) on localhost:8089. All data is lost when it stops.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.bson.Document;

public class StandIns {

    public static void main(String[] args) throws Exception {
        WeatherApiStandIn.start(8089, System.getenv().getOrDefault("WEATHER_API_KEY", "local-weather-key"));

        new MongoServer(new MemoryBackend()).bind("localhost", 27017);
        try (MongoClient client = MongoClients.create("mongodb://localhost:27017")) {
            client.getDatabase("DataEntry").getCollection("configuration").insertOne(new Document("key", "weather_api")
                    .append("value", "http://localhost:8089/weather/<CITY>?key=<API_KEY>"));
        }

        GreenMail smtp = new GreenMail(new ServerSetup(3025, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.out.println("Stand-ins up: MongoDB on 27017, SMTP on 3025, weather API on 8089");
        for (int printed = 0; ; ) {
            if (smtp.waitForIncomingEmail(60_000, printed + 1)) {
                MimeMessage[] mails = smtp.getReceivedMessages();
                for (; printed < mails.length; printed++) {
                    System.out.printf("Mail to %s, subject: %s%n%s%n", InternetAddress.toString(mails[printed].getAllRecipients()),
                            mails[printed].getSubject(), mails[printed].getContent());
                }
            }
        }
    }
}
