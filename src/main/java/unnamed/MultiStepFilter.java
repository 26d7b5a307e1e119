/*
 * Renders a lookup-based colour grade in up to four offscreen passes, then a final adjusting pass
 * to the group's output framebuffer. onOutputSizeChanged allocates the pass textures and loads the
 * lookup, colour and sky bitmaps from assets, and which of them loaded decides the passes onDraw
 * runs. Each pass writes the next texture of one framebuffer and reads earlier ones. The adjusting
 * filter then mixes the last result with the original frame under the current intensity, so onInit
 * and onOutputSizeChanged must both run before onDraw.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

public class MultiStepFilter extends AdjustableFilter {
    private final String lookupFileName;
    private final String colorFileName;

    private float intensity;
    private boolean lookupLoaded, colorLoaded, skyLoaded;
    private boolean inverted;
    private boolean stepLogged;
    private AdjustingFilter adjustFilter;
    private Size outputSize;
    private boolean initialized;
    private FloatBuffer cubeBuffer;
    private FloatBuffer textureBuffer;
    /**
     * When true, loaded bitmaps are capped at 512x512 instead of 4096x4096.
     */
    private boolean downsample;
    private FloatBuffer textureBuffer2;
    /**
     * Number of pass textures to allocate; four covers the lookup, colour, sky and sky-over-result
     * passes.
     */
    private int textureCount;
    private int[] framebuffers;
    private int[] textures;
    private boolean texturesAllocated;
    private GPUImageLookupFilter lookupFilter;
    private GPUImageMixBlendFilter blendFilter;
    private RotatedSkyFilter skyFilter;
    private SourceOverFilter sourceOverFilter;
    private boolean skyEnabled = true;
    private boolean enabled = true;
    private final String skyFileName;

    public MultiStepFilter(String lookupFilename, String colorFilename, String skyFilename, boolean inverted, float alpha) {
        lookupFileName = lookupFilename;
        colorFileName = colorFilename;
        skyFileName = skyFilename;
        this.inverted = inverted;
        intensity = alpha;
        cubeBuffer = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.CUBE_OES);
        textureBuffer = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.TEXTURE_0);
        textureBuffer2 = GlBufferUtil.createFloatBuffer(TextureConstants.TextureTarget.TEXTURE_0);
        downsample = true;

        initFilters();
    }

    private Bitmap loadBitmap(String filename) {
        return downsample ? BitmapLoader.loadAssetSized(filename, 512, 512) : BitmapLoader.loadAsset(filename);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void allocateBuffers(int width, int height, int count, boolean force) {
        // force skips the size check; onOutputSizeChanged always passes true.
        if (!force && outputSize != null && (outputSize.getWidth() == width || outputSize.getHeight() == height)) {
            return;
        }

        outputSize = new Size(width, height);

        // Old GL objects are deleted before new ones replace the arrays, so a size change does not
        // keep the previous textures alive.
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }

        if (textures != null)
            GLES20.glDeleteTextures(textures.length, textures, 0);

        // One framebuffer is enough because each pass re-attaches a different texture to it.
        framebuffers = GlBufferUtil.createFramebuffers(1);
        textures = GlBufferUtil.createTextures(width, height, count);

        texturesAllocated = true;
    }

    private void logBitmap(Bitmap bitmap, String name) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.d("b", "debugLog: " + name + " \t/ Size = " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    private void initFilters() {
        lookupFilter = new GPUImageLookupFilter();
        blendFilter = new NormalBlendFilter();
        skyFilter = new RotatedSkyFilter();
        sourceOverFilter = new SourceOverFilter();
        this.adjustFilter = new AdjustingFilter(intensity);
        textureCount = 4;
    }

    private void attachTexture(int i) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
    }

    @Override
    public void setIntensity(float alpha) {
        // Only the upper bound is clamped: 1.5 becomes 1, while a negative value passes through to
        // the adjusting mix.
        this.intensity = alpha > 1 ? 1 : alpha;
        adjustFilter.setMix(this.intensity);
    }

    @Override
    public void setBlendMode(BlendMode blendMode, float alpha) {
        if (alpha > 1.0f)
            alpha = 1.0f;
        // The new blend keeps the colour image; onDraw initialises it when the chain already was.
        Bitmap color = blendFilter != null ? blendFilter.getBitmap() : null;
        if (blendFilter != null)
            blendFilter.destroy();
        blendFilter = createBlendFilter(blendMode);
        blendFilter.setMix(alpha);
        blendFilter.setBitmap(color);
        // Each call raises the texture count used by the next allocation.
        ++textureCount;
    }

    @Override
    public void setIntensityPercent(int intensity) {
        // Converts a percent, so 75 sets a mix of 0.75.
        setIntensity(intensity / 100.0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // GL objects are deleted only if allocation ran; bitmaps and child filters are released
        // either way.
        if (texturesAllocated) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }
        Log.d("b", "onDestroy: Recycling");
        lookupFilter.recycleBitmap();
        lookupFilter.destroy();
        blendFilter.recycleBitmap();
        blendFilter.destroy();
        skyFilter.recycleBitmap();
        skyFilter.destroy();
        sourceOverFilter.destroy();
        adjustFilter.destroy();
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        try {
            // k tracks the texture the latest pass wrote. With colour and sky both loaded the
            // passes write textures 0, 1, 2 and 3 and the final pass reads 3. With only sky it
            // reads 2, and with neither it reads the plain lookup result in 0.
            int k = 0;

            //region draw to texture 0 using lookup
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[k]);

            attachTexture(0);

            // The lookup pass uses this filter's own full-screen buffers, not the ones passed in.
            lookupFilter.onDraw(textureId, this.cubeBuffer, this.textureBuffer);
            if (!stepLogged)
                Log.d("b", "onDraw: " + lookupFileName + " / STEP 1 - LOOKUP ");
            //endregion

            //region BLEND COLOR
            if (colorLoaded) {
                ++k;
                attachTexture(k);
                blendFilter.ifNeedInit();
                // Blends the lookup result from the previous texture with the colour bitmap.
                blendFilter.onDraw(textures[k - 1], this.cubeBuffer, this.textureBuffer);

                if (!stepLogged)
                    Log.d("b", "onDraw: " + lookupFileName + " / STEP 2 - COLOR ");
            } else {
                if (!stepLogged)
                    Log.d("b", "onDraw: " + lookupFileName + " / STEP 2 - COLOR SKIP ");
            }
            //endregion

            //region ADD SKY
            if (skyLoaded && skyEnabled) {
                ++k;
                attachTexture(k);

                // The sky pass reads the original frame, not the graded one, because its alpha
                // comes from how blue the source pixels are.
                skyFilter.onDraw(textureId, this.cubeBuffer, this.textureBuffer);

                if (!stepLogged)
                    Log.d("b", "onDraw: " + lookupFileName + " / STEP 3 - SKY ");

                ++k;
                attachTexture(k);
                sourceOverFilter.filterSourceTexture2 = textures[k - 1];
                // Lays the sky texture just written over the result from before it, two textures
                // back.
                sourceOverFilter.onDraw(textures[k - 2], this.cubeBuffer, this.textureBuffer);

                if (!stepLogged)
                    Log.d("b", "onDraw: " + lookupFileName + " / STEP 3 - SKY Source Over");
            }
            //endregion

            //region COLOR ADJ
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getOutputFramebuffer());

            // The adjusting pass draws to the output framebuffer with the caller's cube buffer,
            // taking the original frame as first input and the last pass texture as second.
            adjustFilter.filterSourceTexture2 = textures[k];
            adjustFilter.onDraw(textureId, cubeBuffer, this.textureBuffer2);

            if (!stepLogged)
                Log.d("b", "onDraw: " + lookupFileName + " / STEP 4 - ADJUSTING");
            // Setting this after the first full draw limits the step logs to one frame.
            stepLogged = true;
            //endregion

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException ends the frame early: it is printed and the remaining
            // passes are not drawn.
            e.printStackTrace();
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // Each child filter's program is set up here, in the GL context, before any draw uses it.
        lookupFilter.onInit();
        skyFilter.onInit();
        blendFilter.onInit();
        sourceOverFilter.onInit();
        adjustFilter.onInit();
        initialized = true;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        allocateBuffers(width, height, textureCount, true);
        // The sky shader needs the output size for its aspect-ratio crop.
        skyFilter.setSize(new Point(width, height));

        // Each present file name reloads its bitmap on every size change. The loaded flags record
        // success so onDraw skips passes whose bitmap is null.
        if (lookupFileName != null) {
            lookupFilter.recycleBitmap();
            lookupFilter.onDestroy();
            Bitmap lookup = loadBitmap(lookupFileName);
            lookupFilter.setBitmap(lookup);
            lookupLoaded = lookup != null;
            logBitmap(lookup, lookupFileName);
        }

        if (skyFileName != null) {
            skyFilter.recycleBitmap();
            skyFilter.onDestroy();
            Bitmap sky = loadBitmap(skyFileName);
            skyFilter.setBitmap(sky);
            skyLoaded = sky != null;
            logBitmap(sky, skyFileName);
        }

        if (colorFileName != null) {
            blendFilter.recycleBitmap();
            blendFilter.onDestroy();
            Bitmap blend = loadBitmap(colorFileName);
            blendFilter.setBitmap(blend);
            colorLoaded = blend != null;
            logBitmap(blend, colorFileName);
        }
    }

    @Override
    public String toString() {
        return "FilterApplied{" +
                "FILE_NAME_LOOKUP='" + lookupFileName + '\'' +
                ", FILE_NAME_COLOR='" + colorFileName + '\'' +
                ", FILE_NAME_SKY='" + skyFileName + '\'' +
                '}';
    }
}
