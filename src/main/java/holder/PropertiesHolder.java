package holder;

import java.io.InputStream;
import java.util.Properties;

/**
 * A properties table read once from a resource on the class path (empty when the resource is
 * missing).
 */
public final class PropertiesHolder {
    public final Object properties;

    public PropertiesHolder(String resource) {
        Properties table = new Properties();
        try (InputStream in = PropertiesHolder.class.getResourceAsStream(resource)) {
            if (in != null) {
                table.load(in);
            }
        } catch (Exception ignored) {
        }
        this.properties = table;
    }
}
