package com.quavivan.glue;

public final class R {
	private R() {}
	
	public static final class string {
		private string() {}
		
		public static final int yousdk_exit_tips = 2130968589;
	}

}
