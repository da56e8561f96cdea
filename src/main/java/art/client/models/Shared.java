/*
 * Loads the message table from the class path once, when the class initializes, and answers every
 * lookup from it.
 */
package art.client.models;

import java.io.InputStream;
import java.util.Properties;

public class Shared {

    private static final Properties messages = new Properties();

    static {
        try (InputStream in = Shared.class.getResourceAsStream("/art/client/messages.properties")) {
            messages.load(in);
        } catch (Exception e) {
        }
    }

    public static String getMessage(String key) {
        // An unknown key returns the key itself, and so does every key if the file could not be
        // loaded.
        return messages.getProperty(key, key);
    }
}
