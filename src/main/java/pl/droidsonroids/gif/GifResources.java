package pl.droidsonroids.gif;

/**
 * Helper class serving as aid for attributes handling.
 */
public final class GifResources {
    private GifResources() {}

    public static final class Attr {
        public static final int freezesAnimation = 2130968882;
        public static final int gifSource = 2130968885;
        public static final int isOpaque = 2130968934;
        public static final int loopCount = 2130969045;

        private Attr() {}
    }

    public static final class Styleable {
        /**
         * Holds Attr ids in ascending order; the GifTextureView_ constants below are positions in
         * this array, so reordering must update them.
         */
        public static final int[] GifTextureView = { 2130968885, 2130968934 };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        /**
         * Same rule: GifView_ indices point into this array.
         */
        public static final int[] GifView = { 2130968882, 2130969045 };
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        private Styleable() {}
    }
}
