/*
 * Lists the baked GUI images with their texture paths and pixel sizes, and chooses a logo
 * resolution for a requested device-pixel size.
 */
package com.calvoria.gui.render;

/**
 * A Spectra art asset under {@code textures/gui/}, drawn by {@link Gfx#image(SpectraImage, float, float, float, float, int)}.
 *
 * <p>Asset map: four logo sizes, the wordmark and the badge.</p>
 */
public enum SpectraImage {
    LOGO_32("logo_32", 32, 32),
    LOGO_64("logo_64", 64, 64),
    LOGO_128("logo_128", 128, 128),
    LOGO_256("logo_256", 256, 256),
    WORDMARK("wordmark", 616, 128),
    BADGE("badge", 96, 96);

    public final String path;
    public final int width;
    public final int height;

    SpectraImage(String file, int width, int height) {
        this.path = "textures/gui/" + file + ".png";
        this.width = width;
        this.height = height;
    }

    /** Smallest logo that is still at least {@code size} px, or the largest one. */
    public static SpectraImage logoFor(float size) {
        // The thresholds double at each step: 100 gives LOGO_128, and anything above 128 gives
        // LOGO_256.
        if (size <= 32)
            return LOGO_32;
        if (size <= 64)
            return LOGO_64;
        if (size <= 128)
            return LOGO_128;
        return LOGO_256;
    }
}
