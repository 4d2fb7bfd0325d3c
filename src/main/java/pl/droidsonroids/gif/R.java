package pl.droidsonroids.gif;

/**
 * Resource ids of the gif library's view attributes and of the styleable arrays that hold them.
 */
public final class R {
    private R() {}

    public static final class attr {
        public static final int freezesAnimation = 2130968882;
        public static final int gifSource = 2130968885;
        public static final int isOpaque = 2130968934;
        public static final int loopCount = 2130969045;

        private attr() {}
    }

    public static final class styleable {
        /**
         * Holds attr ids in ascending order; the GifTextureView_ constants below are positions in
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

        private styleable() {}
    }
}
