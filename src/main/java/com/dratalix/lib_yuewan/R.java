package com.dratalix.lib_yuewan;

public final class R {
    public static final class layout {
        public static final int jsdk_login = 2130903040;
        public static final int jsdk_register = 2130903041;
    }

    public static final class id {
        public static final int j_jh_login_btn_quick_login = 2131296264;
        public static final int j_jh_login_btn_quick_sign_up = 2131296262;
        public static final int j_jh_login_edit_text_password = 2131296261;
        public static final int j_jh_login_edit_text_user_name = 2131296258;
        public static final int j_jh_login_layout_password = 2131296259;
        public static final int j_jh_login_layout_username = 2131296256;
        public static final int j_jh_sign_up_btn_back = 2131296271;
        public static final int j_jh_sign_up_btn_ok = 2131296270;
        public static final int j_jh_sign_up_edit_text_password = 2131296269;
        public static final int j_jh_sign_up_edit_text_user_name = 2131296267;
        public static final int j_jh_sign_up_layout_password = 2131296268;
        public static final int j_jh_sign_up_layout_username = 2131296265;
        public static final int j_linearLayout = 2131296263;
        public static final int j_textView = 2131296266;
        public static final int j_textView1 = 2131296257;
        public static final int j_textView2 = 2131296260;
    }
}
