/*
 * Turns a list of words into tappable buttons, laid out by FlowLayoutRight, and keeps track of
 * which ones are selected. generateButton clears any earlier selection and lets the parent build
 * the buttons. It then restyles each button and wires its click to onItemClick. Three parallel
 * lists hold the selected views, positions and texts at matching indexes. onItemClick toggles one
 * entry, in single-select mode clearing the others first, then reports the tapped button and
 * copies of all three lists to the listener. Text size and padding are read only inside
 * generateButton, so they must be set before it is called.
 */
package student.lesson.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选词填空：单词按钮自动换行排列(排列同 FlowLayoutRight)。点一下选中，再点取消；
 * 每次变化都回调全部已选单词。
 */
public class FlowLayout extends FlowLayoutRight {

    public interface OnClickListener1 extends FlowLayoutRight.OnClickListener1 {
    }

    /**
     * Defaults to false, so a new pick replaces the previous one unless multi-select is switched
     * on.
     */
    private boolean isMultiSelect;
    private int textSize = 14;
    /**
     * The horizontal padding is the full value and the vertical padding is half of it: 12 gives 12
     * px left and right and 6 px top and bottom.
     */
    private int itemPadding = 12;
    /**
     * While this is null, taps change neither the selection nor the styling.
     */
    private FlowLayoutRight.OnClickListener1 listener;
    /**
     * Entry i of selectedViews, selectedPositions and selectedTexts always describes the same
     * button; onItemClick adds and removes at the same index in all three.
     */
    private final List<View> selectedViews = new ArrayList<>();
    private final List<Integer> selectedPositions = new ArrayList<>();
    private final List<String> selectedTexts = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIsMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
    }

    @Override
    public void setPadding(int padding) {
        this.itemPadding = padding;
    }

    @Override
    public void setOnClickListener1(FlowLayoutRight.OnClickListener1 listener) {
        this.listener = listener;
    }

    @Override
    public void generateButton(List<String> texts, int margin) {
        // This runs before the parent rebuilds the children, so the buttons still held in the
        // lists are reset and dropped instead of surviving into the new set.
        clearStatus();
        super.generateButton(texts, margin);
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            // The cast assumes every child the parent creates is a TextView.
            final TextView button = (TextView) getChildAt(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            button.setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
            setState(button, false);
            button.setOnClickListener(v -> onItemClick(button, position));
        }
    }

    /** 取消全部选中 */
    public void clearStatus() {
        for (View v : selectedViews) setState((TextView) v, false);
        selectedViews.clear();
        selectedPositions.clear();
        selectedTexts.clear();
    }

    private void onItemClick(TextView button, int position) {
        if (listener == null) return;
        // indexOf compares boxed Integers with equals, so this finds the position's slot in the
        // selection.
        int index = selectedPositions.indexOf(position);
        if (index >= 0) {
            setState(button, false);
            selectedViews.remove(index);
            // The int argument picks List.remove(int index), so this removes by slot rather than
            // by the value of the position.
            selectedPositions.remove(index);
            selectedTexts.remove(index);
        } else {
            if (!isMultiSelect) clearStatus();
            setState(button, true);
            selectedViews.add(button);
            selectedPositions.add(position);
            selectedTexts.add(button.getText().toString());
        }
        listener.onClick(button, position);
        // The listener gets copies, so changing them leaves this view's selection unchanged.
        listener.onClick(new ArrayList<>(selectedViews), new ArrayList<>(selectedPositions), new ArrayList<>(selectedTexts));
    }

    private void setState(TextView button, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        drawable.setColor(selected ? Color.parseColor("#2EA2FE") : Color.WHITE);
        // The 1 dp stroke width is truncated to whole pixels; a density of 1.5 gives a 1 px
        // stroke.
        drawable.setStroke((int) getResources().getDisplayMetrics().density, Color.parseColor("#2EA2FE"));
        button.setBackground(drawable);
        button.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
    }
}
