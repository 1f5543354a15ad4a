/*
 * Records one drawing step with its kind and touch point, plus a colour, a shader array, or a
 * pattern id and mode, depending on the constructor used. Only LINE steps keep their own copies of
 * a path and paint.
 */
package com.bradezo.coloring_library;

import android.graphics.Paint;
import android.graphics.Path;

public class HistoryElem {

    public enum ELEMENT_TYPE { FILL, FILL_SHADER, LINE, MAGIC, PATTERN };

    private Path mPath;
    private ELEMENT_TYPE mType;
    private Paint mPaint;
    private int mX;
    private int mY;
    private int mNewColor;
    private int[] mShader;
    private int mPatternId;

    private int mMode;

    /**
     * Copying path and paint keeps later edits to the caller's objects out of the record; for
     * other types p and paint are never read.
     */
    public HistoryElem( int x, int y, Path p, ELEMENT_TYPE type, int NewColor, Paint paint ) {

        mType = type;
        if (type == ELEMENT_TYPE.LINE) {
            mPath = new Path(p);
            mPaint = new Paint(paint);
        }

        mX    = x;
        mY    = y;
        mNewColor = NewColor;
    }


    public HistoryElem( int x, int y, Path p,ELEMENT_TYPE type, int[] Shader, Paint paint )
    {
        mType = type;
        if (type == ELEMENT_TYPE.LINE) {
        mPath = new Path(p);
        mPaint = new Paint(paint);
        }

        mX    = x;
        mY    = y;
        // The shader array is kept by reference, so later changes to it by the caller show here.
        mShader = Shader;
    }

    /**
     * Pattern steps store no path, paint, colour or shader, so those getters return null or 0.
     */
    public HistoryElem( int x, int y, ELEMENT_TYPE type, int iPatternId, int Mode )
    {
        mType = type;
        mX    = x;
        mY    = y;
        mPatternId = iPatternId;
        mMode = Mode;
    }

    /**
     * getPath and getPaint return null after this; the other fields keep their values.
     */
    public void free()
    {
        mPath = null;
        mPaint = null;
    }

    public int getX()       { return mX; }
    public int getY()       { return mY; }
    public int getPatternId() { return mPatternId;}
    public int getMode() { return mMode;}
    public int getNewColor()   { return mNewColor; }
    public int[] getShader()   { return mShader; }

    public Path getPath()   { return mPath; }
    public Paint getPaint()	  { return mPaint; }
    public ELEMENT_TYPE getType() { return mType; }
}
