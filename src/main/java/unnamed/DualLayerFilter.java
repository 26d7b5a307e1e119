/*
 * Owns five GPUImage filters and runs them as one. onInit initialises them all.
 * onOutputSizeChanged makes one framebuffer and four output-sized textures, then reloads every
 * layer image. onDraw attaches a different texture to that framebuffer for each step, so each step
 * reads the one written before it, and the last texture feeds the adjustment pass. Blend modes and
 * strength may change between draws; onDestroy frees the textures, images and programs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Renders the primary lookup, then its colour blend, then the secondary lookup and the secondary
 * colour with its own blend, then the adjustment pass to the output, after MultiStepFilter's
 * pattern. Each step reads the texture written last; a step whose image did not load is skipped.
 */
public class DualLayerFilter extends AdjustableFilter {
    private final String lookupFileName;
    private final String colorFileName;
    private final String secondaryLookupFileName;
    private final String secondaryColorFileName;

    /**
     * Step names for the one-time log, in the same order as loaded and as onDraw's layers.
     */
    private static final String[] LAYER_STEPS = {"COLOR", "SECONDARY LOOKUP", "SECONDARY COLOR"};

    /**
     * Strength handed to the adjustment pass as its mix; setIntensity caps it at 1.
     */
    private float intensity;
    private boolean stepLogged;
    // Which steps after the primary lookup have their image: colour, secondary lookup, secondary colour.
    private boolean[] loaded;
    private final GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
    private final GPUImageLookupFilter secondaryLookupFilter = new GPUImageLookupFilter();
    /**
     * Not final, because setBlendMode and setSecondaryBlend swap in new filters of the chosen
     * mode.
     */
    private GPUImageMixBlendFilter blendFilter = new NormalBlendFilter();
    private GPUImageMixBlendFilter secondaryBlendFilter = new NormalBlendFilter();
    private final AdjustingFilter adjustFilter;
    /**
     * Fixed full-screen vertices and unrotated texture coordinates, used by every internal pass
     * whatever buffers the caller passes.
     */
    private final FloatBuffer cubeBuffer = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.CUBE_OES);
    private final FloatBuffer textureBuffer = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.TEXTURE_0);
    /**
     * A separate copy of the unrotated coordinates, used only by the adjustment pass.
     */
    private final FloatBuffer textureBuffer2 = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.TEXTURE_0);
    /**
     * A single framebuffer is reused by every internal pass, with a different texture attached for
     * each step.
     */
    private int[] framebuffers;
    private int[] textures;

    public DualLayerFilter(String lookupFilename, String colorFilename, String secondaryLookupFilename,
                           String secondaryColorFilename, boolean inverted, float alpha) {
        lookupFileName = lookupFilename;
        colorFileName = colorFilename;
        secondaryLookupFileName = secondaryLookupFilename;
        secondaryColorFileName = secondaryColorFilename;
        intensity = alpha;
        adjustFilter = new AdjustingFilter(intensity);
    }

    @Override
    public void setIntensity(float alpha) {
        // Values above 1 become 1, so 120 percent through setIntensityPercent ends as 1.0.
        this.intensity = alpha > 1 ? 1 : alpha;
        adjustFilter.setMix(this.intensity);
    }

    @Override
    public void setIntensityPercent(int intensity) {
        // Converts an integer percent to a fraction, so 40 gives 0.4.
        setIntensity(intensity / 100.0f);
    }

    @Override
    public void setBlendMode(BlendMode blendMode, float alpha) {
        blendFilter = replaceBlend(blendFilter, blendMode, alpha);
    }

    @Override
    public void setSecondaryBlend(BlendMode blend, float mix) {
        secondaryBlendFilter = replaceBlend(secondaryBlendFilter, blend, mix);
    }

    /**
     * The old filter's program is destroyed before its replacement is built, and mixes above 1
     * become 1.
     */
    private GPUImageMixBlendFilter replaceBlend(GPUImageMixBlendFilter old, BlendMode blendMode, float mix) {
        old.destroy();
        GPUImageMixBlendFilter filter = createBlendFilter(blendMode);
        filter.setMix(mix > 1.0f ? 1.0f : mix);
        // The new blend keeps the old one's image; onDraw initialises it when the chain already was.
        filter.setBitmap(old.getBitmap());
        return filter;
    }

    private GPUImageFilter[] steps() {
        // Built fresh on each call, so the current blend filters are included after a swap; the
        // order is the drawing order.
        return new GPUImageFilter[]{lookupFilter, blendFilter, secondaryLookupFilter, secondaryBlendFilter, adjustFilter};
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter step : steps()) {
            // ifNeedInit skips steps that are already initialised, so their programs are not
            // compiled again.
            step.ifNeedInit();
        }
    }

    /**
     * Loads the image of a step again, releasing the old one first. False when none loaded.
     */
    private static boolean reload(GPUImageTwoInputFilter step, String fileName) {
        // A missing file name leaves the step's current image untouched.
        if (fileName == null) {
            return false;
        }
        step.recycleBitmap();
        // onDestroy deletes the step's uploaded image texture. setBitmap below then only queues
        // the new image, which is uploaded on the step's next draw.
        step.onDestroy();
        Bitmap bitmap = BitmapLoader.loadAssetSized(fileName, 512, 512);
        step.setBitmap(bitmap);
        return bitmap != null;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        deleteBuffers();
        // The previous framebuffer and textures were deleted above, so the texture size always
        // matches the current output.
        framebuffers = GlBufferUtil.createFramebuffers(1);
        // One texture for each step before the adjustment: the two lookups and the two colours.
        textures = GlBufferUtil.createTextures(width, height, 4);

        // The result of this reload is not kept, so the primary lookup is drawn whether or not its
        // image loaded.
        reload(lookupFilter, lookupFileName);
        loaded = new boolean[]{reload(blendFilter, colorFileName),
                reload(secondaryLookupFilter, secondaryLookupFileName),
                reload(secondaryBlendFilter, secondaryColorFileName)};
    }

    private void deleteBuffers() {
        // textures and framebuffers are always created together, so checking one covers both;
        // before the first size change neither exists.
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }
    }

    private void attachTexture(int i) {
        // Points the bound framebuffer's colour output at texture i, so the next draw writes
        // there.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // k is the index of the texture written last.
        int k = 0;
        // Each pass writes a texture it does not read, because sampling a texture attached to the
        // bound framebuffer is undefined in OpenGL ES.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        attachTexture(k);
        // The primary lookup reads the incoming frame and always writes textures[0].
        lookupFilter.onDraw(textureId, this.cubeBuffer, this.textureBuffer);

        GPUImageFilter[] layers = {blendFilter, secondaryLookupFilter, secondaryBlendFilter};
        for (int i = 0; i < layers.length; i++) {
            if (loaded[i]) {
                // k advances only for steps that are drawn. With only the secondary lookup loaded,
                // that step reads textures[0] and writes textures[1], and the adjustment reads
                // textures[1]. With all three loaded, textures[0] to textures[3] are written in
                // turn.
                attachTexture(++k);
                layers[i].ifNeedInit();
                layers[i].onDraw(textures[k - 1], this.cubeBuffer, this.textureBuffer);
                if (!stepLogged)
                    Log.d("b", "onDraw: " + lookupFileName + " / " + LAYER_STEPS[i]);
            }
        }

        // The final pass goes to the output framebuffer, using the caller's vertex buffer rather
        // than this filter's own.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getOutputFramebuffer());
        // Set on every draw, because k depends on which steps are loaded.
        adjustFilter.filterSourceTexture2 = textures[k];
        // The original frame is the first input and the layers' result the second.
        adjustFilter.onDraw(textureId, cubeBuffer, this.textureBuffer2);
        // Step logs appear only on the first draw, as in MultiStepFilter.
        if (!stepLogged)
            Log.d("b", "onDraw: " + lookupFileName + " / ADJUSTING");
        stepLogged = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteBuffers();
        // The images are recycled first; destroy then frees each step's program and its image
        // texture.
        lookupFilter.recycleBitmap();
        blendFilter.recycleBitmap();
        secondaryLookupFilter.recycleBitmap();
        secondaryBlendFilter.recycleBitmap();
        for (GPUImageFilter step : steps()) {
            step.destroy();
        }
    }
}
