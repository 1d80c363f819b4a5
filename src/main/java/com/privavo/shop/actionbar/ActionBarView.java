package com.privavo.shop.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The title bar every layout carries as @id/actionbar: actions on the left, one title action in
 * the middle (a new one replaces the old) and actions on the right.
 */
public class ActionBarView extends RelativeLayout {

    private LinearLayout leftLayout;
    private LinearLayout middleLayout;
    private LinearLayout rightLayout;

    public ActionBarView(Context context) {
        super(context);
        init(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        leftLayout = newContainer(context);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, left);

        middleLayout = newContainer(context);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(middleLayout, middle);

        rightLayout = newContainer(context);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, right);
    }

    private LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    private void add(LinearLayout container, Action action) {
        ViewGroup parent = (ViewGroup) action.getView().getParent();
        if (parent != null) {
            parent.removeView(action.getView());
        }
        container.addView(action.getView());
    }

    public void addActionForLeft(Action action) {
        add(leftLayout, action);
    }

    /** The middle holds one action: the title of the current screen or tab. */
    public void addActionForMiddle(Action action) {
        middleLayout.removeAllViews();
        add(middleLayout, action);
    }

    public void addActionForRight(Action action) {
        add(rightLayout, action);
    }

    public void removeLeftActions() {
        leftLayout.removeAllViews();
    }

    public void removeRightActions() {
        rightLayout.removeAllViews();
    }
}
