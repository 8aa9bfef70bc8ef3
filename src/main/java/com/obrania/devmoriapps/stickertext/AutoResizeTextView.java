/*
 * A TextView that sets its text size to the largest whole pixel size, found by binary search
 * between a minimum and a stored maximum, at which its text fits inside the view's padded area.
 * Changes to size, text, typeface and caps, and most line-limit changes, call refreshTextLayout.
 * That method measures the space and runs the search through the SizeTester, and the chosen size
 * goes straight to the superclass in pixels. After each refresh, the view's FrameLayout parameters
 * go to the TextManagerListener if one was given.
 */
package com.obrania.devmoriapps.stickertext;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    /**
     * Stored in _maxLines to allow any number of lines; onTestSize then skips the line-count
     * check.
     */
    private static final int NO_LINE_LIMIT = -1;
    /**
     * Padded width and height the text must fit in, anchored at 0,0; set by adjustTextSize and
     * read by onTestSize.
     */
    private final RectF _availableSpaceRect;
    private TextPaint _paint;
    private float _spacingAdd;
    private float _spacingMult;
    private float _minTextSize;
    /**
     * Upper bound of the search in pixels; the setTextSize overrides change this instead of the
     * displayed size.
     */
    private float _maxTextSize;
    /**
     * Wrapping width for the multi-line StaticLayout in onTestSize, kept from the last
     * adjustTextSize call.
     */
    private int _widthLimit;
    private int _maxLines;
    /**
     * Stays false until the size tester exists, so refreshes triggered while TextView's
     * constructor runs do nothing.
     */
    private boolean _initialized;
    private final SizeTester _sizeTester;
    TextManagerListener listener;

    public AutoResizeTextView(Context context, TextManagerListener textManagerListener) {
        this(context, null, 0);
        this.listener = textManagerListener;
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._availableSpaceRect = new RectF();
        this._spacingMult = 1.0F;
        this._spacingAdd = 0.0F;
        this._initialized = false;
        // The minimum is 2 sp converted to pixels.
        this._minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.0F, this.getResources().getDisplayMetrics());
        this._maxTextSize = this.getTextSize();
        this._paint = new TextPaint(this.getPaint());
        // The field has no initializer, so a line limit stored by an override during the
        // superclass constructor survives; only the default 0 becomes NO_LINE_LIMIT.
        if (this._maxLines == 0) {
            this._maxLines = NO_LINE_LIMIT;
        }

        // Returns -1 when the text at the suggested pixel size fits the available rect and 1 when
        // it does not, the order binarySearch expects.
        this._sizeTester = new SizeTester() {
            final RectF bounds = new RectF();
            @TargetApi(16)
            public int onTestSize(int suggestedSize, RectF availableSpace) {
                _paint.setTextSize(suggestedSize);
                TransformationMethod method = getTransformationMethod();
                // The transformation is applied so the text is measured as shown, for example in
                // capitals after setAllCaps.
                String text = method != null ? method.getTransformation(getText(), AutoResizeTextView.this).toString() : getText().toString();
                boolean singleline = getMaxLines() == 1;
                if (singleline) {
                    // A single line is as tall as the font spacing and as wide as the whole
                    // string, with no wrapping.
                    this.bounds.bottom = _paint.getFontSpacing();
                    this.bounds.right = _paint.measureText(text);
                } else {
                    // Wraps at _widthLimit, so the fit is decided mainly by height, the line limit
                    // and the widest line.
                    StaticLayout layout = new StaticLayout(text, _paint, _widthLimit, Layout.Alignment.ALIGN_NORMAL, _spacingMult, _spacingAdd, true);
                    if (getMaxLines() != NO_LINE_LIMIT
                            && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }

                    this.bounds.bottom = layout.getHeight();
                    int maxWidth = -1;

                    for(int i = 0; i < layout.getLineCount(); ++i) {
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = (int)layout.getLineRight(i) - (int)layout.getLineLeft(i);
                        }
                    }

                    this.bounds.right = maxWidth;
                }

                // Moves the measured box to the origin so contains compares it with the space
                // rect, whose left and top stay 0.
                this.bounds.offsetTo(0.0F, 0.0F);
                return availableSpace.contains(this.bounds) ? -1 : 1;
            }
        };
        this._initialized = true;
    }

    private void adjustTextSize() {
        if (this._initialized) {
            int startSize = (int)this._minTextSize;
            // Compound padding includes drawables beside the text, so only the area left for text
            // counts.
            int heightLimit = this.getMeasuredHeight() - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();
            this._widthLimit = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
            // Before the first measure the width is 0 or less, and the size is left alone.
            if (this._widthLimit > 0) {
                // Fresh copy of the view's paint, so a typeface or other settings changed since
                // construction are used when measuring.
                this._paint = new TextPaint(this.getPaint());
                this._availableSpaceRect.right = this._widthLimit;
                this._availableSpaceRect.bottom = heightLimit;
                this.superSetTextSize(startSize);
            }
        }

    }

    /**
     * Searches start to end-1 for the largest size the tester accepts. Example with start 5 and
     * end 8: hi is 7 and mid 6; if 6 is too big, lastBest and hi become 5; mid 5 fits, lo becomes
     * 6, the loop ends and 5 is returned. If even start fails the result is start-1, and when end
     * is at most start the loop does not run and start is returned.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = mid;
                lo = mid + 1;
            } else {
                // A zero from the tester means an exact fit and ends the search; the tester here
                // returns only -1 or 1.
                if (midValCmp <= 0) {
                    return mid;
                }

                lastBest = mid - 1;
                hi = lastBest;
            }
        }

        return lastBest;
    }

    private void superSetTextSize(int min) {
        // Calls super in pixels, so the override does not overwrite _maxTextSize or trigger
        // another refresh.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.binarySearch(min, (int)this._maxTextSize, this._sizeTester, this._availableSpaceRect));
    }

    void refreshTextLayout() {
        this.adjustTextSize();
        if (listener != null) {
            // The cast requires the view's parent to supply FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    getLayoutParams();
            listener.onLayoutParamsTvModified(layoutParams);

        }
    }

    public int getMaxLines() {
        return this._maxLines;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the refresh when the size did not really change.
        if (w != oldw || h != oldh) {
            this.refreshTextLayout();
        }

    }

    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refreshTextLayout();
    }

    @SuppressLint("NewApi")
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        this.refreshTextLayout();
    }

    /**
     * Stored for the StaticLayout in onTestSize but used only from the next refresh on.
     */
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this._spacingMult = mult;
        this._spacingAdd = add;
    }

    public void setLines(int lines) {
        super.setLines(lines);
        this._maxLines = lines;
        this.refreshTextLayout();
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this._maxLines = maxLines;
        this.refreshTextLayout();
    }

    public void setMinTextSize(float minTextSize) {
        this._minTextSize = minTextSize;
        this.refreshTextLayout();
    }

    /**
     * Unlike setSingleLine(boolean) this does not refresh, so the new limit is used at the next
     * refresh.
     */
    public void setSingleLine() {
        super.setSingleLine();
        this._maxLines = 1;
    }

    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this._maxLines = singleLine ? 1 : NO_LINE_LIMIT;
        this.refreshTextLayout();
    }

    /**
     * The value is stored as is, in pixels with no unit conversion, as the search's upper bound;
     * the displayed size comes from the refresh.
     */
    public void setTextSize(float size) {
        this._maxTextSize = size;
        this.refreshTextLayout();
    }

    public void setTextSize(int unit, float size) {
        Context c = this.getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // Converted to pixels: 20 sp at a scaled density of 2 gives a 40-pixel upper bound.
        this._maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        this.refreshTextLayout();
    }

    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        this.refreshTextLayout();
    }

    /**
     * suggestedSize is in pixels; implementations return a negative value when that size fits, a
     * positive one when it is too big, and zero for an exact fit.
     */
    public interface SizeTester {
        int onTestSize(int suggestedSize, RectF availableSpace);
    }
}
