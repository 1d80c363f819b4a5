/*
 * A plain Dialog that adds nothing: its constructor only hands the context to Dialog, so it has no
 * content of its own.
 */
package com.privavo.shop.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * @Package: com.privavo.shop.ui
 * @ClassName: SelectPhotoDialog
 * @Description: photo choice dialog; SettingsActivity only constructs it.
 */
public class SelectPhotoDialog extends Dialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }
}
