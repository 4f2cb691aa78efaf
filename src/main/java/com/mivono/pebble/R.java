package com.mivono.pebble;

/**
 * String resource IDs of the pebble library.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int pebble_back = 2131558508;
        public static int pebble_cancel = 2131558509;
        public static int pebble_clear_text = 2131558510;
        public static int pebble_done = 2131558511;
        public static int pebble_load_failed = 2131558512;
        public static int pebble_loading = 2131558513;
        public static int pebble_next_month = 2131558514;
        public static int pebble_no_results = 2131558515;
        public static int pebble_not_found = 2131558516;
        public static int pebble_previous_month = 2131558517;
        public static int pebble_try_again = 2131558518;
    }
}
