package app.modern;

import app.platform.ExecutorHolder;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers from the calling thread's own generator.
 */
public final class ModernExecutorHolder extends ExecutorHolder {
    @Override
    public Random random() {
        return ThreadLocalRandom.current();
    }
}
