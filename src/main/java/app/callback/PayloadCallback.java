package app.callback;

import java.io.Serializable;

/**
 * Receives one result of a background step with the index it belongs to.
 */
public interface PayloadCallback {
    void deliver(int index, Serializable payload);
}
