/*
 * Downloads a gift-list XML and parses it into a GiftDataSet, trying up to three mirrors taken in
 * order from the AppLinkInfo. getUrl reads the mirror at attempt, release advances attempt, and
 * shouldRepeat asks for another run until a parse succeeds or the mirrors are used up. readBody is
 * shared with ConfigRequest.
 */
package request;

import app.appwall.AppWallUtils;

import config.props.AppLinkInfo;

import giftmodel.GiftDataSet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import requests.HttpTask;

/**
 * Fetches one app-wall gift list (AppWallTask): the list file of the source's configuration from
 * its server, falling back to the second and third mirror when one fails. The answer is the
 * gift-list XML, read into a GiftDataSet; no answer gives null.
 */
public final class OnDragListener implements HttpTask {
    public final AppLinkInfo source;
    public final String key;
    public final String version;
    public final ArrayList<String[]> mirrors = new ArrayList<>();
    public int attempt;
    public boolean done;

    public OnDragListener(AppLinkInfo source, String key, String version) {
        this.source = source;
        this.key = key;
        this.version = version;
        // A mirror is kept only when both its base address and file name are set, so the list
        // holds zero to three entries and attempt indexes only those.
        addMirror(source.baseUrl, source.listFileName);
        addMirror(source.secondBaseUrl, source.secondFileName);
        addMirror(source.thirdBaseUrl, source.thirdFileName);
    }

    private void addMirror(String base, String file) {
        if (base != null && file != null) {
            mirrors.add(new String[]{base, file});
        }
    }

    @Override
    public void prepare() {
        // With no mirror, getUrl would have nothing to index, so the request fails here instead.
        if (mirrors.isEmpty()) {
            throw new IllegalStateException("no app-wall server configured");
        }
    }

    @Override
    public String getUrl() {
        String[] mirror = mirrors.get(attempt);
        return mirror[0] + mirror[1];
    }

    @Override
    public void configure(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "application/xml");
    }

    @Override
    public Object handleResponse(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        GiftDataSet dataSet = new GiftDataSet();
        // The base address of the mirror that answered is passed to the parser along with the full
        // URL.
        dataSet.gifts.addAll(AppWallUtils.parseGiftXml(readBody(connection), mirrors.get(attempt)[0],
                source.buildReferrerParam(), getUrl()));
        done = true;
        return dataSet;
    }

    @Override
    public Object handleError(Exception exception) {
        return null;
    }

    @Override
    public void release() {
        attempt++;
    }

    @Override
    public boolean shouldRepeat() {
        // With two mirrors, for example: the first fails, release raises attempt to 1 and this
        // returns true; the second fails, attempt becomes 2 and this returns false.
        return !done && attempt < mirrors.size();
    }

    public static String readBody(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the collected bytes as UTF-8. Try-with-resources closes the stream even when
            // a read throws.
            return out.toString("UTF-8");
        }
    }
}
