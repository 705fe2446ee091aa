/*
 * Turns a line of text with blanks marked by square brackets into a SpannableString of
 * FillReplaceSpan blanks, and manages their answers. makeData must run first: it records blank
 * offsets, strips the brackets, creates one span per bracket pair and sets the text on the view.
 * The other methods then reuse mTv, mSpanString and mSpans. Answers are written into each span's
 * mText, and the same SpannableString is set again so the blanks re-measure. drawSpanRect and
 * setEtXY place an EditText over a blank and raise the keyboard through ImmFocus.
 */
package student.lesson.utils.fill_span;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import student.lesson.R;

public class FillSpanController {
    private TextView mTv;
    private RectF mRf;
    private int subjectType = 0;
    private boolean isEffectiveBracket = false;
    private String mStr;
    private SpannableString mSpanString;
    /**
     * mListIndex holds start and end offsets in pairs, one pair per blank. mBracketListIndex holds
     * highlight ranges in pairs for subject types 27 and 28.
     */
    private ArrayList<Integer> mListIndex = new ArrayList<>();
    private ArrayList<Integer> mBracketListIndex = new ArrayList<>();
    private ArrayList<FillReplaceSpan> mSpans = new ArrayList<>();
    protected ImmFocus mFocus = new ImmFocus();

    private Context context;

    public FillSpanController(Context context) {
        this.context = context;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void makeData(TextView tv, String line, FillReplaceSpan.OnClick onClick) {
        if (tv != null && !TextUtils.isEmpty(line)) {
            try {
                tv.setMovementMethod(FillReplaceSpan.Method);
                mTv = tv;
                mListIndex.clear();
                mBracketListIndex.clear();
                mSpans.clear();
                isEffectiveBracket = false;
                // Example: in "a[b]c[d]" the brackets at 1, 3, 5 and 7 store 1, 2, 3 and 4. In the
                // stripped "abcd" this gives blanks 1..2 ("b") and 3..4 ("d").
                char[] chars = line.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    // positions are stored as offsets in the text with the square brackets removed
                    if ('[' == chars[i]) {
                        mListIndex.add(i - mListIndex.size());
                    } else if (']' == chars[i]) {
                        mListIndex.add(i - mListIndex.size());
                    }
                    // The subject-type helpers run after the bracket check, so mListIndex already
                    // counts a bracket at the current position.
                    if (subjectType == 27) {
                        setSubject27BlackListIndex(chars, i);
                    } else if (subjectType == 28) {
                        setSubject28BlackListIndex(chars, i);
                    }
                }
                mStr = line.replace("[", "").replace("]", "");
                mSpanString = new SpannableString(mStr);

                for (int i = 0, index = 0; i < mListIndex.size(); i += 2, ++index) {
                    // Only the first blank starts selected. Each span takes the view's extra line
                    // spacing to place its underline.
                    FillReplaceSpan span = new FillReplaceSpan(i == 0, context, "", tv.getLineSpacingExtra());
                    span.mOnClick = onClick;
                    span.id = index;
                    mSpans.add(span);
                    mSpanString.setSpan(span, mListIndex.get(i), mListIndex.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The highlight range is read with the same pair index i as the blank.
                    if ((subjectType == 27 || subjectType == 28) && mBracketListIndex.size() > 0) {
                        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#FFA70E"));
                        mSpanString.setSpan(spanColor, mBracketListIndex.get(i), mBracketListIndex.get(i + 1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                // After an exception is printed, mSpanString is still set on the view as it
                // stands.
                e.printStackTrace();
            }
            tv.setText(mSpanString);
        }
    }

    public void setData(String text, int position) {
        // Out-of-range positions and calls before makeData do nothing. setText with the same
        // SpannableString makes the layout call getSize again, so the blank widens or shrinks to
        // fit the new text.
        if (mTv != null && mSpans != null && mSpans.size() != 0 && position >= 0 && position <= mSpans.size() - 1) {
            FillReplaceSpan span = mSpans.get(position);
            span.mText = text;
            mTv.setText(mSpanString);
        }
    }

    public void setData(int pos) {
        // Selects the span whose id equals pos and deselects the rest. Only a redraw follows,
        // because selection does not change widths.
        for (int i = 0; i < mSpans.size(); ++i) {
            FillReplaceSpan span = mSpans.get(i);
            if (span.id == pos) {
                span.setSelect(true);
            } else {
                span.setSelect(false);
            }
        }
        mTv.invalidate();
    }

    /**
     * Fills the first empty blank and returns its index, renumbering its id to that index. Returns
     * -2 before makeData has set a view, and -1 when every blank has text.
     */
    public int setData(String text, Object object) {
        if (mTv == null) return -2;
        for (int i = 0; i < mSpans.size(); ++i) {
            FillReplaceSpan span = mSpans.get(i);
            if (TextUtils.isEmpty(span.mText)) {
                span.mText = text;
                span.id = i;
                span.mObject = object;
                mTv.setText(mSpanString);
                return i;
            }
        }
        return -1;
    }

    private void setSubject27BlackListIndex(char[] chars, int indexStr) {
        // Highlights from a '(' preceded by a space up to and including the next ')'. The start is
        // stored as a stripped offset, and the end one past the ')' so the exclusive range covers
        // it.
        if ('(' == chars[indexStr] && indexStr > 0 && ' ' == chars[indexStr - 1]) {
            isEffectiveBracket = true;
            mBracketListIndex.add(indexStr - mListIndex.size());
        } else if (isEffectiveBracket && ')' == chars[indexStr]) {
            isEffectiveBracket = false;
            mBracketListIndex.add(indexStr - mListIndex.size() + 1);
        }
    }

    private void setSubject28BlackListIndex(char[] chars, int indexStr) {
        // For each '[', stores the one-character range just before the blank. In "a[b]" the '[' at
        // 1 is already counted in mListIndex, giving 0..1, which colors "a".
        if ('[' == chars[indexStr]) {
            mBracketListIndex.add(indexStr - mListIndex.size());
            mBracketListIndex.add(indexStr - mListIndex.size() + 1);
        }
    }

    public void setTextColor(List<Boolean> state) {
        // state is indexed like the blanks. Each span loses its click listener, is deselected, and
        // gets one color resource for true or another for false, applied to both text and
        // underline.
        for (int i = 0; i < state.size(); ++i) {
            FillReplaceSpan span = getSpanAll().get(i);
            span.mOnClick = null;
            span.setSelect(false);
            if (state.get(i)) {
                span.setTestDefaultColor(R.color.color_2CD350);
                span.setLineNormalColor(R.color.color_2CD350);
            } else {
                span.setTestDefaultColor(R.color.color_ec5133);
                span.setLineNormalColor(R.color.color_ec5133);
            }
        }
        mTv.setText(mSpanString);
    }

    /**
     * Returns the index of the first empty blank, or -1 when all are filled.
     */
    public int isFill() {
        for (int i = 0; i < mSpans.size(); ++i) {
            FillReplaceSpan span = mSpans.get(i);
            if (TextUtils.isEmpty(span.mText)) {
                return i;
            }
        }
        return -1;
    }

    private int mFontT;
    private int mFontB;

    public RectF drawSpanRect(TextView textView, FillReplaceSpan span) {
        Layout layout = textView.getLayout();
        Spannable s = (Spannable) textView.getText();
        int spanStart = s.getSpanStart(span);
        int spanEnd = s.getSpanEnd(span);
        int lineStart = layout.getLineForOffset(spanStart);
        int lineEnd = layout.getLineForOffset(spanEnd);

        // Font top and bottom relative to the baseline are measured once, from the paint of the
        // first view passed in, and then cached.
        if (mRf == null) {
            mRf = new RectF();
            Rect r = new Rect();
            // A sample mixing tall and descending letters gives bounds whose top is negative and
            // bottom positive relative to the baseline.
            textView.getPaint().getTextBounds("TgQy" + "YjJ",
                    0, "YjJ".length() + "TgQy".length(), r);
            mFontT = r.top;
            mFontB = r.bottom;
        }
        // Left comes from the start offset's primary position and right from the end offset's
        // secondary position. Vertical bounds use only the start line, so a blank wrapping across
        // lines yields a one-line rect.
        mRf.left = layout.getPrimaryHorizontal(spanStart);
        mRf.right = layout.getSecondaryHorizontal(spanEnd);

        int baseLine = layout.getLineBaseline(lineStart);
        mRf.top = mFontT + baseLine;
        mRf.bottom = baseLine + mFontB;
        // The same RectF is returned on every call, so a caller that keeps it sees it change on
        // the next call.
        return mRf;
    }

    public void setEtXY(TextView tv, EditText et, RectF rf) {
        // The EditText must have RelativeLayout params. Its margins add the text view's position
        // and padding to the rect, which lines up when both views share a parent.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) et.getLayoutParams();
        layout.width = (int) (rf.right - rf.left);
        layout.height = (int) (rf.bottom - rf.top);
        layout.leftMargin = (int) (tv.getLeft() + tv.getTotalPaddingLeft() + rf.left);
        layout.topMargin = (int) (tv.getTop() + tv.getTotalPaddingTop() + rf.top);
        et.setLayoutParams(layout);
        et.setFocusable(true);
        et.requestFocus();
        // The keyboard is raised only after the EditText has taken focus.
        showImm(true, et);
    }

    public void clearData() {
        for (FillReplaceSpan span : mSpans) {
            span.mText = "";
        }
        mTv.setText(mSpanString);
    }

    public ArrayList<FillReplaceSpan> getSpanAll() {
        return mSpans;
    }

    /**
     * Answers follow the order of the blanks, and an unfilled blank gives an empty string.
     */
    public List<String> getAllAnswer() {
        if (getSpanAll() == null) return null;
        List<String> answer = new ArrayList<>();
        for (FillReplaceSpan span : getSpanAll()) {
            answer.add(span.mText);
        }
        return answer;
    }

    public void showImm(boolean is, View editText) {
        try {
            // With a view, the keyboard is shown for it. With null, the view is only stored as the
            // focus to restore. Failures are printed rather than thrown.
            if (is) {
                if (editText != null) {
                    ImmFocus.show(true, editText);
                } else {
                    mFocus.setFocus(editText);
                }
            } else {
                ImmFocus.show(false, editText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
