/*
 * Shows a sentence whose blanks are coloured, tappable ranges of text. Tapping a blank opens a
 * bottom popup with that blank's three or four options. The chosen option is written into the
 * sentence in place of the blank, and the later blanks are shifted to match. rangeList, answerList
 * and chooseList are parallel by index, and content is one SpannableStringBuilder that is edited
 * in place and re-rendered after each change. setData must come first, because every other method
 * reads what it sets. setTextColor colours the blanks as right or wrong and also removes their
 * click handling.
 */
package student.lesson.utils;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import student.lesson.R;
import student.lesson.beans.dataArrBean;
import student.lesson.beans.optionsBean;

public class ChooseBlankView  extends RelativeLayout {
    /**
     * Start inclusive, end exclusive offsets into content, one per blank. This is the caller's own
     * list, and fillAnswer replaces its entries.
     */
    private List<AnswerRange> rangeList;
    private SpannableStringBuilder content;
    private TextView tvContent;
    /**
     * Trimmed answer for each blank. An empty string means the blank is still unfilled.
     */
    private List<String> answerList;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private List<dataArrBean> chooseList;

    public ChooseBlankView(Context context) {
        this(context, null);
    }

    public ChooseBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseBlankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_fill_blank, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setData(String sentence, List<AnswerRange> checkList, List<dataArrBean> chooseList) {
        // Empty input returns early and leaves any earlier sentence and state untouched.
        if (TextUtils.isEmpty(sentence) || checkList == null || checkList.isEmpty()) {
            return;
        }

        this.chooseList=chooseList;
        content = new SpannableStringBuilder(sentence);
        rangeList = checkList;
        answerList = new ArrayList<>();
        // First pass: colour every blank and start each answer as empty.
        for (AnswerRange blank : rangeList) {
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_textcolor_t));
            content.setSpan(span, blank.start, blank.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            answerList.add("");
        }

        // Second pass: make each blank clickable. Each span remembers its index, and no blank
        // shows an underline yet.
        for (int i = 0; i < rangeList.size(); i++) {
            AnswerRange blank = rangeList.get(i);
            BlankClickableSpan span = new BlankClickableSpan(i, false);
            content.setSpan(span, blank.start, blank.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
    }

    /**
     * checkList must hold at least one entry per blank, with true meaning the answer is correct.
     */
    public void setTextColor(List<Boolean> checkList) {
        int size = rangeList.size();
        // Removing every span also removes the clickable ones. After this call, taps on the blanks
        // no longer open the popup.
        content.clearSpans();
        /*内容颜色修改部分，正确与错误使用不同颜色，下划线始终显示*/
        for (int i = 0; i < size; i++) {
            int start = rangeList.get(i).start;
            int end = rangeList.get(i).end;
            ForegroundColorSpan span;
            if (checkList.get(i)) {
                span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.answer_right));
            } else {
                span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.answer_wrong));
            }
            content.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            content.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvContent.setText(content);
    }

    public void setOnItemClickLitener(final OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    private void fillAnswer(String text, int position) {
        // Padding with one space on each side keeps the answer apart from the words around it, so
        // "cat" becomes " cat ".
        String newText = " " + text + " ";
        AnswerRange range = rangeList.get(position);
        content.replace(range.start, range.end, newText);
        //用新替换的内容有可能不一样，需要重新计算内容范围
        AnswerRange newRange = new AnswerRange(range.start, range.start + newText.length());
        rangeList.set(position, newRange);
        answerList.set(position, text.trim());
        //后面的也要相应的往后移
        for (int i = 0; i < rangeList.size(); i++) {
            if (i > position) { //在修改的位置后面的范围都要进行修改
                AnswerRange r = rangeList.get(i);
                int size = r.end - r.start;
                // The shift is the change in this blank's end offset. Example: blank [5,8) becomes
                // " cat " at [5,10), so plus is 2 and a later blank at [12,15) moves to [14,17). A
                // shorter answer gives a negative shift.
                int plus = newRange.end - range.end;
                AnswerRange tempRang = new AnswerRange(r.start + plus, r.start + plus + size);
                rangeList.set(i, tempRang);
            }
        }

        // The span offsets are rebuilt from rangeList instead of trusting the old spans after the
        // replace.
        content.clearSpans();
        for (int i = 0; i < rangeList.size(); i++) {
            int cstart = rangeList.get(i).start;
            int cend = rangeList.get(i).end;
            //颜色
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_textcolor_t));
            content.setSpan(span, cstart, cend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only blanks that already hold an answer are drawn underlined.
            boolean isShowUnderLine = !TextUtils.isEmpty(answerList.get(i));
            content.setSpan(new BlankClickableSpan(i, isShowUnderLine), cstart, cend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(content);
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public interface OnItemClickLitener {
        void onItemClick(String text, int position);
    }

    /**
     * position is the blank's index into rangeList, answerList and chooseList. fillAnswer
     * recreates the spans with the same indices, so the index stays valid.
     */
    class BlankClickableSpan extends ClickableSpan {
        private int position;
        private boolean isShowUnderLine = false;

        BlankClickableSpan(int position, boolean isShowUnderLine) {
            this.position = position;
            this.isShowUnderLine = isShowUnderLine;
        }

        @Override
        public void onClick(final View widget) {
            // With no listener set, a tap does nothing and no popup opens.
            if (mOnItemClickLitener == null) {
                return;
            }

            View popupView = LayoutInflater.from(context).inflate(R.layout.layout_middle_read_popu_1, null);
            final Button btnRead01= popupView.findViewById(R.id.btn_read_popu_01);
            final Button btnRead02= popupView.findViewById(R.id.btn_read_popu_02);
            final Button btnRead03= popupView.findViewById(R.id.btn_read_popu_03);
            final Button btnRead04= popupView.findViewById(R.id.btn_read_popu_04);
            // Options 0 to 2 are always read, so each chooseList entry needs at least three
            // options. The fourth button appears only when a fourth option exists.
            btnRead01.setText(chooseList.get(position).getOptions().get(0).getOption());
            btnRead02.setText(chooseList.get(position).getOptions().get(1).getOption());
            btnRead03.setText(chooseList.get(position).getOptions().get(2).getOption());

           if (chooseList.get(position).getOptions().size()>3){
               btnRead04.setVisibility(VISIBLE);
               btnRead04.setText(chooseList.get(position).getOptions().get(3).getOption());
            }else {
               btnRead04.setVisibility(GONE);

           }
            final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The popup is focusable and has a background drawable, so it takes focus and can be
            // closed without picking an option.
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new PaintDrawable());
            popup.showAtLocation(tvContent, Gravity.BOTTOM, 0, 0);
            //选项文字去掉"."前的序号后填入
            btnRead01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = btnRead01.getText().toString();
                    // Keeps only the text after the first dot, so "A.apple" gives "apple". Text
                    // without a dot gives indexOf of -1 and is kept whole.
                    chooseResult(s.substring(s.indexOf(".")+1));
                    popup.dismiss();
                }
            });
            btnRead02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = btnRead02.getText().toString();
                    chooseResult(s.substring(s.indexOf(".")+1));
                    popup.dismiss();
                }
            });
            btnRead03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = btnRead03.getText().toString();
                    chooseResult(s.substring(s.indexOf(".")+1));
                    popup.dismiss();
                }
            });
            btnRead04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = btnRead04.getText().toString();
                    chooseResult(s.substring(s.indexOf(".")+1));
                    popup.dismiss();
                }
            });
        }

        private void chooseResult(String s){
            // The blank is filled with the space-padded text, while the listener receives the
            // trimmed text.
            fillAnswer(s, position);
            mOnItemClickLitener.onItemClick(s.trim(), position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super keeps the blank's ForegroundColorSpan colour
            // instead of the default link colour, and leaves only the underline to this span.
            ds.setUnderlineText(isShowUnderLine);

        }
    }

    private int dp2px(float dp) {
        // Converts dp to pixels with the screen density, truncated; 10 dp at density 2 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
