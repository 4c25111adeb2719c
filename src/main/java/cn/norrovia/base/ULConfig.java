/*
 * Lazily parses assets/config.json once and caches the result; every caller shares that one
 * object.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;

public class ULConfig {
    private static final String CONFIG_FILE = "config.json";
    private static JsonObject configJsonObject;

    public static synchronized JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            // Requires ULApplication.onCreate to have run. A missing or unparsable file raises
            // IllegalStateException and leaves the cache null, so the next call tries again.
            try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open(CONFIG_FILE), "UTF-8")) {
                configJsonObject = JsonObject.readFrom(reader);
            } catch (Exception e) {
                throw new IllegalStateException("no " + CONFIG_FILE, e);
            }
        }
        return configJsonObject;
    }
}
