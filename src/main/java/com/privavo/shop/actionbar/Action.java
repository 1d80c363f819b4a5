package com.privavo.shop.actionbar;

import android.view.View;

/**
 * One item of the title bar (ActionBarView).
 */
public abstract class Action {

    public interface PerformAction {
        void performAction(View view);
    }

    protected PerformAction performAction;

    public void setPerformAction(PerformAction performAction) {
        this.performAction = performAction;
    }

    /** The view that the title bar shows for this action. */
    public abstract View getView();
}
