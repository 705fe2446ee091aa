/*
 * Keeps the end compound drawable in step with focus and text. updateClearIcon runs on init, after
 * each text change and on each focus change. It sets or clears only the end slot and keeps the
 * other three drawables as they are. Touch handling looks for an ACTION_UP inside that icon's area
 * and clears the text instead of passing the event on.
 */
package lib.common.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field. The icon is the layout's drawableEnd when one is set.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bounds are set here because setCompoundDrawablesRelative, unlike its WithIntrinsicBounds
     * variant, uses the drawable's existing bounds.
     */
    private val clearIcon: Drawable? =
        (compoundDrawablesRelative[2] ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))
            ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    init {
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
    }

    private fun updateClearIcon() {
        // clearIcon is still null while the super constructor sets the initial text.
        val icon = clearIcon ?: return
        val visible = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (visible) icon else null, drawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The icon is read from the current drawables, so a tap only counts while the icon is
        // shown.
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            // Right-to-left layouts put the end drawable on the left, so the hit test measures
            // from the left edge.
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x < paddingStart + icon.bounds.width()
            } else {
                // Example: width 400, paddingEnd 20 and an icon 48 wide give 400 - 20 - 48 = 332,
                // so a release beyond x 332 clears the field.
                event.x > width - paddingEnd - icon.bounds.width()
            }
            if (onIcon) {
                // Clearing triggers afterTextChanged, which hides the icon again. Returning true
                // consumes the release.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
