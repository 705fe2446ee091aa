/*
 * Shows a passage whose blanks are character ranges inside one SpannableStringBuilder, with a
 * parallel list holding each blank's typed answer. setData builds the text and marks every range.
 * Tapping a blank opens a dialog, and fillAnswer writes the answer into the text, shifts later
 * ranges by the change in length and marks that blank again. After judging, setTextColor recolors
 * blanks green or red without click spans, and clearClickSpan strips any click spans left. Methods
 * that touch the text return without effect until setData has stored one.
 */
package student.lesson.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题正文：点击空位输入答案，答案填回正文并通过 OnItemClickLitener 回传
 */
public class FillBlankView extends RelativeLayout {

    public interface OnItemClickLitener {
        void onItemClick(String answer, int position);
    }

    private static final int BLANK_COLOR = Color.parseColor("#9b4703");
    private static final String EMPTY_BLANK = "_____";

    private final TextView tvContent;
    /**
     * Edited in place and handed back to tvContent after each change; stays null until setData
     * receives blanks.
     */
    private SpannableStringBuilder content;
    /**
     * rangeList and answerList share indexes: entry i of each describes blank i.
     */
    private List<AnswerRange> rangeList = new ArrayList<>();
    private List<String> answerList = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;

    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.parseColor("#333333"));
        tvContent.setLineSpacing(0, 1.3f);
        addView(tvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 正文与空位；没有空位时只显示正文
     */
    public void setData(String contentText, List<AnswerRange> range) {
        // An empty text returns at once and leaves any earlier content, ranges and answers as they
        // were.
        if (TextUtils.isEmpty(contentText)) return;
        // With no blanks the plain text is shown and content is not rebuilt, so fill and color
        // calls still act on whatever content held before.
        if (range == null || range.isEmpty()) {
            tvContent.setText(contentText);
            return;
        }
        content = new SpannableStringBuilder(contentText);
        // Copied so that replacing entries during fills does not change the caller's list.
        rangeList = new ArrayList<>(range);
        answerList = new ArrayList<>();
        for (int i = 0; i < rangeList.size(); i++) {
            answerList.add("");
            // Every blank starts clickable; its click span only opens input once a listener is
            // set.
            setBlankSpans(i, BLANK_COLOR, true);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
    }

    public void setData2(String contentText, List<AnswerRange> range) {
        setData(contentText, range);
    }

    public void setData1(String contentText, List<AnswerRange> range) {
        setData(contentText, range);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    /**
     * 把答案填入第 position 个空，后面的空位随之平移
     */
    public void fillAnswer(String answer, int position) {
        // An out-of-range position or no content returns without changing anything.
        if (content == null || position < 0 || position >= rangeList.size()) return;
        // An empty answer puts the placeholder back; a real answer is padded with a space on each
        // side.
        String text = TextUtils.isEmpty(answer) ? EMPTY_BLANK : " " + answer + " ";
        AnswerRange range = rangeList.get(position);
        // Old spans come off first so they don't pile up under the new ones added below.
        removeSpans(range);
        content.replace(range.start, range.end, text);
        // Example: a blank at [2,7) filled with "am" becomes " am ", so delta = 4 - 5 = -1 and the
        // blank becomes [2,6).
        int delta = text.length() - (range.end - range.start);
        rangeList.set(position, new AnswerRange(range.start, range.start + text.length()));
        // Later blanks move by delta, so [10,15) becomes [9,14). This holds only when ranges are
        // listed in text order and don't overlap.
        for (int i = position + 1; i < rangeList.size(); i++) {
            AnswerRange r = rangeList.get(i);
            rangeList.set(i, new AnswerRange(r.start + delta, r.end + delta));
        }
        // The stored answer has no padding, unlike the text shown in the passage.
        answerList.set(position, answer == null ? "" : answer.trim());
        // The filled blank stays tappable only if a listener is already set.
        setBlankSpans(position, BLANK_COLOR, mOnItemClickLitener != null);
        tvContent.setText(content);
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    /**
     * 判题后按对错给每个空着色
     */
    public void setTextColor(List<Boolean> checkList) {
        // A checkList shorter than the blanks counts every missing entry as wrong.
        if (content == null) return;
        for (int i = 0; i < rangeList.size(); i++) {
            removeSpans(rangeList.get(i));
            boolean right = i < checkList.size() && checkList.get(i);
            // Passing clickable = false, after removeSpans has cleared the old click span, leaves
            // judged blanks untappable.
            setBlankSpans(i, right ? Color.parseColor("#3DC888") : Color.parseColor("#E72C27"), false);
        }
        tvContent.setText(content);
    }

    /**
     * 去掉空位的点击，判题后不可再修改
     */
    public void clearClickSpan() {
        if (content == null) return;
        // Only this view's own click spans are removed; colors and underlines stay.
        for (BlankClickableSpan span : content.getSpans(0, content.length(), BlankClickableSpan.class)) {
            content.removeSpan(span);
        }
        tvContent.setText(content);
    }

    private void setBlankSpans(int position, int color, boolean clickable) {
        AnswerRange range = rangeList.get(position);
        content.setSpan(new ForegroundColorSpan(color), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickable) {
            content.setSpan(new BlankClickableSpan(position), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void removeSpans(AnswerRange range) {
        // getSpans also returns spans that merely overlap the range. The check keeps spans that
        // reach outside it, so neighbouring text keeps its styling.
        for (Object span : content.getSpans(range.start, range.end, Object.class)) {
            if (content.getSpanStart(span) >= range.start && content.getSpanEnd(span) <= range.end) {
                content.removeSpan(span);
            }
        }
    }

    /**
     * The field starts with the blank's current answer. Confirming trims the input, fills it in,
     * then notifies the listener with the same value.
     */
    private void showInput(final int position) {
        final EditText editText = new EditText(getContext());
        editText.setSingleLine(true);
        editText.setText(answerList.get(position));
        new AlertDialog.Builder(getContext())
                .setTitle("请输入答案")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String answer = editText.getText().toString().trim();
                    fillAnswer(answer, position);
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(answer, position);
                    }
                })
                .show();
    }

    /**
     * Each span remembers its blank's index, and fillAnswer rebuilds the span for a blank whenever
     * that blank is filled again.
     */
    class BlankClickableSpan extends ClickableSpan {
        private final int position;

        BlankClickableSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // A tap does nothing while no listener is set.
            if (mOnItemClickLitener != null) {
                showInput(position);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super stops ClickableSpan from applying its link color, so the
            // ForegroundColorSpan color shows. The visible line comes from the separate
            // UnderlineSpan.
            ds.setUnderlineText(false);
        }
    }
}
