package com.miroza.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f050010;
        public static int ic_launcher_foreground = 0x7f050011;
        public static int ic_launcher_monochrome = 0x7f050012;
        /**
         * Widget card background.
         */
        public static int widget_bg = 0x7f050021;

        private drawable() {}
    }

    public static final class id {
        /**
         * Root container of the widget (whole card).
         */
        public static int widget_root = 0x7f06005a;
        /**
         * Title text of the widget.
         */
        public static int widget_title = 0x7f06005b;

        private id() {}
    }

    public static final class layout {
        /**
         * Widget RemoteViews layout.
         */
        public static int widget_next_wallpaper = 0x7f08000a;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0a0001;

        private string() {}
    }

    public static final class style {
        public static int Theme_MiroZa = 0x7f0b0011;
        public static int Theme_MiroZa_Splash = 0x7f0b0012;

        private style() {}
    }

    public static final class xml {
        public static int parallax_wallpaper = 0x7f0d0000;
        /**
         * Widget provider metadata.
         */
        public static int widget_next_wallpaper_info = 0x7f0d0001;

        private xml() {}
    }
}
