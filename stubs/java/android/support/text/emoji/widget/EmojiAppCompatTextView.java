// Stand-in for android.support.text.emoji.widget.EmojiAppCompatTextView (support emoji-appcompat
// library, not served on Maven Central): a plain TextView, as no emoji font is loaded here.
package android.support.text.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Extends TextView, not AppCompatTextView as the library's class does, so neither emoji
 * replacement nor AppCompat styling applies.
 */
public class EmojiAppCompatTextView extends TextView {

    public EmojiAppCompatTextView(Context context) {
        super(context);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
