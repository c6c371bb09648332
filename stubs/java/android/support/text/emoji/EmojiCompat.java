// Stand-in for android.support.text.emoji.EmojiCompat (support emoji library, not served on Maven
// Central): only init(Config). No emoji font is loaded; text shows with the system's glyphs.
package android.support.text.emoji;

public class EmojiCompat {

    private static volatile EmojiCompat sInstance;

    private final Config mConfig;

    private EmojiCompat(Config config) {
        mConfig = config;
    }

    public static EmojiCompat init(Config config) {
        if (sInstance == null) {
            synchronized (EmojiCompat.class) {
                if (sInstance == null) {
                    sInstance = new EmojiCompat(config);
                }
            }
        }
        return sInstance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
