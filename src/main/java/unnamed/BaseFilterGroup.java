/*
 * Gives filters that render through framebuffers of their own a single overridable place to learn
 * where their final pass draws.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Base of the filters that render through framebuffers of their own before their last pass.
 */
public abstract class BaseFilterGroup extends GPUImageFilter {
    /**
     * The framebuffer the last pass draws to: 0, the surface GPUImage reads the result from.
     */
    public int getOutputFramebuffer() {
        return 0;
    }
}
