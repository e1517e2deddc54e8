/*
 * A plain EditText: the one-argument constructor serves code, and the AttributeSet one is what
 * layout inflation calls.
 */
package com.ellelix.zcgamesdk.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The SDK's input field. */
public class ClearEditText extends EditText {
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
