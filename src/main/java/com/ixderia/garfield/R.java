package com.ixderia.garfield;

public final class R {
	public static final class style {
		public static final int Theme_billing_dialog = 0x7f080005;
		public static final int adm_pay_dialog = 0x7f080006;
	}
	public static final class string {
		public static final int  g_class_name=0x7f070029;
	}
	public static final class layout {
		public static final int adm_sdk_fee_layout = 0x7f03000a;
	}
	public static final class id {
		public static final int adm_btn_cancel = 0x7f0a002b;

		public static final int adm_pay_layout = 0x7f0a0029;
		public static final int fee_info_layout = 0x7f0a002a;
		public static final int adm_title = 0x7f0a002c;
		public static final int amd_title_money = 0x7f0a002d;
		public static final int img_rmb = 0x7f0a002e;

		public static final int line = 0x7f0a002f;
		public static final int amd_pay_ok = 0x7f0a0030;
		public static final int tv1 = 0x7f0a0031;
		public static final int tv2 = 0x7f0a0032;
		public static final int line1 = 0x7f0a0033;
		public static final int hint_1 = 0x7f0a0034;
		public static final int hint_2 = 0x7f0a0035;
		public static final int progress_pay = 0x7f0a0036;
		public static final int progress = 0x7f0a0037;
	}
	public static final class drawable {
		public static final int sg_adm_rounded_corners_view = 0x7f02001d;

		public static final int sg_adm_sdk_bg = 0x7f02001e;
		public static final int sg_adm_sdk_btn_green_normal = 0x7f02001f;
		public static final int sg_adm_sdk_btn_green_pressed = 0x7f020020;
		public static final int sg_adm_sdk_btn_green_selector = 0x7f020021;

		public static final int sg_adm_sdk_icon_close = 0x7f020022;
		public static final int sg_adm_sdk_icon_loading = 0x7f020023;
		public static final int sg_adm_sdk_icon_pack_up = 0x7f020024;
		public static final int sg_adm_sdk_icon_rmb = 0x7f020025;
		public static final int sg_adm_sdk_popup_parting = 0x7f020026;
		public static final int sg_adm_sdk_progress_loading_style = 0x7f020027;
	}
	public static final class color {
		public static final int gc_black = 0x7f060010;
		public static final int gc_gray = 0x7f06000f;
		public static final int gc_green = 0x7f06000c;
		public static final int gc_light_green = 0x7f06000d;
		public static final int gc_white = 0x7f06000e;
	}
}
