package pinyin;

import holder.PropertiesHolder;

/**
 * The Unicode-to-Hanyu-Pinyin table (code point in upper-case hex to "(zhong1,zhong4)"), the one
 * pinyin4j packs; AppWallUtils.toPinyinTones formats its readings.
 */
public final class PinyinDictionary {
    public static final PropertiesHolder table = new PropertiesHolder("/pinyindb/unicode_to_hanyu_pinyin.txt");

    private PinyinDictionary() {
    }
}
