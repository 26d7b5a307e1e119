/*
 * Filled field by field by FilterParser, which shares its package, and read elsewhere through
 * getters. setProgress is its only mutator and rewrites the strength in place.
 */
package unnamed;

/**
 * One filter of the list, as {@link FilterParser} reads it: its name and thumbnail, the layer mode
 * that picks its chain, the asset images of its layers with their blend modes and mixes (percent),
 * and its strength (percent), which the seek bar sets.
 */
public class FilterConfig {
    String name;
    String thumbnailName;
    /**
     * Empty when the JSON has no layerMode, because FilterParser reads it without a fallback; the
     * same holds for blendMode and secondaryBlendMode.
     */
    String layerMode;
    /**
     * Image fields are null when their key is missing.
     */
    String lookupFileName;
    String colorFileName;
    String skyFileName;
    String secondaryLookupFileName;
    String secondaryColorFileName;
    boolean inverted;
    /**
     * A percent, 100 when missing; DualLayerFilter's setIntensityPercent turns 40 into 0.4.
     */
    int intensity;
    String blendMode;
    int blendMix;
    String secondaryBlendMode;
    int secondaryBlendMix;

    public String getName() {
        return name;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getLayerMode() {
        return layerMode;
    }

    public String getLookupFileName() {
        return lookupFileName;
    }

    public String getColorFileName() {
        return colorFileName;
    }

    public String getSkyFileName() {
        return skyFileName;
    }

    public String getSecondaryLookupFileName() {
        return secondaryLookupFileName;
    }

    public String getSecondaryColorFileName() {
        return secondaryColorFileName;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setProgress(int progress) {
        // After this call, getIntensity returns the seek bar's value, such as 40 in place of a
        // parsed 100.
        intensity = progress;
    }

    public String getBlendMode() {
        return blendMode;
    }

    public int getBlendMix() {
        return blendMix;
    }

    public String getSecondaryBlendMode() {
        return secondaryBlendMode;
    }

    public int getSecondaryBlendMix() {
        return secondaryBlendMix;
    }
}
