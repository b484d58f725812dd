/*
 * Rewrites the shown text with explicit line breaks after the last character that fits the width,
 * as measured with the view's paint. raw keeps the unbroken text, so split can redo the breaks
 * whenever the width changes. The splitting flag keeps split's own setText from replacing raw with
 * the broken text.
 */
package com.ralvedex.doctor.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its lines at any character, so mixed Chinese, Latin and digits fill each
 * line instead of wrapping early at word boundaries.
 */
public class AutoSplitTextView extends TextView {

    private CharSequence raw;
    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!splitting) {
            // toString drops any spans, so styling set on the text is not kept.
            raw = text.toString();
            split();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) split();
    }

    private void split() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so nothing happens until onSizeChanged calls
        // split again.
        if (raw == null || width <= 0) return;
        TextPaint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps trailing empty lines that split would otherwise drop.
        String[] lines = raw.toString().replace("\r", "").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) sb.append('\n');
            String line = lines[i];
            while (line.length() > 0) {
                // Taking at least one character per line ensures progress even when a single
                // character is wider than the view.
                int n = Math.max(1, paint.breakText(line, true, width, null));
                sb.append(line, 0, n);
                line = line.substring(n);
                if (line.length() > 0) sb.append('\n');
            }
        }
        splitting = true;
        setText(sb);
        splitting = false;
    }
}
