/*
 * Reads seed.json from the test classpath as UTF-8 and hands it to the store; text lets a test
 * alter the JSON before seeding it.
 */
package kd.taxc.tiit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import harness.Store;

/** Seeds the stand-in store from src/test/resources/seed.json. */
public final class Seed {
    private Seed() {
    }

    public static void load() {
        Store.seed(text());
    }

    /** The seed JSON's text. */
    public static String text() {
        try (InputStream in = Seed.class.getResourceAsStream("/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read failures surface as unchecked errors and fail the calling test.
            throw new IllegalStateException(e);
        }
    }
}
