/*
 * Extends the React Native text input so that, while a flag is on, the accessibility node's text
 * is rebuilt as the content description followed by the typed text or, when the field is empty,
 * the hint. The flag defaults to on and is changed through its setter; when it is off, the node
 * keeps whatever the base class filled in.
 */
package com.lorvovio.locall.textinput;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.facebook.react.views.textinput.ReactEditText;

// ReactEditText that can expose its content description ahead of its text or hint to accessibility services
public class RCTEditText extends ReactEditText {

    /**
     * Read on every accessibility pass, so a change takes effect the next time node info is built.
     */
    private boolean announceLabelFirst = true;

    public RCTEditText(Context context) {
        super(context);
    }

    public void setAnnounceLabelFirst(boolean value) {
        this.announceLabelFirst = value;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            @NonNull AccessibilityNodeInfo info
    ) {
        // The base class fills the node first; the code below only overwrites its text and hint.
        super.onInitializeAccessibilityNodeInfo(info);
        if (!announceLabelFirst) {
            return;
        }
        CharSequence contentDescription = getContentDescription();
        CharSequence text = getText();
        CharSequence hint = getHint();
        boolean hasText = text != null && text.length() > 0;
        boolean hasLabel = contentDescription != null
                && contentDescription.length() > 0;
        StringBuilder output = new StringBuilder();
        if (hasLabel) {
            output.append(contentDescription);
        }
        // Typed text wins over the hint; for example, label Email with text a@b gives Email, a@b.
        if (hasText) {
            if (hasLabel) {
                output.append(", ");
            }
            output.append(text);
            // This clears the hint on the accessibility node only, not on the view itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setHintText exists only from API 26, hence the version check.
                info.setHintText(null);
            }
            if (output.length() > 0) {
                info.setText(output.toString());
            }
            return;
        }
        // The hint is added only when it differs from the label, so label Name with hint Name is
        // read as Name once.
        if (!TextUtils.isEmpty(hint)
                && (!hasLabel || !TextUtils.equals(contentDescription, hint))) {
            if (hasLabel) {
                output.append(", ");
            }
            output.append(hint);
        }
        // With no label, text or hint, the node text stays as the base class set it.
        if (output.length() > 0) {
            info.setText(output.toString());
        }
    }
}
