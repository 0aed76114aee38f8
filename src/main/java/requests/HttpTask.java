package requests;

import java.net.HttpURLConnection;

/**
 * One app-wall server request, run by AdvertisementUtils.executeRequest: it names the address,
 * sets up the connection, turns the answer (or the failure) into its result, and may ask to be run
 * again (e.g. against a mirror).
 */
public interface HttpTask {
    void prepare() throws Exception;

    String getUrl();

    void configure(HttpURLConnection connection) throws Exception;

    Object handleResponse(HttpURLConnection connection) throws Exception;

    Object handleError(Exception exception);

    void release();

    boolean shouldRepeat();
}
