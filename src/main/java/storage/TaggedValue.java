package storage;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import mixer.MixerView;

import com.prisario.videoconvert.activity.ContactsActivity;

import app.ads3.AdvertisementUtils;
import app.media4.MediaStoreOutput;
import app.model.Record;
import app.pool.Pair2;
import app.util.AppUtils;
import app.belvania.BaseUriEntityResolver;
import belvania.XmlContentHandler;

import androidx.core.graphics.Insets;

import xml.ActivityListener;
import xml.DocumentFactoryHolder;
import xml.XmlParseException;

import media.video.to.mp3.convert.R;

import strategy.SingletonStrategy;

import util.marker.Marker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Holder whose kind decides what first and second hold: 6 a lower/upper Insets pair, 3 the Marker
 * defaults, 4 a ringtone cache map and the default ringtone URI string, 7 a pair compared by value.
 * (Kind 2, a billing flow builder with a Lottie task, was library code the shrinker merged here,
 * left to the libraries.) Methods cast first and second unchecked, so each must be
 * used only on its matching kind.
 */
public final class TaggedValue {
    /**
     * Shared instance handed out by getInstance; being public, it can also be read or replaced
     * directly.
     */
    public static TaggedValue instance;
    public Object first;
    public Object second;
    /**
     * Set once per constructor; only 6 and 7 change toString, only 7 changes equals and hashCode,
     * and all other kinds use Object's versions.
     */
    public final int kind;

    public TaggedValue(Insets lower, Insets upper) {
        this.kind = 6;
        this.first = lower;
        this.second = upper;
    }

    public TaggedValue() {
        this.kind = 3;
        this.first = Marker.LOWERCASE;
        this.second = Marker.WITH_TONE_NUMBER;
    }

    public TaggedValue(ContactsActivity contactsActivity) {
        this.kind = 4;
        this.first = new HashMap();
        // Type 1 is RingtoneManager.TYPE_RINGTONE; with no default set, second becomes the empty
        // string, which resolveRingtoneInfo then compares titles against.
        Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(contactsActivity, 1);
        if (actualDefaultRingtoneUri != null) {
            this.second = actualDefaultRingtoneUri.toString();
        } else {
            this.second = "";
        }
    }

    public TaggedValue(int kind) {
        // Leaves first and second null, which getXmlReader and parseSource read as not yet
        // created.
        this.kind = kind;
    }

    public static synchronized TaggedValue getInstance() {
        TaggedValue result;
        // The static synchronized method already holds the TaggedValue.class monitor, so this
        // block re-enters it; together they keep two threads from both creating an instance.
        synchronized (TaggedValue.class) {
            if (instance == null) {
                instance = new TaggedValue(0);
            }
            result = instance;
        }
        return result;
    }

    public static XmlContentHandler createDocumentFactory() {
        MixerView mixerView;
        // DocumentFactoryHolder.strategy is filled once under this lock; later calls go straight
        // to the check below.
        synchronized (DocumentFactoryHolder.class) {
            SingletonStrategy singletonStrategy = DocumentFactoryHolder.strategy;
            if (singletonStrategy == null) {
                String str = "org.dom4j.DocumentFactory";
                try {
                    // The factory class name comes from the org.dom4j.factory system property,
                    // keeping the default if reading it throws.
                    str = System.getProperty("org.dom4j.factory", "org.dom4j.DocumentFactory");
                } catch (Exception e) {
                }
                try {
                    // The strategy class is loaded by reflection; if loading or instantiating it
                    // fails, a plain SingletonStrategy with empty fields is used instead.
                    singletonStrategy = (SingletonStrategy) Class.forName(System.getProperty("org.dom4j.DocumentFactory.singleton.strategy", "org.dom4j.util.SimpleSingleton")).newInstance();
                } catch (Exception e) {
                    singletonStrategy = new SingletonStrategy();
                    singletonStrategy.factoryName = null;
                    singletonStrategy.singleton = null;
                }
                singletonStrategy.factoryName = str;
                if (singletonStrategy.factoryName != null) {
                    try {
                        // The context class loader is tried first, then Class.forName; if both
                        // fail, singleton stays null.
                        singletonStrategy.singleton = Thread.currentThread().getContextClassLoader().loadClass(singletonStrategy.factoryName).newInstance();
                    } catch (Exception e) {
                        try {
                            singletonStrategy.singleton = Class.forName(singletonStrategy.factoryName).newInstance();
                        } catch (Exception ignored) {
                        }
                    }
                }
                DocumentFactoryHolder.strategy = singletonStrategy;
            }
            // a loaded factory instance is not of a usable type here
            if (DocumentFactoryHolder.strategy.singleton != null) {
                // Because strategy is cached, a call that finds a loaded instance throws here
                // every time, and the handler below is only built while singleton is null.
                throw new ClassCastException();
            }
        }
        // Each call returns a new handler with its own output store (empty lists and map) and a
        // mixer with index -1 and room for 50 listeners, so no handler state carries over between
        // parses.
        XmlContentHandler documentFactory = new XmlContentHandler();
        documentFactory.mixer = null;
        MediaStoreOutput mediaStoreOutput = new MediaStoreOutput(3);
        mediaStoreOutput.item = new ArrayList<>();
        mediaStoreOutput.uri = new ArrayList<>();
        mediaStoreOutput.descriptor = new HashMap<>();
        documentFactory.output = mediaStoreOutput;
        mixerView = new MixerView();
        mixerView.index = -1;
        mixerView.slots = new ActivityListener[50];
        documentFactory.mixer = mixerView;
        return documentFactory;
    }

    public static void queryAudioTitle(ContactsActivity contactsActivity, Uri uri, String displayName, long size, Record record) {
        Cursor cursor = null;
        try {
            // Looks up the first row at uri whose display name and size both match, copying _data
            // into record.folder and title into record.extension; with no row record is left as it
            // was, exceptions are swallowed, and the cursor is closed in the finally block.
            cursor = contactsActivity.getContentResolver().query(uri, new String[]{"_data", "title"}, "_display_name=? and _size = ?", new String[]{displayName, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                record.folder = cursor.getString(0);
                record.extension = cursor.getString(1);
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }

    @Override
    public final boolean equals(Object other) {
        switch (this.kind) {
            case 7:
                // Only kind 7 compares by value, and only against a Pair2: both fields must be
                // identical or equal, with null matching only null.
                if (other instanceof Pair2) {
                    Pair2 pair2 = (Pair2) other;
                    Object otherFirst = pair2.first;
                    Object ownFirst = this.first;
                    if (otherFirst == ownFirst || (otherFirst != null && otherFirst.equals(ownFirst))) {
                        Object otherSecond = pair2.second;
                        Object ownSecond = this.second;
                        if (otherSecond == ownSecond || (otherSecond != null && otherSecond.equals(ownSecond))) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                return super.equals(other);
        }
    }

    public final XMLReader getXmlReader() throws SAXException {
        // The reader is made once and cached in first, so the features below are set only on the
        // first call.
        if (((XMLReader) this.first) == null) {
            XMLReader reader = null;
            try {
                // JAXP is tried first, non-validating and namespace-aware; any Throwable there
                // falls through to XMLReaderFactory, whose failure is printed and rethrown as
                // SAXException.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setValidating(false);
                factory.setNamespaceAware(true);
                reader = factory.newSAXParser().getXMLReader();
            } catch (Throwable ignored) {
            }
            if (reader == null) {
                try {
                    reader = XMLReaderFactory.createXMLReader();
                } catch (Exception e) {
                    try {
                        String property = System.getProperty("org.dom4j.verbose");
                        if (property != null) {
                            property.equalsIgnoreCase("true");
                        }
                    } catch (Exception ignored) {
                    }
                    PrintStream printStream = System.out;
                    printStream.println("Warning: Caught exception attempting to use SAX to load a SAX XMLReader ");
                    printStream.println("Warning: Exception was: " + e);
                    printStream.println("Warning: I will print the stack trace then carry on using the default SAX parser");
                    e.printStackTrace();
                    throw new SAXException(e);
                }
            }
            if (reader == null) {
                throw new SAXException("Couldn't create SAX reader");
            }
            // Namespace processing is on and prefix attributes off; external general and parameter
            // entities and external DTD loading are turned off, so parsing does not read resources
            // the document refers to.
            AdvertisementUtils.setFeatureQuietly(reader, "http://xml.org/sax/features/namespaces", true);
            AdvertisementUtils.setFeatureQuietly(reader, "http://xml.org/sax/features/namespace-prefixes", false);
            AdvertisementUtils.setFeatureQuietly(reader, "http://xml.org/sax/features/external-general-entities", false);
            AdvertisementUtils.setFeatureQuietly(reader, "http://xml.org/sax/features/external-parameter-entities", false);
            AdvertisementUtils.setFeatureQuietly(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            AdvertisementUtils.setFeatureQuietly(reader, "http://xml.org/sax/features/use-locator2", true);
            this.first = reader;
        }
        return (XMLReader) this.first;
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 7:
                Object ownFirst = this.first;
                int secondHash = 0;
                int hashCode = ownFirst == null ? 0 : ownFirst.hashCode();
                Object ownSecond = this.second;
                if (ownSecond != null) {
                    secondHash = ownSecond.hashCode();
                }
                // XOR of the two field hashes with null counted as 0, in line with equals; e.g.
                // ("a", null) gives 97, and two equal fields such as ("a", "a") give 0.
                return hashCode ^ secondHash;
            default:
                return super.hashCode();
        }
    }

    public final void parseFile(File file) throws XmlParseException, SAXException, IOException {
        try {
            InputSource inputSource = new InputSource(new FileInputStream(file));
            String absolutePath = file.getAbsolutePath();
            if (absolutePath != null) {
                StringBuffer stringBuffer = new StringBuffer("file://");
                if (!absolutePath.startsWith(File.separator)) {
                    stringBuffer.append("/");
                }
                stringBuffer.append(absolutePath.replace('\\', '/'));
                inputSource.setSystemId(stringBuffer.toString());
            }
            parseSource(inputSource);
        } catch (FileNotFoundException e) {
            // Only failure to open the file is converted here; errors from parseSource already
            // arrive as XmlParseException.
            throw new XmlParseException(e.getMessage(), e);
        }
    }

    public final void parseSource(InputSource inputSource) throws XmlParseException, SAXException, IOException {
        int lastIndexOf;
        try {
            XMLReader xmlReader = getXmlReader();
            // The resolver is made on the first parse and kept in second, so its base URI comes
            // from the first input's system ID and later inputs reuse it.
            BaseUriEntityResolver baseUriEntityResolver = (BaseUriEntityResolver) this.second;
            if (baseUriEntityResolver == null) {
                String systemId = inputSource.getSystemId();
                String baseUri = (systemId == null || systemId.length() <= 0 || (lastIndexOf = systemId.lastIndexOf(47)) <= 0) ? null : systemId.substring(0, lastIndexOf + 1);
                BaseUriEntityResolver resolver = new BaseUriEntityResolver();
                resolver.baseUri = baseUri;
                this.second = resolver;
                baseUriEntityResolver = resolver;
            }
            xmlReader.setEntityResolver(baseUriEntityResolver);
            XmlContentHandler createDocumentFactory = createDocumentFactory();
            xmlReader.setContentHandler(createDocumentFactory);
            // The handler is offered as lexical handler under both property names; a reader that
            // rejects one or both still parses, just without those callbacks.
            try {
                xmlReader.setProperty("http://xml.org/sax/handlers/LexicalHandler", createDocumentFactory);
            } catch (SAXNotSupportedException e) {
            } catch (SAXNotRecognizedException e) {
            }
            try {
                xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", createDocumentFactory);
            } catch (SAXNotSupportedException e) {
            } catch (SAXNotRecognizedException e) {
            }
            AdvertisementUtils.setFeatureQuietly(xmlReader, "http://xml.org/sax/features/string-interning", true);
            try {
                // If turning validation off throws, the error handler is not set either, since
                // both are in one try.
                xmlReader.setFeature("http://xml.org/sax/features/validation", false);
                xmlReader.setErrorHandler(createDocumentFactory);
            } catch (Exception e) {
            }
            xmlReader.parse(inputSource);
            // finish runs only after parse returns without an exception.
            createDocumentFactory.finish();
        } catch (Exception e) {
            if (e instanceof SAXParseException) {
                SAXParseException parseException = (SAXParseException) e;
                String systemId = parseException.getSystemId();
                if (systemId == null) {
                    systemId = "";
                }
                throw new XmlParseException("Error on line " + parseException.getLineNumber() + " of document " + systemId + " : " + parseException.getMessage(), e);
            }
            throw new XmlParseException(e.getMessage(), e);
        }
    }

    public final void resolveRingtoneInfo(ContactsActivity contactsActivity, Record record) {
        // Expects the kind-4 layout: first the cache map, second the default URI string.
        // record.title holds a ringtone URI string and becomes the cache key, while checked,
        // folder and extension are filled in.
        boolean titleEmpty = AppUtils.isEmptyString(record.title);
        String defaultUri = (String) this.second;
        // An empty title means the default ringtone, so the default URI replaces it; if that
        // default is also empty, title stays empty, no lookup runs, and an unset extension falls
        // back to the default_ringtone string.
        if (titleEmpty) {
            record.title = defaultUri;
        }
        HashMap cache = (HashMap) this.first;
        Record cached = (Record) cache.get(record.title);
        // A cache hit copies only checked, extension and folder and returns; the hit record is not
        // stored again.
        if (cached != null) {
            record.checked = cached.checked;
            record.extension = cached.extension;
            record.folder = cached.folder;
            return;
        }
        // checked marks whether this title is the default ringtone URI.
        record.checked = AppUtils.equalsSafe(defaultUri, record.title);
        // Lookups run only when extension or folder is still empty and there is a title to parse.
        if ((AppUtils.isEmptyString(record.extension) || AppUtils.isEmptyString(record.folder)) && !AppUtils.isEmptyString(record.title)) {
            Cursor cursor = null;
            Uri uri;
            try {
                uri = Uri.parse(record.title);
            } catch (Exception e) {
                uri = null;
            }
            if (uri != null) {
                // A file URI already names the path, so no query is made and extension is left to
                // the fallback below.
                if ("file".equals(uri.getScheme())) {
                    record.folder = uri.getPath();
                } else {
                    // set once the data column gave the path, so no ringtone lookup is needed
                    boolean foundData = false;
                    try {
                        cursor = contactsActivity.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // With a _data column the path and title come straight from this row;
                            // without it, the row's display name and size are used to find the
                            // matching entry in external audio media.
                            int columnIndex = cursor.getColumnIndex("_data");
                            if (columnIndex != -1) {
                                record.folder = cursor.getString(columnIndex);
                                int titleIndex = cursor.getColumnIndex("title");
                                if (titleIndex != -1) {
                                    record.extension = cursor.getString(titleIndex);
                                }
                                foundData = true;
                            } else {
                                int nameIndex = cursor.getColumnIndex("_display_name");
                                int sizeIndex = cursor.getColumnIndex("_size");
                                if (nameIndex != -1 && sizeIndex != -1) {
                                    queryAudioTitle(contactsActivity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getString(nameIndex), cursor.getLong(sizeIndex), record);
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        AppUtils.closeCursor(cursor);
                    }
                    // The ringtone title is asked for only when no _data column was found and
                    // extension is still empty, e.g. when the lookup by name and size matched
                    // nothing.
                    if (!foundData && AppUtils.isEmptyString(record.extension)) {
                        Ringtone ringtone = RingtoneManager.getRingtone(contactsActivity, uri);
                        if (ringtone != null) {
                            record.extension = ringtone.getTitle(contactsActivity);
                        }
                    }
                }
            }
        }
        // Extension falls back to the file name taken from folder, and only without a folder to
        // the default_ringtone string.
        if (AppUtils.isEmptyString(record.extension)) {
            if (!AppUtils.isEmptyString(record.folder)) {
                record.extension = AppUtils.getFileName(record.folder, false);
            } else {
                record.extension = contactsActivity.getString(R.string.default_ringtone);
            }
        }
        // The record object itself is cached under its title, so later changes to it also change
        // what later hits copy.
        cache.put(record.title, record);
    }

    @Override
    public final String toString() {
        // Kind 6 prints both Insets as Bounds{lower=... upper=...}; kind 7 casts both fields to
        // String, so a kind-7 value holding other types throws ClassCastException here.
        switch (this.kind) {
            case 6:
                return "Bounds{lower=" + ((Insets) this.first) + " upper=" + ((Insets) this.second) + "}";
            case 7:
                return "Pair{" + ((String) this.first) + " " + ((String) this.second) + "}";
            default:
                return super.toString();
        }
    }
}
