/*
 * Fetches and parses the app-wall configuration XML. It hands the address, connection setup, retry
 * bookkeeping and body reading to an OnDragListener built without a version, and keeps only the
 * parsing for itself. handleResponse walks the document with a pull parser: it collects each
 * classify element's attributes into a ClassifyInterval and reads the text of the version and
 * count elements into a ConfigResult. Marking the delegate done after a successful parse is what
 * stops further mirror attempts.
 */
package request;

import android.util.Xml;

import app.ads2.ClassifyInterval;

import config.props.AppLinkInfo;

import giftmodel.ConfigResult;

import java.io.StringReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

import requests.HttpTask;

/**
 * Fetches the app-wall configuration (AppWallTask) from the first server of the source's
 * configuration: the gift-list document's version, refresh intervals, ad intervals per placement
 * (classify elements) and gift limits. No answer gives null.
 */
public final class ConfigRequest implements HttpTask {
    public final OnDragListener list;

    public ConfigRequest(AppLinkInfo source, String key) {
        // The delegate holds the mirror list and the attempt counter, so getUrl, release and
        // shouldRepeat below all step through the same mirrors.
        this.list = new OnDragListener(source, key, null);
    }

    @Override
    public void prepare() {
        list.prepare();
    }

    @Override
    public String getUrl() {
        return list.getUrl();
    }

    @Override
    public void configure(HttpURLConnection connection) {
        list.configure(connection);
    }

    @Override
    public Object handleResponse(HttpURLConnection connection) throws Exception {
        // Any status other than 200 throws before the body is read, so no configuration is built
        // from a failed answer.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(OnDragListener.readBody(connection)));
        ConfigResult result = new ConfigResult();
        // Only start tags are handled. nextText reads an element's text and leaves the parser on
        // its end tag, and the loop's next() then moves past it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // A classify element with missing attributes gives null for name and banner, and 0 for
            // the counts through parseInt.
            if ("classify".equals(name)) {
                ClassifyInterval interval = new ClassifyInterval();
                interval.classify = parser.getAttributeValue(null, "name");
                interval.mainCount = parseInt(parser.getAttributeValue(null, "main"));
                interval.extraCount = parseInt(parser.getAttributeValue(null, "extra"));
                interval.flags = parseInt(parser.getAttributeValue(null, "flags"));
                interval.banner = parser.getAttributeValue(null, "banner");
                result.intervals.add(interval);
            } else if ("version".equals(name)) {
                result.version = parser.nextText();
            } else if ("interval".equals(name)) {
                result.interval = parseInt(parser.nextText());
            } else if ("subInterval".equals(name)) {
                result.subInterval = parseInt(parser.nextText());
            } else if ("giftDialogIntervalCount".equals(name)) {
                result.giftDialogIntervalCount = parseInt(parser.nextText());
            } else if ("maxClickCount".equals(name)) {
                result.maxClickCount = parseInt(parser.nextText());
            }
        }
        list.done = true;
        return result;
    }

    /**
     * Absent or malformed text becomes 0: null gives 0, " 12 " gives 12 after trimming, and "abc"
     * gives 0 instead of throwing.
     */
    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Object handleError(Exception exception) {
        return null;
    }

    @Override
    public void release() {
        list.release();
    }

    @Override
    public boolean shouldRepeat() {
        return list.shouldRepeat();
    }
}
