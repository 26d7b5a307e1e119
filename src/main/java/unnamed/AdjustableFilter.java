/*
 * Builds and configures colour-grading filter chains from a FilterConfig. create picks a chain
 * class from the config's layer mode. The private builders then pass in the asset file names and
 * apply blend mode, blend mix and intensity through the overridable setters, whose base versions
 * do nothing. Subclasses share createBlendFilter to turn a BlendMode into a concrete blend shader.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

public abstract class AdjustableFilter extends BaseFilterGroup {
    public void setIntensity(float alpha) {
    }

    /**
     * Maps each mode to its own blend shader; DEFAULT, and any mode without a case, gets
     * NormalBlendFilter.
     */
    public GPUImageMixBlendFilter createBlendFilter(BlendMode blendMode) {
        GPUImageMixBlendFilter filter;
        switch (blendMode) {
            case MULTIPLY:
                filter = new MultiplyBlendFilter();
                break;
            case OVERLAY:
                filter = new OverlayBlendFilter();
                break;
            case SOFT_LIGHT:
                filter = new SoftLightBlendFilter();
                break;
            case SCREEN:
                filter = new ScreenBlendFilter();
                break;
            case HARD_LIGHT:
                filter = new HardLightBlendFilter();
                break;
            default:
                filter = new NormalBlendFilter();
        }

        return filter;
    }

    public void setBlendMode(BlendMode blendMode, float alpha) {
    }

    public void setIntensityPercent(int intensity) {
    }

    public void setSecondaryBlend(BlendMode blend, float mix) {
    }

    /**
     * Matches case-insensitively, so "soft_light" gives SOFT_LIGHT; a name that matches no
     * constant falls back to DEFAULT instead of throwing.
     */
    private static BlendMode parseBlendMode(String blendMode) {
        try {
            return BlendMode.valueOf(blendMode.toUpperCase());
        } catch (IllegalArgumentException e) {
            return BlendMode.DEFAULT;
        }
    }

    /**
     * Turns a 0..100 percent into a 0..1 mix, so 40 becomes 0.4.
     */
    private static float toFraction(int percent) {
        return percent / 100.0f;
    }

    private static MultiStepFilter createLookupFilter(FilterConfig config) {
        MultiStepFilter filter = new MultiStepFilter(
                config.getLookupFileName(),
                config.getColorFileName(),
                config.getSkyFileName(),
                config.isInverted(),
                config.getIntensity());
        // The constructor got the whole-number intensity as its float. setIntensityPercent runs
        // last so the stored intensity ends up as the fraction, e.g. 80 becomes 0.8.
        filter.setBlendMode(parseBlendMode(config.getBlendMode()), toFraction(config.getBlendMix()));
        filter.setIntensityPercent(config.getIntensity());
        return filter;
    }

    private static DualLayerFilter createDualFilter(FilterConfig config) {
        DualLayerFilter filter = new DualLayerFilter(
                config.getLookupFileName(),
                config.getColorFileName(),
                config.getSecondaryLookupFileName(),
                config.getSecondaryColorFileName(),
                config.isInverted(),
                config.getIntensity());
        filter.setBlendMode(parseBlendMode(config.getBlendMode()), toFraction(config.getBlendMix()));
        // The second layer gets its own blend mode and mix, parsed and scaled the same way as the
        // first.
        filter.setSecondaryBlend(parseBlendMode(config.getSecondaryBlendMode()), toFraction(config.getSecondaryBlendMix()));
        filter.setIntensityPercent(config.getIntensity());
        return filter;
    }

    public static AdjustableFilter create(FilterConfig config) {
        // valueOf needs the exact constant name, so a layer mode other than "REPLACE" or "REMAIN"
        // throws IllegalArgumentException here.
        switch (LayerMode.valueOf(config.getLayerMode())) {
            case REPLACE:
                return createLookupFilter(config);
            case REMAIN:
                return createDualFilter(config);
            default:
                return null;
        }
    }

    public enum BlendMode {
        DEFAULT,
        MULTIPLY,
        OVERLAY,
        SOFT_LIGHT,
        SCREEN,
        HARD_LIGHT
    }

    public enum LayerMode {
        REPLACE,
        REMAIN
    }
}
