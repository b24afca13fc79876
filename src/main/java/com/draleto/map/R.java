package com.draleto.map;

public final class R {
	public static final class anim {
		public static final int push_left_in = 0x7f040001;

		public static final int push_left_out = 0x7f040002;

		public static final int push_right_in = 0x7f040003;

		public static final int push_right_out = 0x7f040004;

	}
	public static final class color {
		public static final int background_tab_pressed = 0x7f050001;

		public static final int background_window = 0x7f050000;
		//白色
		public static final int white = 0x7f050002;
		//蓝色
		public static final int blue = 0x7f050003;
		public static final int no_color = 0x7f050004;
		public static final int bg_color = 0x7f050005;

		public static final int bg_color_deep = 0x7f050006;
		
		public static final int black = 0x7f050007;

		public static final int text_color = 0x7f050008;

		public static final int black_half = 0x7f050009;
		
		public static final int theme_dark = 0x7f05000a;

		public static final int theme_light = 0x7f05000b;

		public static final int theme_green = 0x7f05000c;

	}
	public static final class dimen {
		/** 
         Default screen margins.
    */
		public static final int activity_horizontal_margin = 0x7f060000;

		public static final int activity_vertical_margin = 0x7f060001;

		/** 
         ViewPager的高度
    */
		public static final int viewpager_height = 0x7f060002;
		//进度图片的大小
		public static final int head_progress = 0x7f060003;

		public static final int head_padding = 0x7f060004;

		public static final int viewHeight = 0x7f060005;

	}
	public static final class drawable {
		public static final int actionbar_btn_back = 0x7f020003;
		//回退按钮
		public static final int actionbar_btn_back_normal = 0x7f020004;

		public static final int actionbar_btn_back_press = 0x7f020005;

		public static final int actionbar_btn_draw_normal = 0x7f020007;
		//地图aim
		public static final int aim = 0x7f020013;
		
		public static final int background_tab = 0x7f020017;

		public static final int btmpanel_btn = 0x7f02001d;

		public static final int btmpanel_btn_normal = 0x7f02001e;

		public static final int btmpanel_btn_press = 0x7f02001f;

		public static final int btmpanel_icon_comment = 0x7f020020;

		public static final int btn_themecolor = 0x7f02002e;

		public static final int btn_themecolor_normal = 0x7f02002f;

		public static final int btn_themecolor_press = 0x7f020030;

		public static final int comment_userimg_bg = 0x7f020035;

		public static final int correct_hint = 0x7f020037;
		
		public static final int document = 0x7f02004a;

		public static final int draw_btn = 0x7f02004c;

		public static final int draw_btn_normal = 0x7f02004d;

		public static final int draw_btn_press = 0x7f02004e;
		
		/**
		 * 渐变色。
		 */
		public static final int fadingedge = 0x7f02005a;

		public static final int floppy = 0x7f02005b;

		public static final int folder_horizontal = 0x7f02005c;

		public static final int general_btn_bg = 0x7f02005d;

		public static final int general_btn_normal = 0x7f02005e;

		public static final int general_btn_press = 0x7f02005f;

		public static final int home_fn_cell = 0x7f020063;

		public static final int home_fn_cell_normal = 0x7f020064;

		public static final int home_fn_cell_press = 0x7f020065;

		public static final int home_special_bg = 0x7f020069;
		
		public static final int ic_launcher = 0x7f02006b;

		public static final int icon_gcoding = 0x7f020073;

		public static final int icon_inconnect = 0x7f020074;

		public static final int imageview_btmgradient = 0x7f02007f;
		
		public static final int item_daddy_bg = 0x7f020082;

		public static final int listitem_bg = 0x7f020084;

		public static final int listitem_bg_normal = 0x7f020085;

		public static final int listitem_bg_press = 0x7f020086;
		
		public static final int search_button = 0x7f0200a1;

		public static final int search_edittext = 0x7f0200a2;
		//进度条。
		public static final int seekdrawable = 0x7f0200a3;
		
		public static final int shortcut_overlay = 0x7f0200a5;
		//进度条
		public static final int videoplay_schedule = 0x7f020112;
		//进度图片。
		public static final int videoplay_seekbar_progress = 0x7f020113;
		
		public static final int videoplay_thumb = 0x7f020114;

		public static final int videoplay_thumb_normal = 0x7f020115;

		public static final int videoplay_thumb_press = 0x7f020116;

		public static final int xinhua_grouptime = 0x7f02012c;
		
		public static final int xinhua_item_background = 0x7f02012d;

	}
	public static final class id {

		public static final int Button01 = 0x7f090008;
		public static final int LinearLayout1 = 0x7f09000f;
		public static final int TextView01 = 0x7f090025;
		public static final int TextView5 = 0x7f090023;
		//地图相关。
		public static final int bmapView1 = 0x7f09001e;
		public static final int btnBack = 0x7f090009;
		public static final int btnMapDrive = 0x7f090022;
		public static final int btnMapMylocation = 0x7f090026;
		public static final int btnMapSearch = 0x7f09001d;
		public static final int btnMapWalk = 0x7f090020;
		public static final int btnNav = 0x7f090024;
		public static final int btnWaterPay = 0x7f0902be;
		public static final int divider_btmPanel = 0x7f090021;
		
		public static final int fnChoose = 0x7f09001f;
		
		public static final int locbox = 0x7f090028;
		
		public static final int mapDestinationAddress = 0x7f09018f;
		
		//地址名称。
		public static final int mapDestinationName = 0x7f09018e;
		public static final int maplist = 0x7f09002a;
		public static final int progressBar1 = 0x7f090029;
		
		public static final int textView1 = 0x7f09000a;
		
		public static final int txtMapSearch = 0x7f090027;

	}
	public static final class layout {
		public static final int activity_location = 0x7f030006;
		public static final int activity_location_list = 0x7f030007; 
		public static final int infonode_map_item = 0x7f03003f;
	}

	public static final class menu {
		public static final int main = 0x7f0a0000;

	}
	public static final class string {
		public static final int action_settings = 0x7f080002;

		public static final int app_name = 0x7f080000;

		public static final int hello_world = 0x7f080001;

		public static final int current_city = 0x7f080003;
	}
	public static final class style {
		public static final int ActionbarLayout = 0x7f07003d;

		public static final int ActionbarText = 0x7f070016;

		public static final int AppBaseTheme = 0x7f070007;

		public static final int AppTheme = 0x7f070008;

		public static final int BlackFont = 0x7f070010;

		public static final int Body = 0x7f07003c;

		public static final int DarkSmokeFont = 0x7f070011;

		public static final int GreenBg = 0x7f07000d;

		public static final int GreenFont = 0x7f07000c;

		public static final int LightSmokeFont = 0x7f070013;

		public static final int RedBg = 0x7f07000f;

		public static final int RedFont = 0x7f07000e;

		public static final int SmokeFont = 0x7f070012;

		public static final int SpecialLayout = 0x7f07003f;

		public static final int TabsLayout = 0x7f07003e;
		public static final int ThemeBgDark = 0x7f07000a;
		public static final int ThemeBgLight = 0x7f070009;

		public static final int ThemeFont = 0x7f07000b;

		public static final int WhiteFont = 0x7f070014;

		public static final int WhiteFontWithShadow = 0x7f070015;

		public static final int baseFrame = 0x7f070045;

		public static final int btnActionbarBack = 0x7f070020;

		public static final int btnActionbarDraw = 0x7f070047;

		public static final int btnActionbarSetting = 0x7f070048;

		public static final int btnArrayFn = 0x7f07004b;

		public static final int btnComment = 0x7f07001e;

		public static final int btnExtendMenu = 0x7f07004e;

		public static final int btnImageShot = 0x7f07004d;

		public static final int btnSearch = 0x7f070021;

		public static final int btnSpecialView = 0x7f070049;

		public static final int btnTicketOrder = 0x7f07004c;

		public static final int dialog = 0x7f070006;

		public static final int dividerBtmPanel = 0x7f070040;

		public static final int dividerBtmPanelWhite = 0x7f070041;

		public static final int edittextReportContent = 0x7f070051;

		public static final int edittextReportTitle = 0x7f070050;

		public static final int edittextSearch = 0x7f07004f;

		public static final int extendMenuLayout = 0x7f070046;

		public static final int imgDrawIcon = 0x7f070030;

		public static final int imgFnIcon = 0x7f070031;

		public static final int itemListView = 0x7f070044;

		public static final int layoutImageShot = 0x7f070042;

		public static final int listViewVertical = 0x7f070043;

		public static final int loading_dialog = 0x7f070053;
		public static final int pButton = 0x7f07004a;

		public static final int ptr_header = 0x7f070001;

		public static final int ptr_headerContainer = 0x7f070000;

		public static final int ptr_last_updated = 0x7f070005;

		public static final int ptr_spinner = 0x7f070002;

		public static final int ptr_text = 0x7f070004;

		public static final int ptr_textwrapper = 0x7f070003;

		public static final int txtArrayDescription = 0x7f070027;

		public static final int txtArrayTitle = 0x7f070026;

		public static final int txtCategoryName = 0x7f070024;

		public static final int txtDrawItem = 0x7f070032;

		public static final int txtFnIcon = 0x7f070033;

		public static final int txtFnLauncherCell = 0x7f070017;

		public static final int txtImageShotAuthor = 0x7f070038;

		public static final int txtImageShotDescription = 0x7f07003a;

		public static final int txtImageShotNumPrefix = 0x7f070035;

		public static final int txtImageShotNumTailfix = 0x7f070036;

		public static final int txtImageShotPubdate = 0x7f070039;

		public static final int txtImageShotTitle = 0x7f070037;

		public static final int txtNewsDescription = 0x7f07001b;

		public static final int txtNewsDetailArticle = 0x7f07001f;

		public static final int txtNewsDetailPubdate = 0x7f07001d;

		public static final int txtNewsDetailTitle = 0x7f07001c;

		public static final int txtNewsTitle = 0x7f07001a;

		public static final int txtPriceNum = 0x7f070025;

		public static final int txtReportHint = 0x7f07003b;

		public static final int txtSpecialAbstract = 0x7f070019;

		public static final int txtSpecialTitle = 0x7f070018;

		public static final int txtSuggestDescription = 0x7f070029;

		public static final int txtSuggestHasReplied = 0x7f07002b;

		public static final int txtSuggestNotReplied = 0x7f07002c;

		public static final int txtSuggestPubdate = 0x7f07002a;

		public static final int txtSuggestTitle = 0x7f070028;

		public static final int txtTelCompanyName = 0x7f070022;

		public static final int txtTelNumber = 0x7f070023;

		public static final int txtTourParkDescription = 0x7f070034;

		public static final int txtTourParkName = 0x7f07002d;

		public static final int txtpcAdds = 0x7f07002f;

		public static final int txtpcTitle = 0x7f07002e;

		public static final int waterfallImage = 0x7f070052;

	}
}
