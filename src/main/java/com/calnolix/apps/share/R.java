package com.calnolix.apps.share;

public final class R {
    public static final class anim {
        public static int push_bottom_in=0x7f040000;
        public static int push_bottom_out=0x7f040001;
        public static int umeng_socialize_fade_in=0x7f040002;
        public static int umeng_socialize_fade_out=0x7f040003;
        public static int umeng_socialize_shareboard_animation_in=0x7f040004;
        public static int umeng_socialize_shareboard_animation_out=0x7f040005;
        public static int umeng_socialize_slide_in_from_bottom=0x7f040006;
        public static int umeng_socialize_slide_out_from_bottom=0x7f040007;
    }
    public static final class attr {
    }
    public static final class color {
        public static int popup_root_view_bg=0x7f050000;
        public static int popup_view_bg=0x7f050001;
        public static int umeng_socialize_color_group=0x7f050003;
        public static int umeng_socialize_comments_bg=0x7f050002;
        public static int umeng_socialize_divider=0x7f050006;
        public static int umeng_socialize_edit_bg=0x7f05000d;
        public static int umeng_socialize_grid_divider_line=0x7f05000e;
        public static int umeng_socialize_list_item_bgcolor=0x7f050005;
        public static int umeng_socialize_list_item_textcolor=0x7f050004;
        public static int umeng_socialize_text_friends_list=0x7f050009;
        /**  内容文字  */
        public static int umeng_socialize_text_share_content=0x7f05000a;
        /**  时间  */
        public static int umeng_socialize_text_time=0x7f050007;
        /**  标题  */
        public static int umeng_socialize_text_title=0x7f050008;
        public static int umeng_socialize_text_ucenter=0x7f05000c;
        public static int umeng_socialize_ucenter_bg=0x7f05000b;
    }
    public static final class dimen {
        public static int alphabet_size=0x7f080000;
        public static int umeng_socialize_pad_window_height=0x7f080001;
        public static int umeng_socialize_pad_window_width=0x7f080002;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
        public static int umeng_share_qq_btn=0x7f020001;
        public static int umeng_share_qzone_btn=0x7f020002;
        public static int umeng_share_wawachat_btn=0x7f020003;
        public static int umeng_share_wechat_btn=0x7f020004;
        public static int umeng_share_wxcircle_btn=0x7f020005;
        public static int umeng_socialize_qq_off=0x7f020006;
        public static int umeng_socialize_qq_on=0x7f020007;
        public static int umeng_socialize_qzone_off=0x7f020008;
        public static int umeng_socialize_qzone_on=0x7f020009;
        public static int umeng_socialize_wawachat_off=0x7f02000a;
        public static int umeng_socialize_wawachat_on=0x7f02000b;
        public static int umeng_socialize_wechat=0x7f02000c;
        public static int umeng_socialize_wechat_gray=0x7f02000d;
        public static int umeng_socialize_wxcircle=0x7f02000e;
        public static int umeng_socialize_wxcircle_gray=0x7f02000f;
    }
    public static final class id {
        public static int imageView1=0x7f090000;
        public static int share_cancel=0x7f090005;
        public static int share_gridView=0x7f090004;
        public static int share_pop_layout=0x7f090003;
        public static int share_root_layout=0x7f090002;
        public static int textView1=0x7f090001;
    }
    public static final class layout {
        public static int main=0x7f030000;
        public static int share_item=0x7f030001;
        public static int share_popup_view=0x7f030002;
    }
    public static final class string {
        public static int app_name=0x7f060000;
        public static int cancel=0x7f060006;
        public static int pull_to_refresh_pull_label=0x7f060007;
        public static int pull_to_refresh_refreshing_label=0x7f060009;
        public static int pull_to_refresh_release_label=0x7f060008;
        public static int pull_to_refresh_tap_label=0x7f06000a;
        public static int qq_friends=0x7f060003;
        public static int qzone=0x7f060004;
        public static int umeng_example_home_btn_plus=0x7f06003b;
        public static int umeng_socialize_back=0x7f06000e;
        public static int umeng_socialize_cancel_btn_str=0x7f06003e;
        public static int umeng_socialize_comment=0x7f06000c;
        public static int umeng_socialize_comment_detail=0x7f06000d;
        public static int umeng_socialize_content_hint=0x7f06003d;
        public static int umeng_socialize_friends=0x7f060010;
        public static int umeng_socialize_img_des=0x7f060040;
        public static int umeng_socialize_login=0x7f06001b;
        public static int umeng_socialize_login_qq=0x7f06001a;
        public static int umeng_socialize_msg_hor=0x7f060016;
        public static int umeng_socialize_msg_min=0x7f060015;
        public static int umeng_socialize_msg_sec=0x7f060014;
        public static int umeng_socialize_near_At=0x7f06000f;
        public static int umeng_socialize_network_break_alert=0x7f06000b;
        public static int umeng_socialize_send=0x7f060011;
        public static int umeng_socialize_send_btn_str=0x7f06003f;
        public static int umeng_socialize_share=0x7f060041;
        public static int umeng_socialize_share_content=0x7f060019;
        public static int umeng_socialize_text_add_custom_platform=0x7f06003a;
        public static int umeng_socialize_text_authorize=0x7f06001d;
        public static int umeng_socialize_text_choose_account=0x7f06001c;
        public static int umeng_socialize_text_comment_hint=0x7f060021;
        public static int umeng_socialize_text_douban_key=0x7f060037;
        public static int umeng_socialize_text_friend_list=0x7f060022;
        public static int umeng_socialize_text_loading_message=0x7f060031;
        public static int umeng_socialize_text_login_fail=0x7f060020;
        public static int umeng_socialize_text_qq_key=0x7f060034;
        public static int umeng_socialize_text_qq_zone_key=0x7f060035;
        public static int umeng_socialize_text_renren_key=0x7f060036;
        public static int umeng_socialize_text_sina_key=0x7f060033;
        public static int umeng_socialize_text_tencent_key=0x7f060032;
        public static int umeng_socialize_text_tencent_no_connection=0x7f060024;
        public static int umeng_socialize_text_tencent_no_install=0x7f060027;
        public static int umeng_socialize_text_tencent_oauth_login_fail=0x7f060025;
        public static int umeng_socialize_text_tencent_version_no_match=0x7f060026;
        public static int umeng_socialize_text_ucenter=0x7f06001f;
        public static int umeng_socialize_text_unauthorize=0x7f06001e;
        public static int umeng_socialize_text_visitor=0x7f060023;
        public static int umeng_socialize_text_waitting=0x7f060028;
        public static int umeng_socialize_text_waitting_message=0x7f060030;
        public static int umeng_socialize_text_waitting_qq=0x7f06002d;
        public static int umeng_socialize_text_waitting_qzone=0x7f06002e;
        public static int umeng_socialize_text_waitting_redirect=0x7f06002f;
        public static int umeng_socialize_text_waitting_share=0x7f06003c;
        public static int umeng_socialize_text_waitting_weixin=0x7f060029;
        public static int umeng_socialize_text_waitting_weixin_circle=0x7f06002a;
        public static int umeng_socialize_text_waitting_yixin=0x7f06002b;
        public static int umeng_socialize_text_waitting_yixin_circle=0x7f06002c;
        public static int umeng_socialize_text_weixin_circle_key=0x7f060039;
        public static int umeng_socialize_text_weixin_key=0x7f060038;
        public static int umeng_socialize_tip_blacklist=0x7f060012;
        public static int umeng_socialize_tip_loginfailed=0x7f060013;
        public static int umeng_socialize_ucenter_login_title_guide=0x7f060017;
        public static int umeng_socialize_ucenter_login_title_platform=0x7f060018;
        public static int wawachat=0x7f060005;
        public static int wechat_friends=0x7f060001;
        public static int wxcircle=0x7f060002;
    }
    public static final class style {
        /**  popupwindow的动画  */
        public static int AnimBottom=0x7f070000;
        public static int Theme_UMDefault=0x7f07000a;
        public static int Theme_UMDialog=0x7f070009;
        public static int umeng_socialize_action_bar_item_im=0x7f070002;
        public static int umeng_socialize_action_bar_item_tv=0x7f070003;
        public static int umeng_socialize_action_bar_itemlayout=0x7f070001;
        public static int umeng_socialize_dialog_anim_fade=0x7f070007;
        public static int umeng_socialize_dialog_animations=0x7f070006;
        public static int umeng_socialize_divider=0x7f07000b;
        public static int umeng_socialize_edit_padding=0x7f07000d;
        public static int umeng_socialize_list_item=0x7f07000c;
        public static int umeng_socialize_popup_dialog=0x7f070005;
        public static int umeng_socialize_popup_dialog_anim=0x7f070004;
        public static int umeng_socialize_shareboard_animation=0x7f070008;
    }
}
