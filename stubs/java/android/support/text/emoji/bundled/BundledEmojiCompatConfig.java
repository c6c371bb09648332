// Stand-in for android.support.text.emoji.bundled.BundledEmojiCompatConfig (support emoji-bundled
// library, not served on Maven Central): the config the app passes to EmojiCompat.init.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    /**
     * The context is ignored here; the library's config reads its bundled emoji font through it.
     */
    public BundledEmojiCompatConfig(Context context) {
    }
}
