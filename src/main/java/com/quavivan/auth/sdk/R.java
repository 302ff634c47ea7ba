package com.quavivan.auth.sdk;

public final class R {
	private R() {}
	
	public static final class string {
		private string() {}
		
		public static final int yousdk_auth_back = 2130968580;
		public static final int yousdk_auth_idcard_hint = 2130968581;
		public static final int yousdk_auth_idcard_label = 2130968582;
		public static final int yousdk_auth_idcard_tips = 2130968583;
		public static final int yousdk_auth_name_hint = 2130968584;
		public static final int yousdk_auth_name_label = 2130968585;
		public static final int yousdk_auth_name_tips = 2130968586;
		public static final int yousdk_auth_record = 2130968587;
		public static final int yousdk_auth_title = 2130968588;
	}

	public static final class layout {
		private layout() {}
		
		public static final int yousdk_auth_activity = 2130903042;
	}

	public static final class id {
		private id() {}
		
		public static final int yousdk_auth_back_btn = 2130837505;
		public static final int yousdk_auth_idcard_input = 2130837506;
		public static final int yousdk_auth_name_input = 2130837507;
		public static final int yousdk_auth_root = 2130837508;
		public static final int yousdk_auth_sure_btn = 2130837509;
	}

	public static final class drawable {
		private drawable() {}
		
		public static final int yousdk_btn_default_normal = 2130771981;
		public static final int yousdk_btn_default_selected = 2130771982;
		public static final int yousdk_btn_default_selector = 2130771983;
		public static final int yousdk_btn_registered_normal = 2130771984;
		public static final int yousdk_btn_registered_selected = 2130771985;
		public static final int yousdk_btn_registered_selector = 2130771986;
		public static final int yousdk_content_bg = 2130771987;
		public static final int yousdk_edit_bg = 2130771988;
		public static final int yousdk_ic_user_info = 2130771989;
		public static final int yousdk_title_bg = 2130771990;
	}

}
