package com.zenbevio.secure;

public final class R {

	public final static class drawable {
		public static final int icon = 0x7f020096;

	}

	public static final class string {

		public static final int app_name = 0x7f0700cb;

		public static final int hello = 0x7f0700d0;

	}

	public static final class layout {
		public static final int main = 0x7f040087;
	}

}
