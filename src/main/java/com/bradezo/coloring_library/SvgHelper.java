/*
 * Keeps the Paint it is constructed with, alongside an empty list of paths created at the same
 * time.
 */
package com.bradezo.coloring_library;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class SvgHelper {
    private final Paint mSourcePaint;
    private final List<?> mPaths;

    public SvgHelper(Paint sourcePaint) {
        this.mPaths = new ArrayList<>();
        this.mSourcePaint = sourcePaint;
    }

  
}
