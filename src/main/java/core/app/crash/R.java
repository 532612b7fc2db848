package core.app.crash;

public final class R {
	public static final class layout {
		public static final int activity_akcrash = 2131361820;
	}

	public static final class id {
		public static final int btn_upload = 2131230839;
		public static final int textMessage = 2131231400;
		public static final int tv_brand = 2131231441;
		public static final int tv_className = 2131231442;
		public static final int tv_exceptionType = 2131231449;
		public static final int tv_fullException = 2131231451;
		public static final int tv_fulllog = 2131231452;
		public static final int tv_lineNumber = 2131231455;
		public static final int tv_methodName = 2131231457;
		public static final int tv_model = 2131231458;
		public static final int tv_packageName = 2131231460;
		public static final int tv_time = 2131231465;
		public static final int tv_version = 2131231468;
	}
}
