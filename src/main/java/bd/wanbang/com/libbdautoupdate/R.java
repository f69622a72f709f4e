package bd.wanbang.com.libbdautoupdate;

/**
 * Helper class for accessing resources.
 */
public final class R {

    public static final class style {
        public static final int bdp_update_dialog_style = 0x7f0a01ba;
        public static final int bdp_update_dialog_style_fullscreen = 0x7f0a01bb;
        public static final int bdp_update_progress_download = 0x7f0a01bc;
    }

    public static final class string {
        public static final int app_name = 0x7f090059;
        public static final int bdp_update_action_download = 0x7f09005b;
        public static final int bdp_update_action_install = 0x7f09005c;
        public static final int bdp_update_as_action_cancel = 0x7f09005d;
        public static final int bdp_update_as_action_install = 0x7f09005e;
        public static final int bdp_update_as_download_complete = 0x7f09005f;
        public static final int bdp_update_as_install_tip = 0x7f090060;
        public static final int bdp_update_as_notify_tip = 0x7f090061;
        public static final int bdp_update_as_notify_title = 0x7f090062;
        public static final int bdp_update_download_complete = 0x7f090063;
        public static final int bdp_update_download_main_tip = 0x7f090064;
        public static final int bdp_update_ignore = 0x7f090065;
        public static final int bdp_update_install_main_tip = 0x7f090066;
        public static final int bdp_update_minor_tip = 0x7f090067;
        public static final int bdp_update_new_download = 0x7f090068;
        public static final int bdp_update_not_now = 0x7f090069;
        public static final int bdp_update_request_net_error = 0x7f09006a;
        public static final int bdp_update_title_as = 0x7f09006b;
        public static final int bdp_update_title_download = 0x7f09006c;
        public static final int bdp_update_title_install = 0x7f09006d;
    }

    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog = 0x7f04003b;
    }

    public static final class id {
        public static final int btn_action_1 = 0x7f080159;
        public static final int lin_other_btns = 0x7f08015a;
        public static final int txt_action_2 = 0x7f08015b;
        public static final int txt_action_3 = 0x7f08015c;
        public static final int txt_main_tip = 0x7f080157;
        public static final int txt_minor_tip = 0x7f080158;
        public static final int txt_title = 0x7f080156;
    }

    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn = 0x7f020050;
        public static final int bdp_update_bg_dialog_content = 0x7f020051;
        public static final int bdp_update_bg_dialog_title = 0x7f020052;
        public static final int bdp_update_logo = 0x7f020053;
        public static final int bdp_update_progress_download = 0x7f020054;
    }
}
