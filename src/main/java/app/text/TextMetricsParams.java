/*
 * Holds, immutably, the four settings used to measure text, either copied from an existing
 * PrecomputedText.Params or given directly. Both public constructors go through the private one,
 * and only the first keeps the platform object.
 */
package app.text;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/**
 * How a TextView measures its text: paint, text direction, break strategy and hyphenation
 * frequency, or from API 28 the platform's own params.
 */
public final class TextMetricsParams {
    /**
     * Null for instances built from separate values; otherwise the other four fields copy this
     * object's getters at construction.
     */
    public final PrecomputedText.Params wrapped;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * The argument must be non-null, since its getters are called during construction.
     */
    public TextMetricsParams(PrecomputedText.Params wrapped) {
        this(wrapped, wrapped.getTextPaint(), wrapped.getTextDirection(), wrapped.getBreakStrategy(), wrapped.getHyphenationFrequency());
    }

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        this(null, paint, textDirection, breakStrategy, hyphenationFrequency);
    }

    private TextMetricsParams(PrecomputedText.Params wrapped, TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        this.wrapped = wrapped;
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }
}
