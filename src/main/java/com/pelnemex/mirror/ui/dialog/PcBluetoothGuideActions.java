/*
 * Chooses a row or a column arrangement on every measure pass, before LinearLayout measures its
 * children. onFinishInflate must run first, since it finds both buttons by id and records the
 * authorize button's start margin from the layout. That margin serves as the gap between the
 * buttons in either arrangement.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnemex.mirror.R;

/**
 * Places the skip and authorize buttons side by side when both labels fit into
 * half of the available width, and stacks them vertically otherwise.
 */
public class PcBluetoothGuideActions extends LinearLayout {
    private Button skipButton;
    private Button authorizeButton;
    /**
     * Read once from the inflated layout and never changed, so the spacing can be restored when
     * the layout flips back to horizontal after authorizeButton's own margins were rewritten.
     */
    private int buttonMargin;

    public PcBluetoothGuideActions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        skipButton = findViewById(R.id.skip_bluetooth_guide);
        authorizeButton = findViewById(R.id.authorize_bluetooth);
        LayoutParams params = (LayoutParams) authorizeButton.getLayoutParams();
        buttonMargin = params.getMarginStart();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half of the inner width left after padding and the gap. For example, 720 px wide with 24
        // px padding on each side and a 16 px margin gives (720 - 48 - 16) / 2 = 328, so a 340 px
        // label forces a vertical stack.
        int eachButtonWidthLimit = (MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight() - buttonMargin) / 2;
        int desiredOrientation = measureButtonWidth(skipButton) <= eachButtonWidthLimit
                && measureButtonWidth(authorizeButton) <= eachButtonWidthLimit
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;

        // Layout params are rewritten only when the orientation actually changes, so later passes
        // with the same result leave them alone.
        if (desiredOrientation != getOrientation()) {
            setOrientation(desiredOrientation);
            // Adapt each button's width, weight and spacing to the new orientation.
            for (Button button : new Button[]{skipButton, authorizeButton}) {
                LayoutParams params = (LayoutParams) button.getLayoutParams();
                // Width 0 with weight 1 splits the row evenly between the two buttons; in a column
                // each button fills the width instead.
                params.width = desiredOrientation == LinearLayout.HORIZONTAL
                        ? 0 : LayoutParams.MATCH_PARENT;
                params.weight = desiredOrientation == LinearLayout.HORIZONTAL ? 1 : 0;
                if (button == authorizeButton) {
                    params.setMarginStart(desiredOrientation == LinearLayout.HORIZONTAL
                            ? buttonMargin : 0);
                    params.topMargin = desiredOrientation == LinearLayout.HORIZONTAL
                            ? 0 : buttonMargin;
                }
                button.setLayoutParams(params);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int measureButtonWidth(Button button) {
        // Text width measured as one unwrapped line with the button's own paint, rounded up, plus
        // the compound paddings, which include any drawables beside the text.
        return (int) Math.ceil(Layout.getDesiredWidth(button.getText(), button.getPaint()))
                + button.getCompoundPaddingLeft() + button.getCompoundPaddingRight();
    }
}
