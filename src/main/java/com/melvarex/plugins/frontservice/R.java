package com.melvarex.plugins.frontservice;

public final class R {

    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099737;
        public static int activity_vertical_margin = 2131099738;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_dashboard_black_24dp = 2131165492;
        public static int ic_home_black_24dp = 2131165493;
        public static int ic_launcher_background = 2131165495;
        public static int ic_launcher_foreground = 2131165496;
        public static int ic_notifications_black_24dp = 2131165497;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558411;
        public static int ic_launcher_round = 2131558412;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_create_foreground_service = 2131427356;

        private layout() {
        }
    }

    public static final class id {
        public static int start_foreground_service_button = 2131231191;
        public static int stop_foreground_service_button = 2131231195;

        private id() {
        }
    }
}
