package miuix.folme;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int miuix_animation_tag_foreground_color = 2131165348;
        public static final int miuix_animation_tag_init_layout = 2131165349;
        public static final int miuix_animation_tag_is_dragging = 2131165350;
        public static final int miuix_animation_tag_listview_pos = 2131165351;
        public static final int miuix_animation_tag_set_height = 2131165352;
        public static final int miuix_animation_tag_set_width = 2131165353;
        public static final int miuix_animation_tag_touch_listener = 2131165354;

        private id() {
        }
    }

    public static final class color {
        public static final int miuix_folme_color_touch_tint = 2130968642;
        public static final int miuix_folme_color_touch_tint_dark = 2130968643;

        private color() {
        }
    }
}
