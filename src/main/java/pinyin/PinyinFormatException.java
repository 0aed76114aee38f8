package pinyin;

/**
 * A pinyin spelling that cannot be written in the requested form.
 */
public class PinyinFormatException extends Exception {
    public PinyinFormatException(String message) {
        super(message);
    }
}
