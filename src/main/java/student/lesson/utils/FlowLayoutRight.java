/*
 * Lays word buttons out left to right and wraps to a new line when the next one would pass the
 * available width. Three parallel lists track which buttons have been picked. generateButton
 * rebuilds the buttons and clears the selection. Each tap goes through onItemClick, which checks
 * it with isNextRight before marking it and notifying the listener. Unless setAnswer and
 * setContents are both set, every unpicked button is accepted. Measuring and layout use the same
 * wrap test, so the lines measured match the lines placed.
 */
package student.lesson.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import student.lesson.beans.PublicOptionsBean;

/**
 * 连词成句：单词按钮自动换行排列，依次点选。设置了答案时只接受下一个正确的单词，
 * 点错的按钮短暂标红；每次选中都回调已选单词。
 */
public class FlowLayoutRight extends ViewGroup {

    public interface OnClickListener1 {
        void onClick(TextView view, int position);

        void onClick(List<View> viewList, List<Integer> posList, List<String> textList);
    }

    private boolean isMultiSelect;
    /**
     * textSize and itemPadding only affect buttons made by a later generateButton call.
     */
    private int textSize = 14;
    private int itemPadding = 12;
    private int margin = 8;
    /**
     * Expected wordIds as strings, in the order they must be picked.
     */
    private List<String> answer;
    private List<PublicOptionsBean> contents;
    private OnClickListener1 listener;
    /**
     * These three lists always grow and clear together; index i of each is the same pick.
     */
    private final List<View> selectedViews = new ArrayList<>();
    private final List<Integer> selectedPositions = new ArrayList<>();
    private final List<String> selectedTexts = new ArrayList<>();

    public FlowLayoutRight(Context context) {
        this(context, null);
    }

    public FlowLayoutRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
    }

    /**
     * This one-argument overload sets button padding for the next generateButton call, not the
     * layout's own padding.
     */
    public void setPadding(int padding) {
        this.itemPadding = padding;
    }

    /**
     * 正确的单词 id 顺序
     */
    public void setAnswer(List<String> answer, Activity activity) {
        this.answer = answer;
    }

    public void setContents(List<PublicOptionsBean> contents) {
        this.contents = contents;
    }

    public void setOnClickListener1(OnClickListener1 listener) {
        this.listener = listener;
    }

    public void generateButton(List<String> texts, int margin) {
        // The margin is given in dp and stored in pixels for measure and layout.
        this.margin = dp(margin);
        removeAllViews();
        selectedViews.clear();
        selectedPositions.clear();
        selectedTexts.clear();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            final TextView button = new TextView(getContext());
            button.setText(texts.get(i));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            button.setGravity(Gravity.CENTER);
            button.setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
            setState(button, Color.parseColor("#333333"), Color.WHITE);
            // position is the button's index in texts; isNextRight uses it as the index into
            // contents, so the two lists must line up.
            button.setOnClickListener(v -> onItemClick(button, position));
            addView(button);
        }
    }

    private void onItemClick(TextView button, int position) {
        // With no listener every tap is ignored, with no color change; a button already picked is
        // also ignored.
        if (listener == null || selectedPositions.contains(position)) return;
        // In single-select mode, earlier picks are reset to the plain look and forgotten before
        // the new tap is judged.
        if (!isMultiSelect) {
            for (View v : selectedViews) setState((TextView) v, Color.parseColor("#333333"), Color.WHITE);
            selectedViews.clear();
            selectedPositions.clear();
            selectedTexts.clear();
        }
        if (!isNextRight(position)) {
            setState(button, Color.WHITE, Color.parseColor("#E72C27"));
            // The red look is undone after 500 ms unless the button has been picked correctly in
            // the meantime.
            button.postDelayed(() -> {
                if (!selectedPositions.contains(position)) setState(button, Color.parseColor("#333333"), Color.WHITE);
            }, 500);
            return;
        }
        setState(button, Color.WHITE, Color.parseColor("#2EA2FE"));
        selectedViews.add(button);
        selectedPositions.add(position);
        selectedTexts.add(button.getText().toString());
        listener.onClick(button, position);
        // Copies are passed so the listener cannot change this view's selection lists.
        listener.onClick(new ArrayList<>(selectedViews), new ArrayList<>(selectedPositions), new ArrayList<>(selectedTexts));
    }

    private boolean isNextRight(int position) {
        // If the answer is not set up, or the position has no matching option, the pick is
        // accepted.
        if (answer == null || contents == null || position >= contents.size()) return true;
        int index = selectedPositions.size();
        // Once as many words are picked as the answer holds, any further pick is refused.
        if (index >= answer.size()) return false;
        // Example: answer ["5","2"] with nothing picked accepts only an option whose wordId is 5;
        // after that, only wordId 2.
        return String.valueOf(contents.get(position).getWordId()).equals(answer.get(index));
    }

    private void setState(TextView button, int textColor, int backgroundColor) {
        // A new drawable is made on every call: rounded 16 dp corners, the given fill and a 1 dp
        // blue border.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(16));
        drawable.setColor(backgroundColor);
        drawable.setStroke(dp(1), Color.parseColor("#2EA2FE"));
        button.setBackground(drawable);
        button.setTextColor(textColor);
    }

    private int dp(int value) {
        // The float result is cast, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + margin;
            // Wrap only when the line already holds something, so a button wider than the space
            // still gets a line to itself. Example: width 300, buttons 100 wide with an 8 px
            // margin: 108 + 108 fit, and the third (216 + 108 = 324) wraps.
            if (x + w > maxWidth && x > 0) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            // Line height includes the margin, which gives the vertical gap between lines.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + margin);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always fills the given size; height follows the lines but is bounded by the
        // parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same test as onMeasure (x + w + margin), so buttons wrap at the same points that
            // were measured.
            if (x + w + margin > maxWidth && x > 0) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + margin;
            lineHeight = Math.max(lineHeight, h + margin);
        }
    }
}
