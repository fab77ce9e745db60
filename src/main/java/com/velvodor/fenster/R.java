package com.velvodor.fenster;

public final class R {
    public static final class color {
        public static final int default_bg=0x7f060049;
    }
    public static final class dimen {
        public static final int media_controller_area_height=0x7f070060;
        public static final int media_controller_area_padding_horizontal=0x7f07005f;
        public static final int media_controller_bottom_margin=0x7f070062;
        public static final int media_controller_button_height=0x7f070064;
        public static final int media_controller_button_width=0x7f070065;
        public static final int media_controller_fullscreen_area_height=0x7f070063;
        public static final int media_controller_seekbar_height=0x7f07005e;
        public static final int media_controller_seekbar_width=0x7f07005d;
        public static final int media_controller_text_size=0x7f07005b;
        public static final int media_controller_text_size_small=0x7f07005c;
        public static final int media_controller_top_margin=0x7f070061;
        public static final int padding_extra_large=0x7f07005a;
        public static final int padding_medium=0x7f070059;
        public static final int padding_none=0x7f070057;
        public static final int padding_small=0x7f070058;
    }
    public static final class drawable {
        public static final int ic_action_bulb=0x7f0200a8;
        public static final int ic_action_media_full_play=0x7f0200a9;
        public static final int ic_action_media_half_play=0x7f0200aa;
        public static final int ic_action_music_2=0x7f0200ab;
        public static final int seekbar_bg=0x7f02013a;
        public static final int seekbar_thumb=0x7f02013b;
    }
    public static final class id {
        public static final int media_controller_bottom_area=0x7f0b0401;
        public static final int media_controller_bottom_root=0x7f0b040b;
        public static final int media_controller_brightness=0x7f0b040d;
        public static final int media_controller_controls=0x7f0b040c;
        public static final int media_controller_controls_root=0x7f0b0406;
        public static final int media_controller_exit=0x7f0b0405;
        public static final int media_controller_full_screen=0x7f0b0411;
        public static final int media_controller_gestures_area=0x7f0b040a;
        public static final int media_controller_loading_view=0x7f0b0408;
        public static final int media_controller_next=0x7f0b040f;
        public static final int media_controller_pause=0x7f0b0407;
        public static final int media_controller_previous=0x7f0b040e;
        public static final int media_controller_progress=0x7f0b0403;
        public static final int media_controller_root=0x7f0b0409;
        public static final int media_controller_time=0x7f0b0404;
        public static final int media_controller_time_current=0x7f0b0402;
        public static final int media_controller_touch_root=0x7f0b0400;
        public static final int media_controller_volume=0x7f0b0410;
        public static final int play_gesture_controller=0x7f0b0176;
        public static final int play_gesture_horizontal_seekbar=0x7f0b0177;
        public static final int play_gesture_vertical_seekbar=0x7f0b0178;
        public static final int play_video_controller=0x7f0b00ba;
        public static final int play_video_loading=0x7f0b0179;
        public static final int play_video_texture=0x7f0b00b9;
    }
    public static final class layout {
        public static final int activity_fullscreen_video_player=0x7f030027;
        public static final int fragment_fenster_gesture=0x7f03006b;
        public static final int fragment_fenster_video=0x7f03006c;
        public static final int view_fullscreen_media_controller=0x7f03011b;
        public static final int view_loading=0x7f03011c;
        public static final int view_media_controller=0x7f03011d;
        public static final int view_simple_media_controller=0x7f03011e;
        public static final int view_small_media_controller=0x7f03011f;
    }
    public static final class string {
        public static final int play_error_message=0x7f0c0067;
        public static final int play_full_screen=0x7f0c0069;
        public static final int play_progressive_error_message=0x7f0c0068;
    }
    public static final class style {
        public static final int MediaButton=0x7f080181;
        public static final int MediaButton_Next=0x7f080184;
        public static final int MediaButton_Play=0x7f080183;
        public static final int MediaButton_Previous=0x7f080182;
        public static final int MediaText=0x7f080185;
        public static final int MediaText_Small=0x7f080186;
    }
}
