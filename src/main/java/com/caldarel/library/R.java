package com.caldarel.library;

public final class R {
    public static final class attr {
        /**  每月的某一天 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_day
         */
        public static final int day=0x7f010008;
        /**  默认值 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#numberpicker_defaultValue
         */
        public static final int defaultValue=0x7f010002;
        /**  是否能选择时间 
         </p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_enableTime
         */
        public static final int enableTime=0x7f010005;
        /**  最大值 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#numberpicker_endRange
         */
        public static final int endRange=0x7f010001;
        /**  最大值 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#numberpicker_maxValue
         */
        public static final int maxValue=0x7f010003;
        /**  某一时 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_hour
         */
        public static final int hour=0x7f010009;
        /**  某一分 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_minute
         */
        public static final int minute=0x7f01000a;
        /**  的某一月 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_month
         */
        public static final int month=0x7f010007;
        /**  某一年 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#DataTimePicker_year
         */
        public static final int year=0x7f010006;
        /**  连结到最小值 
         <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#numberpicker_wrap
         */
        public static final int wrap=0x7f010004;
        /**  最小值 
         <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr ref com.caldarel.library.R.styleable#numberpicker_startRange
         */
        public static final int startRange=0x7f010000;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int add_button_style=0x7f020001;
        public static final int add_on=0x7f020002;
        public static final int bg_playback_long=0x7f020003;
        public static final int bg_preset=0x7f020004;
        public static final int bg_zoom=0x7f020005;
        /**  黑色按钮 
         */
        public static final int black_btn=0x7f020006;
        public static final int black_btn_on=0x7f020007;
        public static final int blue_btn=0x7f020008;
        public static final int blue_btn_on=0x7f020009;
        public static final int bottom_line_btn_bg=0x7f02000a;
        public static final int calenda_nor_btn=0x7f02000b;
        public static final int calenda_search_nor_btn=0x7f02000c;
        public static final int calenda_search_sel_btn=0x7f02000d;
        public static final int calenda_sel_btn=0x7f02000e;
        public static final int cam_icon=0x7f02000f;
        /**  拍照的按钮 
         */
        public static final int capture_btn=0x7f020010;
        public static final int capture_btn_dis=0x7f020011;
        public static final int capture_btn_on=0x7f020012;
        public static final int capture_button_style=0x7f020013;
        public static final int chlist_16ch_btn=0x7f020014;
        public static final int chlist_16ch_btn_on=0x7f020015;
        public static final int chlist_16ch_button_style=0x7f020016;
        public static final int chlist_1ch_btn=0x7f020017;
        public static final int chlist_1ch_btn_on=0x7f020018;
        public static final int chlist_1ch_button_style=0x7f020019;
        public static final int chlist_1x7_btn=0x7f02001a;
        public static final int chlist_1x7_btn_on=0x7f02001b;
        public static final int chlist_1x7_button_style=0x7f02001c;
        public static final int chlist_2x4_btn=0x7f02001d;
        public static final int chlist_2x4_btn_on=0x7f02001e;
        public static final int chlist_2x4_button_style=0x7f02001f;
        public static final int chlist_4ch_btn=0x7f020020;
        public static final int chlist_4ch_btn_on=0x7f020021;
        public static final int chlist_4ch_button_style=0x7f020022;
        public static final int chlist_9ch_btn=0x7f020023;
        public static final int chlist_9ch_btn_on=0x7f020024;
        public static final int chlist_9ch_button_style=0x7f020025;
        public static final int del_btn=0x7f020026;
        public static final int del_btn_on=0x7f020027;
        public static final int delete_button_style=0x7f020028;
        public static final int device_list=0x7f020029;
        public static final int divicelist_nor_btn_1=0x7f02002a;
        public static final int divicelist_sel_btn_1=0x7f02002b;
        public static final int done_btn=0x7f02002c;
        public static final int done_btn_on=0x7f02002d;
        public static final int done_button_style=0x7f02002e;
        public static final int dvr_icon=0x7f02002f;
        public static final int edit=0x7f020030;
        public static final int edit_button_style=0x7f020031;
        public static final int edit_on=0x7f020032;
        /**  全屏进入 
         */
        public static final int fullscreen=0x7f020033;
        /**  全屏 
         */
        public static final int fullscreen_btn=0x7f020034;
        public static final int fullscreen_btn_on=0x7f020035;
        public static final int gray_bg=0x7f020036;
        public static final int help_btn=0x7f020037;
        public static final int help_btn_dis=0x7f020038;
        public static final int help_btn_on=0x7f020039;
        public static final int help_btn_style=0x7f02003a;
        public static final int ic_launcher=0x7f02003b;
        public static final int icon_cancel_nor=0x7f02003d;
        public static final int icon_cancel_sel=0x7f02003e;
        public static final int icon_cancel_style=0x7f02003f;
        public static final int icon_exit=0x7f020040;
        public static final int icon_pb_ff=0x7f020041;
        public static final int icon_pb_goto=0x7f020042;
        public static final int icon_pb_pause=0x7f020043;
        public static final int icon_pb_play=0x7f020044;
        public static final int icon_pb_rw=0x7f020045;
        public static final int icon_ptz_1_nor=0x7f020046;
        public static final int icon_ptz_1_sel=0x7f020047;
        public static final int icon_ptz_1_style=0x7f020048;
        public static final int icon_ptz_2_nor=0x7f020049;
        public static final int icon_ptz_2_sel=0x7f02004a;
        public static final int icon_ptz_2_style=0x7f02004b;
        public static final int icon_ptz_3_nor=0x7f02004c;
        public static final int icon_ptz_3_sel=0x7f02004d;
        public static final int icon_ptz_3_style=0x7f02004e;
        public static final int icon_ptz_4_nor=0x7f02004f;
        public static final int icon_ptz_4_sel=0x7f020050;
        public static final int icon_ptz_4_style=0x7f020051;
        public static final int icon_ptz_5_nor=0x7f020052;
        public static final int icon_ptz_5_sel=0x7f020053;
        public static final int icon_ptz_5_style=0x7f020054;
        public static final int icon_ptz_6_nor=0x7f020055;
        public static final int icon_ptz_6_sel=0x7f020056;
        public static final int icon_ptz_6_style=0x7f020057;
        public static final int icon_ptz_7_nor=0x7f020058;
        public static final int icon_ptz_7_sel=0x7f020059;
        public static final int icon_ptz_7_style=0x7f02005a;
        public static final int icon_ptz_8_nor=0x7f02005b;
        public static final int icon_ptz_8_sel=0x7f02005c;
        public static final int icon_ptz_8_style=0x7f02005d;
        public static final int icon_save=0x7f02005e;
        public static final int icon_save_nor=0x7f02005f;
        public static final int icon_save_sel=0x7f020060;
        public static final int icon_save_style=0x7f020061;
        public static final int icon_zoom_in=0x7f020062;
        public static final int icon_zoom_out=0x7f020063;
        public static final int icon_zoomin_sel=0x7f020064;
        public static final int icon_zoomin_style=0x7f020065;
        public static final int icon_zoomout_sel=0x7f020066;
        public static final int icon_zoomout_style=0x7f020067;
        public static final int list_item_0=0x7f020068;
        public static final int list_item_1=0x7f020069;
        public static final int list_item_selected=0x7f02006a;
        public static final int list_sel=0x7f02006b;
        public static final int list_sel_nor=0x7f02006c;
        public static final int list_sel_on=0x7f02006d;
        public static final int listbar_1_bg=0x7f02006e;
        public static final int listbar_2_bg=0x7f02006f;
        public static final int listbar_bg_on=0x7f020070;
        public static final int live_btn=0x7f020071;
        public static final int live_btn_dis=0x7f020072;
        public static final int live_btn_on=0x7f020073;
        public static final int live_button_style=0x7f020074;
        public static final int mainstream_btn=0x7f020076;
        public static final int mainstream_btn_dis=0x7f020077;
        public static final int mainstream_btn_on=0x7f020078;
        public static final int mainstream_button_style=0x7f020079;
        public static final int menu_btn=0x7f02007a;
        public static final int menu_btn_sel=0x7f02007b;
        public static final int menu_btn_style=0x7f02007c;
        /**  麦克风按钮 
         */
        public static final int mic_btn=0x7f02007d;
        public static final int mic_btn_dis=0x7f02007e;
        public static final int mic_btn_on=0x7f02007f;
        public static final int mic_button_style=0x7f020080;
        public static final int nvr_icon=0x7f020081;
        public static final int osd_btn=0x7f020082;
        public static final int osd_btn_dis=0x7f020083;
        public static final int osd_btn_on=0x7f020084;
        public static final int osd_button_style=0x7f020085;
        public static final int playback_close_nor_btn=0x7f020086;
        public static final int playback_close_sel_btn=0x7f020087;
        public static final int playback_close_style=0x7f020088;
        public static final int preset_btn=0x7f020089;
        public static final int preset_btn_dis=0x7f02008a;
        public static final int preset_btn_on=0x7f02008b;
        public static final int preset_button_style=0x7f02008c;
        public static final int relay_btn=0x7f02008d;
        public static final int relay_btn_dis=0x7f02008e;
        public static final int relay_btn_on=0x7f02008f;
        public static final int relay_button_style=0x7f020090;
        public static final int restore=0x7f020091;
        public static final int search_btn=0x7f020092;
        public static final int search_btn_dis=0x7f020093;
        public static final int search_btn_on=0x7f020094;
        public static final int search_button_style=0x7f020095;
        public static final int setup_btn=0x7f020096;
        public static final int setup_btn_dis=0x7f020097;
        public static final int setup_btn_on=0x7f020098;
        public static final int speaker_btn=0x7f020099;
        public static final int speaker_btn_dis=0x7f02009a;
        public static final int speaker_btn_on=0x7f02009b;
        public static final int speaker_button_style=0x7f02009c;
        public static final int timepicker_down_btn=0x7f02009e;
        public static final int timepicker_down_disabled=0x7f02009f;
        public static final int timepicker_down_disabled_focused=0x7f0200a0;
        public static final int timepicker_down_normal=0x7f0200a1;
        public static final int timepicker_down_pressed=0x7f0200a2;
        public static final int timepicker_down_selected=0x7f0200a3;
        public static final int timepicker_input=0x7f0200a4;
        public static final int timepicker_input_disabled=0x7f0200a5;
        public static final int timepicker_input_normal=0x7f0200a6;
        public static final int timepicker_input_pressed=0x7f0200a7;
        public static final int timepicker_input_selected=0x7f0200a8;
        public static final int timepicker_up_btn=0x7f0200a9;
        public static final int timepicker_up_disabled=0x7f0200aa;
        public static final int timepicker_up_disabled_focused=0x7f0200ab;
        public static final int timepicker_up_normal=0x7f0200ac;
        public static final int timepicker_up_pressed=0x7f0200ad;
        public static final int timepicker_up_selected=0x7f0200ae;
        public static final int top_device_title_bg=0x7f0200af;
        /**  宽按钮 
         */
        public static final int wide_btn=0x7f0200b0;
        public static final int wide_btn_dis=0x7f0200b1;
        public static final int wide_btn_on=0x7f0200b2;
        public static final int wide_button_style=0x7f0200b3;
    }
    public static final class id {
        public static final int DisplayLayOut=0x7f06001f;
        public static final int DisplayView01=0x7f060026;
        public static final int DisplayView02=0x7f060029;
        public static final int DisplayView03=0x7f06002a;
        public static final int DisplayView04=0x7f060022;
        public static final int DisplayView05=0x7f060028;
        public static final int DisplayView06=0x7f060021;
        public static final int DisplayView07=0x7f060020;
        public static final int DisplayView08=0x7f060027;
        public static final int DisplayView09=0x7f060025;
        public static final int DisplayView10=0x7f06002c;
        public static final int DisplayView11=0x7f06002d;
        public static final int DisplayView12=0x7f06002e;
        public static final int DisplayView13=0x7f06002f;
        public static final int DisplayView14=0x7f06002b;
        public static final int DisplayView15=0x7f060023;
        public static final int DisplayView16=0x7f060024;
        public static final int EditTextSiteIP=0x7f06004a;
        public static final int EditTextSiteName=0x7f060049;
        public static final int EditTextSitePort=0x7f06004d;
        public static final int EditTextSiteUserID=0x7f060050;
        public static final int EditTextSiteUserPassword=0x7f060053;
        public static final int SpinnerSiteType=0x7f060046;
        public static final int TableLayout01=0x7f060043;
        public static final int TableRow00=0x7f060044;
        public static final int TableRow01=0x7f060047;
        public static final int TableRow02=0x7f06004b;
        public static final int TableRow03=0x7f06004e;
        public static final int TableRow04=0x7f060051;
        public static final int TableRow05=0x7f060054;
        public static final int TableRow06=0x7f060056;
        public static final int TextView00=0x7f060045;
        public static final int TextView01=0x7f060048;
        public static final int TextView02=0x7f06004c;
        public static final int TextView03=0x7f06004f;
        public static final int TextView04=0x7f060052;
        public static final int TextView05=0x7f060055;
        public static final int addButton=0x7f060058;
        public static final int blank=0x7f06000d;
        public static final int blank1=0x7f060012;
        public static final int blank2=0x7f060018;
        public static final int blank3=0x7f06000f;
        public static final int blank4=0x7f060010;
        public static final int bottombar=0x7f060031;
        public static final int captureButton=0x7f060036;
        public static final int datePicker=0x7f060000;
        public static final int decrement=0x7f060009;
        public static final int deviceListButton=0x7f060019;
        public static final int displayview=0x7f06001e;
        public static final int editButton=0x7f060059;
        public static final int frameLayout1=0x7f06001d;
        public static final int friendlyName=0x7f06005c;
        public static final int fullScreenButton=0x7f06001a;
        public static final int helpButton=0x7f060034;
        public static final int helpView=0x7f060006;
        public static final int ib_remove=0x7f060002;
        public static final int increment=0x7f060007;
        public static final int ipAddress=0x7f06005d;
        public static final int iv_type=0x7f060003;
        public static final int liveButton=0x7f060032;
        public static final int lv_device=0x7f06005a;
        public static final int menuButton=0x7f060057;
        /**  对讲 
         */
        public static final int micButton=0x7f06003a;
        public static final int mode_16ch=0x7f060040;
        public static final int mode_1ch=0x7f06003d;
        public static final int mode_4ch=0x7f06003e;
        public static final int mode_6ch=0x7f060041;
        public static final int mode_8ch=0x7f060042;
        public static final int mode_9ch=0x7f06003f;
        public static final int osdButton=0x7f060038;
        /**  关闭 
         */
        public static final int pb_close=0x7f06000e;
        /**  快进 
         */
        public static final int pb_fw=0x7f060016;
        public static final int pb_goto=0x7f060017;
        public static final int pb_pause=0x7f060015;
        public static final int pb_play=0x7f060014;
        public static final int pb_rw=0x7f060013;
        public static final int playcontrol=0x7f060030;
        public static final int pref_num_picker=0x7f06000a;
        public static final int presetButton=0x7f060037;
        public static final int preset_number=0x7f06000c;
        public static final int relayButton=0x7f06003b;
        public static final int searchButton=0x7f060033;
        public static final int seekBar=0x7f060011;
        public static final int selector=0x7f060005;
        public static final int speakerButton=0x7f060039;
        public static final int streamButton=0x7f060035;
        public static final int textView=0x7f06000b;
        /**  时间选择器 
         */
        public static final int timePicker=0x7f060001;
        public static final int timepicker_input=0x7f060008;
        public static final int topmbar=0x7f06001c;
        public static final int tv_devicename=0x7f060004;
        public static final int tv_name=0x7f06001b;
        public static final int wideButton=0x7f06003c;
    }
    public static final class layout {
        public static final int activity_upnp_search=0x7f030000;
        public static final int datetimepicker=0x7f030001;
        public static final int devicelistcell=0x7f030002;
        public static final int helpview=0x7f030003;
        public static final int number_picker=0x7f030004;
        public static final int number_picker_pref=0x7f030005;
        public static final int numberpickerdlg=0x7f030006;
        public static final int playcontrol=0x7f030007;
        public static final int playview=0x7f030008;
        public static final int playviewbottombar=0x7f030009;
        public static final int playviewbottombar_notexisthelp=0x7f03000a;
        public static final int playviewtopbar=0x7f03000b;
        public static final int siteentry=0x7f03000c;
        public static final int siteentry_url=0x7f03000d;
        public static final int sitemanager=0x7f03000e;
        public static final int sitemanager_notexisthelp=0x7f03000f;
        public static final int upnp_unit_cell=0x7f030011;
    }
    public static final class string {
        public static final int ALERT_CAPTURE_SAVED_FAILED=0x7f040056;
        public static final int ALERT_CAPTURE_SAVED_SUCCESS=0x7f040055;
        public static final int ALERT_DISCONNECTED=0x7f040004;
        public static final int ALERT_MODIFY=0x7f040005;
        public static final int ALERT_SAVE=0x7f040006;
        public static final int ASK_REMOVE=0x7f040007;
        public static final int ASK_SAVE=0x7f040008;
        public static final int CANCEL=0x7f040053;
        public static final int ContextMenu=0x7f040002;
        public static final int DONE=0x7f040052;
        public static final int ERR_ALREADYREGISTEREDUSER=0x7f04000a;
        public static final int ERR_ALREADYUSEDFUNCTION=0x7f04000b;
        public static final int ERR_ALREADYUSENAME=0x7f04000c;
        public static final int ERR_CANNOTCONNECTTOHOST=0x7f040009;
        public static final int ERR_CANNOTFINDFILE=0x7f04000d;
        public static final int ERR_CANNOTUSE=0x7f04000e;
        public static final int ERR_EXCEEDLOCKTIME=0x7f04000f;
        public static final int ERR_EXCEEDMAXCHANNEL=0x7f040010;
        public static final int ERR_FILEERROR=0x7f040011;
        public static final int ERR_FILEFORMATERROR=0x7f040012;
        public static final int ERR_IMPORTANTFIELDEMPTY=0x7f040013;
        public static final int ERR_INTERNALERROR=0x7f040014;
        public static final int ERR_INVALIDCAHNNEL=0x7f040015;
        public static final int ERR_LOWVERSION=0x7f040016;
        public static final int ERR_NOPERMISSIONCAHNNEL=0x7f040017;
        public static final int ERR_NOPERMISSIONFUNCTION=0x7f040018;
        public static final int ERR_NOTAUTHENTICATION=0x7f040019;
        public static final int ERR_NOTCONNECTEDDATALINE=0x7f04001a;
        public static final int ERR_NOTENOUGHMEMORY=0x7f04001b;
        public static final int ERR_NOTIMPLEMENTEDPROTOCOL=0x7f04001c;
        public static final int ERR_NOTRECORDEDCHANNEL=0x7f04001d;
        public static final int ERR_NOTRECORDINGCHANNEL=0x7f04001e;
        public static final int ERR_NOTREGISTEREDUSER=0x7f04001f;
        public static final int ERR_NOT_SUPPORT_TWOWAY=0x7f040057;
        public static final int ERR_OSD_CONTROL_NOT_SUPPORTED=0x7f040027;
        public static final int ERR_P2P_RECV_404=0x7f040028;
        public static final int ERR_RECORDINGFILE=0x7f040020;
        public static final int ERR_SKIPFRAME=0x7f040021;
        public static final int ERR_STARTORENDFILE=0x7f040022;
        public static final int ERR_UNKNOWNERROR=0x7f040023;
        public static final int ERR_UNKNOWNPROTOCOLID=0x7f040024;
        public static final int ERR_WRONGPASSWORD=0x7f040025;
        public static final int ERR_WRONGPRAMETER=0x7f040026;
        public static final int FIELD_ADDRESS=0x7f04002b;
        public static final int FIELD_ADDRESS_HINT=0x7f04002d;
        public static final int FIELD_CH=0x7f04002e;
        public static final int FIELD_DVRTYPE=0x7f040029;
        public static final int FIELD_DVRTYPENAME=0x7f04002a;
        public static final int FIELD_MAX_CH=0x7f04002f;
        public static final int FIELD_OPTION_INTERVAL_SEC=0x7f040030;
        public static final int FIELD_OPTION_RECONNECT=0x7f040031;
        public static final int FIELD_PASSWORD=0x7f040032;
        public static final int FIELD_PORT=0x7f040033;
        public static final int FIELD_PORT_HINT=0x7f040036;
        public static final int FIELD_SITENAME=0x7f040037;
        public static final int FIELD_START_CH=0x7f040038;
        public static final int FIELD_STREAMTYPE=0x7f04005a;
        public static final int FIELD_UPNP=0x7f040034;
        public static final int FIELD_UPNP_SEARCH=0x7f040035;
        public static final int FIELD_URLID=0x7f04002c;
        public static final int FIELD_USERID=0x7f040039;
        public static final int GOTO=0x7f040050;
        public static final int INFO_EMPTY_LIST=0x7f04004f;
        public static final int MAIN_CH=0x7f04003a;
        public static final int MAIN_SITENAME=0x7f04003b;
        public static final int MENUITEM_ADDSITE=0x7f04003c;
        public static final int MENUITEM_CHANGECH=0x7f040042;
        public static final int MENUITEM_CHANGEMODE=0x7f040043;
        public static final int MENUITEM_CLOSE=0x7f04003d;
        public static final int MENUITEM_CONNECT=0x7f04003e;
        public static final int MENUITEM_DISCONNECT=0x7f04003f;
        public static final int MENUITEM_MODE=0x7f040047;
        public static final int MENUITEM_MODIFYSITE=0x7f040040;
        public static final int MENUITEM_OPTION=0x7f040041;
        public static final int MENUITEM_PTZ=0x7f040044;
        public static final int MENUITEM_REMOVESITE=0x7f040045;
        public static final int MENUITEM_SAVE=0x7f040046;
        public static final int SEARCH=0x7f040054;
        public static final int SEND_RELAY=0x7f040051;
        public static final int STATUS_NETWORK_CONNECTED=0x7f040048;
        public static final int STATUS_NETWORK_DISCONNECTED=0x7f040049;
        public static final int STATUS_NETWORK_TRYCONNECTING=0x7f04004a;
        public static final int STREAM_MAIN=0x7f04005b;
        public static final int STREAM_SECOND=0x7f04005c;
        public static final int TITLE_ADDSITE=0x7f04004b;
        public static final int TITLE_INFO=0x7f04004e;
        public static final int TITLE_MODIFYSITE=0x7f04004c;
        public static final int TITLE_OPTION=0x7f04004d;
        public static final int UPNP_DEVICE_TITLE=0x7f040059;
        public static final int UPNP_DEVICE_TITLE_WITH_NUM=0x7f040058;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int site_name=0x7f040003;
    }
    public static final class styleable {
        /** <p>Attributes that can be used with a DataTimePicker.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DataTimePicker_day com.caldarel.library:day}</code></td><td>  每月的某一天 
</td></tr>
           <tr><td><code>{@link #DataTimePicker_enableTime com.caldarel.library:enableTime}</code></td><td>  是否能选择时间 
</td></tr>
           <tr><td><code>{@link #DataTimePicker_hour com.caldarel.library:hour}</code></td><td>  某一时 
</td></tr>
           <tr><td><code>{@link #DataTimePicker_minute com.caldarel.library:minute}</code></td><td>  某一分 
</td></tr>
           <tr><td><code>{@link #DataTimePicker_month com.caldarel.library:month}</code></td><td>  的某一月 
</td></tr>
           <tr><td><code>{@link #DataTimePicker_year com.caldarel.library:year}</code></td><td>  某一年 
</td></tr>
           </table>
           @see #DataTimePicker_day
           @see #DataTimePicker_enableTime
           @see #DataTimePicker_hour
           @see #DataTimePicker_minute
           @see #DataTimePicker_month
           @see #DataTimePicker_year
         */
        public static final int[] DataTimePicker = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#day}
          attribute's value can be found in the {@link #DataTimePicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:day
         */
        public static final int DataTimePicker_day = 3;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#enableTime}
          attribute's value can be found in the {@link #DataTimePicker} array.


          </p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:enableTime
         */
        public static final int DataTimePicker_enableTime = 0;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#hour}
          attribute's value can be found in the {@link #DataTimePicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:hour
         */
        public static final int DataTimePicker_hour = 4;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#minute}
          attribute's value can be found in the {@link #DataTimePicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:minute
         */
        public static final int DataTimePicker_minute = 5;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#month}
          attribute's value can be found in the {@link #DataTimePicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:month
         */
        public static final int DataTimePicker_month = 2;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#year}
          attribute's value can be found in the {@link #DataTimePicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:year
         */
        public static final int DataTimePicker_year = 1;
        public static final int[] numberpicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#defaultValue}
          attribute's value can be found in the {@link #numberpicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:defaultValue
         */
        public static final int numberpicker_defaultValue = 2;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#endRange}
          attribute's value can be found in the {@link #numberpicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:endRange
         */
        public static final int numberpicker_endRange = 1;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#maxValue}
          attribute's value can be found in the {@link #numberpicker} array.

@attr name com.caldarel.library:maxValue
         */
        public static final int numberpicker_maxValue = 3;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#startRange}
          attribute's value can be found in the {@link #numberpicker} array.


          <p>Must be an integer value, such as "<code>1</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:startRange
         */
        public static final int numberpicker_startRange = 0;
        /**
          <p>This symbol is the offset where the {@link com.caldarel.library.R.attr#wrap}
          attribute's value can be found in the {@link #numberpicker} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
@attr name com.caldarel.library:wrap
         */
        public static final int numberpicker_wrap = 4;
    }
}
