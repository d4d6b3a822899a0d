/*
 * Maps each effect name to a newly built GPUImage filter. The three blend effects also get the
 * bundled ft1 drawable as their second input.
 */
package com.dorvinia.textopro;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * The editor's effects, each a GPUImage filter. The blend effects blend the background with the
 * first frame picture (ft1).
 */
public class FilterTools {
    public enum FilterType {
        GAUSSIAN_BLUR, SEPIA, RGB, GRAYSCALE, FALSE_COLOR, BLEND_SOFT_LIGHT, PIXELATION, HUE, BLEND_DARKEN, BLEND_ALPHA
    }

    /**
     * Every call returns a fresh filter, and each blend call decodes ft1 again. BLEND_ALPHA has no
     * case of its own and is handled by default. A null type throws NullPointerException at the
     * switch.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case GAUSSIAN_BLUR:
                // The single-input filters keep GPUImage's default settings, since no parameters
                // are set here.
                return new GPUImageGaussianBlurFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case RGB:
                return new GPUImageRGBFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case BLEND_SOFT_LIGHT:
                return blend(context, new GPUImageSoftLightBlendFilter());
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case BLEND_DARKEN:
                return blend(context, new GPUImageDarkenBlendFilter());
            default:
                return blend(context, new GPUImageAlphaBlendFilter());
        }
    }

    /**
     * setBitmap supplies the second image that a two-input filter blends against the picture being
     * filtered.
     */
    private static GPUImageFilter blend(Context context, GPUImageTwoInputFilter filter) {
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ft1));
        return filter;
    }
}
