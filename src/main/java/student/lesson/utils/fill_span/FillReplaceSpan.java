/*
 * Draws a fill-in blank inside text as an underline with centered answer text, and sends taps on
 * it to listeners. The static movement method maps a touch to a character offset and calls onClick
 * on the span found there, which forwards to the OnClick and OnSelect listeners. getSize sets the
 * blank's width from mText and stores it in mWidth, and draw then reuses that width, so the span
 * must be measured before it is drawn. Changing mText needs a relayout for the width to follow.
 */
package student.lesson.utils.fill_span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ReplacementSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import student.lesson.R;

public class FillReplaceSpan extends ReplacementSpan {
    /**
     * Both ACTION_DOWN and ACTION_UP reach the span, so one tap calls its listeners twice. Other
     * actions, and touches off any blank, return false without passing the event to
     * LinkMovementMethod's own handling.
     */
    public static LinkMovementMethod Method = new LinkMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touch coordinates are relative to the view, so padding is subtracted and scroll
                // added to get layout coordinates before the line and offset are looked up.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // When spans overlap at the offset, only the first one gets the event.
                FillReplaceSpan[] link = buffer.getSpans(off, off, FillReplaceSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget, buffer, false, x, y, line, off);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        link[0].onClick(widget, buffer, true, x, y, line, off);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    private Context context;

    /**
     * The span whose id equals count - 1 (9 with the default of 10) draws its underline half the
     * line spacing above bottom instead of a full spacing above it.
     */
    private int count = 10;

    /**
     * These hold color resource ids, which are resolved through context each time the span is
     * drawn.
     */
    private int testDefaultColor = R.color.color_4DB6AC;
    private int lineSelectorColor = R.color.colorAccent;
    private int lineNormalColor = R.color.color_4DB6AC;

    private float lineSpacing;
    private OnSelect mOnSelect;
    public OnClick mOnClick;

    public String mText;
    public Object mObject;
    public int id = 0;
    private int mWidth = 0;
    private boolean isSelect = false;

    public void setTestDefaultColor(int testDefaultColor) {
        this.testDefaultColor = testDefaultColor;
    }

    public void setLineSelectorColor(int lineSelectorColor) {
        this.lineSelectorColor = lineSelectorColor;
    }

    public void setLineNormalColor(int lineNormalColor) {
        this.lineNormalColor = lineNormalColor;
    }

    public void setmOnSelect(OnSelect mOnSelect) {
        this.mOnSelect = mOnSelect;
    }

    public interface OnClick {
        void onClickSpan(TextView v, int id, FillReplaceSpan span);
    }

    public interface OnSelect {
        void onSelect(TextView v, Spannable buffer, int id, FillReplaceSpan span);
    }

    public FillReplaceSpan(boolean b, Context c, String text, float lineSpacing) {
        isSelect = b;
        context = c;
        mText = text;
        this.lineSpacing = lineSpacing;
    }

    private int index = 0;

    /**
     * The isDown, position and offset arguments are not used. OnClick runs before OnSelect, and
     * each runs only when it is set.
     */
    public void onClick(TextView v, Spannable buffer, boolean isDown, int x, int y, int line, int off) {
        if (mOnClick != null) {
            mOnClick.onClickSpan(v, id, this);
        }
        if (mOnSelect != null) {
            mOnSelect.onSelect(v, buffer, id, this);
        }
    }

    /**
     * The width is mText's measured width with a floor of 120 pixels: an empty blank is 120 wide,
     * and a word measuring 150 makes it 150. fm is left untouched, so the line height comes from
     * the surrounding text.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(mText, 0, mText.length());// 整个字符串宽度
        mWidth = mWidth < 120 ? 120 : mWidth;
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textWidth = (int) paint.measureText(mText, 0, mText.length());// 字符的宽度
        // Centers mText in the blank: with mWidth 120 and text measuring 80, the text starts 20
        // pixels after x.
        int offsetx = (mWidth - textWidth) / 2;

        // The paint passed in is changed in place. FILL style is set only for a selected blank.
        if (isSelect) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(context, lineSelectorColor));
        } else {
            paint.setColor(ContextCompat.getColor(context, lineNormalColor));
        }
        paint.setStrokeWidth(5);
        if (count - 1 == id) {
            canvas.drawLine(x, bottom - lineSpacing / 2, x + mWidth, bottom - lineSpacing / 2, paint);
        } else {
            canvas.drawLine(x, bottom - lineSpacing, x + mWidth, bottom - lineSpacing, paint);
        }

        // With empty text, only the underline is drawn.
        if (!TextUtils.isEmpty(mText)) {
            paint.setColor(ContextCompat.getColor(context, testDefaultColor));
            canvas.drawText(mText, 0, mText.length(), x + offsetx, y, paint);
        }
    }

    public void setSelect(boolean b) {
        isSelect = b;
    }
}
