package com.privavo.shop;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's legacy TabHost shadow keeps tabs in a list and never puts their indicators in
 * the TabWidget, as a device does. This shadow implements nothing, so the framework's own TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs, whose indicators the legacy shadow keeps to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
