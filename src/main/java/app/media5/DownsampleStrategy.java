package app.media5;

import com.bumptech.glide.load.Option;

/**
 * Controlador para configurar la reducción de imágenes basada en el tamaño original y destino.
 *
 * Facilita el manejo de diferentes estrategias para redimensionar bitmaps.
 */
public final class DownsampleStrategy {

    /**
     * Modo de muestreo utilizado por la estrategia.
     * Define cómo se calculará el factor de escala.
     */
    public final int sampleMode;

    /**
     * Modo que mantiene la proporción.
     * Se asegura de que la imagen quepa completamente en el destino.
     */
    public static final DownsampleStrategy CENTER_INSIDE = new DownsampleStrategy(DownsampleStrategy.CENTER_INSIDE_MODE);

    /**
     * Igual que {@link #CENTER_INSIDE}, pero el factor de escala nunca supera 1,
     * por lo que la imagen no se amplía.
     */
    public static final DownsampleStrategy AT_LEAST = new DownsampleStrategy(DownsampleStrategy.AT_LEAST_MODE);

    /**
     * Escala hasta que la imagen sea igual o mayor al objetivo en ambas dimensiones.
     */
    public static final DownsampleStrategy AT_MOST = new DownsampleStrategy(DownsampleStrategy.AT_MOST_MODE);

    /**
     * Modo que no aplica escalado (factor 1).
     */
    public static final DownsampleStrategy CENTER_OUTSIDE = new DownsampleStrategy(DownsampleStrategy.CENTER_OUTSIDE_MODE);

    /** Modo predeterminado: igual o mayor al tamaño objetivo. */
    public static final DownsampleStrategy DEFAULT = AT_MOST;

    /** Opción global para configurar el comportamiento de redimensionado en las decodificaciones. */
    public static final Option DOWNSAMPLE_OPTION =
            Option.memory("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT);

    /** Valor constante que indica el modo centrado. */
    private static final int CENTER_INSIDE_MODE = 2;

    /** Valor constante que indica el modo centrado sin ampliación. */
    private static final int AT_LEAST_MODE = 0;

    /** Valor constante que indica el modo 'al máximo' (igual o mayor). */
    private static final int AT_MOST_MODE = 1;

    /** Valor constante que indica el modo centrado fuera (no usa escalado adicional). */
    private static final int CENTER_OUTSIDE_MODE = 3;

    /** Controla si el escalado es flotante o basado en potencias de 2. */
    public static final boolean FLOAT_SCALING = true;

    /**
     * Constructor que define el modo de muestreo.
     *
     * @param sampleMode El modo de muestreo (interno) para determinar cómo escalar.
     */
    public DownsampleStrategy(int sampleMode) {
        // The mode constants are compile-time constants, so the static instances declared above
        // them still receive the right values during class initialization.
        this.sampleMode = sampleMode;
    }

    /**
     * Obtiene el valor entero (1 o 2) asociado al modo configurado.
     *
     * @param sourceWidth  Ancho original de la imagen.
     * @param sourceHeight Alto original de la imagen.
     * @param targetWidth  Ancho objetivo deseado.
     * @param targetHeight Alto objetivo deseado.
     * @return 1 o 2 según el modo.
     */
    public int getSampleSize(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        // AT_LEAST returns 2 when its factor is exactly 1. Otherwise it defers to CENTER_INSIDE,
        // which also returns 2 while FLOAT_SCALING is true.
        switch (sampleMode) {
            case AT_LEAST_MODE:
                float atLeastScaling = getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight);
                return atLeastScaling == 1f ? 2 : CENTER_INSIDE.getSampleSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
            case AT_MOST_MODE:
                return 2;
            case CENTER_INSIDE_MODE:
                return FLOAT_SCALING ? 2 : 1;
            case CENTER_OUTSIDE_MODE:
            default:
                return 2;
        }
    }

    /**
     * Obtiene el factor de escalado a aplicar según el modo configurado.
     *
     * @param sourceWidth  Ancho original de la imagen.
     * @param sourceHeight Alto original de la imagen.
     * @param targetWidth  Ancho objetivo.
     * @param targetHeight Alto objetivo.
     * @return Factor de escalado para aplicar.
     */
    public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        switch (sampleMode) {
            case AT_LEAST_MODE:
                // Capping at 1 prevents enlargement. For a 100x100 source and a 200x200 target,
                // min(1, 2) gives 1.
                return Math.min(1f, CENTER_INSIDE.getScaleFactor(sourceWidth, sourceHeight, targetWidth, targetHeight));
            case AT_MOST_MODE:
                // The larger ratio makes both sides reach the target. For a 100x200 source and a
                // 50x50 target, max(0.5, 0.25) gives 0.5, producing 50x100.
                return Math.max((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
            case CENTER_INSIDE_MODE:
                if (FLOAT_SCALING) {
                    // The smaller ratio makes the whole image fit. With the same 100x200 source
                    // and 50x50 target, it gives 0.25, producing 25x50.
                    return Math.min((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
                } else {
                    // Integer division here requires non-zero target sizes. For a 1000x600 source
                    // and a 300x300 target, max(2, 3) is 3, highestOneBit gives 2, and the result
                    // is 0.5. A target larger than the source on both sides gives 0, which maps to
                    // 1.
                    int exactScaleFactor = Math.max(sourceHeight / targetHeight, sourceWidth / targetWidth);
                    return exactScaleFactor == 0 ? 1f : 1f / Integer.highestOneBit(exactScaleFactor);
                }
            case CENTER_OUTSIDE_MODE:
            default:
                return 1f;
        }
    }
}
