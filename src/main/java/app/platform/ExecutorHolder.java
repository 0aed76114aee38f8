package app.platform;

import java.util.Random;

/**
 * Where the platform's random numbers come from (PlatformHolder picks one by platform version).
 */
public abstract class ExecutorHolder {
    public Random random() {
        return new Random();
    }
}
