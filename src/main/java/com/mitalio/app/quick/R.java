package com.mitalio.app.quick;

public final class R {
  public static final class drawable {
    public static final int app_icon=0x7f010000;
    public static final int game_splash=0x7f010001;
    public static final int qk_game_load01=0x7f010002;
    public static final int qk_game_load02=0x7f010003;
    public static final int qk_game_load03=0x7f010004;
    public static final int qk_game_load04=0x7f010005;
    public static final int qk_game_load05=0x7f010006;
    public static final int qk_game_load06=0x7f010007;
    public static final int qk_game_load07=0x7f010008;
    public static final int qk_game_load08=0x7f010009;
    public static final int qk_game_loadbg=0x7f01000a;
    public static final int qk_game_loading=0x7f01000b;
    public static final int mitalio_backbtn=0x7f01000c;
    public static final int yousdk_btn_default_normal=0x7f01000d;
    public static final int yousdk_btn_default_selected=0x7f01000e;
    public static final int yousdk_btn_default_selector=0x7f01000f;
    public static final int yousdk_btn_registered_normal=0x7f010010;
    public static final int yousdk_btn_registered_selected=0x7f010011;
    public static final int yousdk_btn_registered_selector=0x7f010012;
    public static final int yousdk_content_bg=0x7f010013;
    public static final int yousdk_edit_bg=0x7f010014;
    public static final int yousdk_ic_user_info=0x7f010015;
    public static final int yousdk_title_bg=0x7f010016;
  }
  public static final class id {
    public static final int qk_img_loading=0x7f020000;
    public static final int yousdk_auth_back_btn=0x7f020001;
    public static final int yousdk_auth_idcard_input=0x7f020002;
    public static final int yousdk_auth_name_input=0x7f020003;
    public static final int yousdk_auth_root=0x7f020004;
    public static final int yousdk_auth_sure_btn=0x7f020005;
  }
  public static final class layout {
    public static final int game_splash_view=0x7f030000;
    public static final int qk_game_view_loading=0x7f030001;
    public static final int yousdk_auth_activity=0x7f030002;
  }
  public static final class string {
    public static final int app_name=0x7f040000;
    public static final int mitalio_loginerr=0x7f040001;
    public static final int mitalio_logining=0x7f040002;
    public static final int mitalio_patching=0x7f040003;
    public static final int yousdk_auth_back=0x7f040004;
    public static final int yousdk_auth_idcard_hint=0x7f040005;
    public static final int yousdk_auth_idcard_label=0x7f040006;
    public static final int yousdk_auth_idcard_tips=0x7f040007;
    public static final int yousdk_auth_name_hint=0x7f040008;
    public static final int yousdk_auth_name_label=0x7f040009;
    public static final int yousdk_auth_name_tips=0x7f04000a;
    public static final int yousdk_auth_record=0x7f04000b;
    public static final int yousdk_auth_title=0x7f04000c;
    public static final int yousdk_exit_tips=0x7f04000d;
  }
  public static final class style {
    /**  Styles for loading view
 */
    public static final int qk_game_style_loading=0x7f050000;
  }
}
