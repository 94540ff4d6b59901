/*
 * Inflates its item layout as a single child and reads the optional sy_icon and sy_name XML
 * attributes, whose ids are looked up by name at run time. Visibility works on two levels:
 * setVisible toggles the inner content, the view's own visibility is left to callers, and
 * isVisible needs both. The red dot starts hidden.
 */
package com.ralrotia.account.floatview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.util.SqResUtils;

/**
 * One entry of the float menu: icon (attribute sy_icon), name (sy_name) and a red dot.
 * setVisible shows or hides the entry's content, so an entry hidden with setVisibility(GONE)
 * stays hidden whatever setVisible is given.
 */
public class SyFloatItemView extends FrameLayout {

    private View content;
    private View redDot;
    /**
     * Mirrors the last setVisible call and starts true.
     */
    private boolean visible = true;

    public SyFloatItemView(Context context) {
        this(context, null);
    }

    public SyFloatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyFloatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = LayoutInflater.from(context).inflate(SqResUtils.getLayoutId(context, "sy37_float_item"), this, false);
        addView(content);
        redDot = content.findViewById(SqResUtils.getId(context, "sy_red_dot"));
        if (attrs != null) {
            int iconAttr = SqResUtils.getIdByName("sy_icon", "attr", context);
            int nameAttr = SqResUtils.getIdByName("sy_name", "attr", context);
            // obtainStyledAttributes wants the attribute ids in ascending order
            int[] ids = iconAttr < nameAttr ? new int[]{iconAttr, nameAttr} : new int[]{nameAttr, iconAttr};
            TypedArray array = context.obtainStyledAttributes(attrs, ids);
            // Each attribute's index follows the sorted array: if sy_icon's id is the smaller one
            // it sits at 0 and sy_name at 1, otherwise the reverse, which 1 - iconIndex picks.
            int iconIndex = iconAttr < nameAttr ? 0 : 1;
            int icon = array.getResourceId(iconIndex, 0);
            CharSequence name = array.getText(1 - iconIndex);
            // Both values are copied out before the TypedArray is recycled, since it cannot be
            // read afterwards.
            array.recycle();
            // An icon of 0 means the attribute was absent, so the layout's own image stays.
            if (icon != 0) {
                ((ImageView) content.findViewById(SqResUtils.getId(context, "icon"))).setImageResource(icon);
            }
            if (name != null) {
                ((TextView) content.findViewById(SqResUtils.getId(context, "sy_text"))).setText(name);
            }
        }
        // Hides the red dot whatever the layout's default is.
        setRedDotVisible(false);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        content.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        // True only when both the content and the view itself are shown; for example,
        // setVisible(true) on a view set to GONE still gives false.
        return visible && getVisibility() == VISIBLE;
    }

    public void setRedDotVisible(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isRedDotVisible() {
        return redDot.getVisibility() == VISIBLE;
    }
}
