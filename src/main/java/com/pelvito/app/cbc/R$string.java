/*
 * Maps 427 names to distinct int constants, so other code can refer to text entries by a symbolic
 * name instead of a raw number. Values start at 0x7f0d0000 and rise by exactly one per field, in
 * ascending character order of the names, ending at 0x7f0d01aa. The class holds no state and has
 * no methods, so no call order applies; its only job is to supply these values. Each field is a
 * compile-time constant, so javac copies the number into every class that uses it, and those
 * classes must be recompiled together with this one whenever a value changes.
 */
package com.pelvito.app.cbc;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated and
 * every member is reached statically as R$string.name. Nothing here depends on class-loading
 * order, because every field is a constant fixed at compile time.
 */
public final class R$string {
	/**
	 * Empty because there is nothing to set up; keeping it private leaves the class a pure holder
	 * of constants.
	 */
	private R$string() {
    }

	/**
	 * First field and base of the run: 0x7f0d0000 is 2131558400 in decimal. Every later field
	 * equals this base plus its zero-based position. For example, action_settings is the 28th
	 * field, so its value is 0x7f0d0000 + 27 = 0x7f0d001b. The top byte 0x7f is below 0x80, so
	 * every value here is positive as an int and none is zero. A caller can therefore keep 0 or a
	 * negative number as a no-entry marker without clashing with any constant in this class.
	 */
	public static final int abc_action_bar_home_description = 0x7f0d0000;
	public static final int abc_action_bar_up_description = 0x7f0d0001;
	public static final int abc_action_menu_overflow_description = 0x7f0d0002;
	public static final int abc_action_mode_done = 0x7f0d0003;
	public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
	public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
	public static final int abc_capital_off = 0x7f0d0006;
	public static final int abc_capital_on = 0x7f0d0007;
	/**
	 * These nine shortcut labels are in alphabetical order of their middle word (alt, ctrl,
	 * delete, enter, function, meta, shift, space, sym), not in any keyboard order. Stepping
	 * upward from 0x7f0d0008 therefore walks them in that alphabetical sequence.
	 */
	public static final int abc_menu_alt_shortcut_label = 0x7f0d0008;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f0d0009;
	public static final int abc_menu_delete_shortcut_label = 0x7f0d000a;
	public static final int abc_menu_enter_shortcut_label = 0x7f0d000b;
	public static final int abc_menu_function_shortcut_label = 0x7f0d000c;
	public static final int abc_menu_meta_shortcut_label = 0x7f0d000d;
	public static final int abc_menu_shift_shortcut_label = 0x7f0d000e;
	public static final int abc_menu_space_shortcut_label = 0x7f0d000f;
	public static final int abc_menu_sym_shortcut_label = 0x7f0d0010;
	public static final int abc_prepend_shortcut_label = 0x7f0d0011;
	public static final int abc_search_hint = 0x7f0d0012;
	public static final int abc_searchview_description_clear = 0x7f0d0013;
	public static final int abc_searchview_description_query = 0x7f0d0014;
	public static final int abc_searchview_description_search = 0x7f0d0015;
	public static final int abc_searchview_description_submit = 0x7f0d0016;
	public static final int abc_searchview_description_voice = 0x7f0d0017;
	public static final int abc_shareactionprovider_share_with = 0x7f0d0018;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0d0019;
	public static final int abc_toolbar_collapse_description = 0x7f0d001a;
	/**
	 * This is the first name without the abc_ prefix. It follows abc_toolbar_collapse_description
	 * because names are compared character by character, and 'b' comes before 'c' in the second
	 * position. The ordering is global across all prefixes, so keeping the numbering consecutive
	 * and sorted means a name added in the middle moves every later value up by one.
	 */
	public static final int action_settings = 0x7f0d001b;
	public static final int ad_view_title = 0x7f0d001c;
	public static final int alert_cancel = 0x7f0d001d;
	public static final int alert_content = 0x7f0d001e;
	public static final int alert_order = 0x7f0d001f;
	public static final int alert_title = 0x7f0d0020;
	public static final int alipay_standard_sdk_loading = 0x7f0d0021;
	public static final int alipay_standard_sdk_loading_go_auth = 0x7f0d0022;
	public static final int alipay_standard_sdk_loading_go_pay = 0x7f0d0023;
	public static final int app_name = 0x7f0d0024;
	public static final int app_tip = 0x7f0d0025;
	public static final int buttonreload = 0x7f0d0026;
	public static final int checkboxautologin = 0x7f0d0027;
	public static final int checkboxremepass = 0x7f0d0028;
	public static final int dialog_alert_title = 0x7f0d0029;
	public static final int dialog_downfailed_btndown = 0x7f0d002a;
	public static final int dialog_downfailed_btnnext = 0x7f0d002b;
	public static final int dialog_downfailed_msg = 0x7f0d002c;
	public static final int dialog_downloading_msg = 0x7f0d002d;
	public static final int dialog_error_title = 0x7f0d002e;
	public static final int dialog_nonewvison_msg = 0x7f0d002f;
	public static final int dialog_update_btnnext = 0x7f0d0030;
	public static final int dialog_update_btnupdate = 0x7f0d0031;
	public static final int dialog_update_msg = 0x7f0d0032;
	public static final int dialog_update_msg2 = 0x7f0d0033;
	public static final int dialog_update_title = 0x7f0d0034;
	/**
	 * All distribut_ names come before all distribute_ names because '_' (0x5F) sorts below 'e'
	 * (0x65). For example, distribut_tip_title is 0x7f0d0048 and distribute_btn follows directly
	 * at 0x7f0d0049. These are two separate sets of names, so each constant must be referenced by
	 * its exact spelling.
	 */
	public static final int distribut_add_fail = 0x7f0d0035;
	public static final int distribut_add_success = 0x7f0d0036;
	public static final int distribut_cancel_fail = 0x7f0d0037;
	public static final int distribut_cancel_success = 0x7f0d0038;
	public static final int distribut_delete_fail = 0x7f0d0039;
	public static final int distribut_delete_success = 0x7f0d003a;
	public static final int distribut_modify_fail = 0x7f0d003b;
	public static final int distribut_modify_success = 0x7f0d003c;
	public static final int distribut_string = 0x7f0d003d;
	public static final int distribut_tip_cancel = 0x7f0d003e;
	public static final int distribut_tip_cancel_content = 0x7f0d003f;
	public static final int distribut_tip_cancel_content1 = 0x7f0d0040;
	public static final int distribut_tip_delete_content = 0x7f0d0041;
	public static final int distribut_tip_delete_content1 = 0x7f0d0042;
	public static final int distribut_tip_empty = 0x7f0d0043;
	public static final int distribut_tip_sure = 0x7f0d0044;
	public static final int distribut_tip_text_1 = 0x7f0d0045;
	public static final int distribut_tip_text_2 = 0x7f0d0046;
	public static final int distribut_tip_text_3 = 0x7f0d0047;
	public static final int distribut_tip_title = 0x7f0d0048;
	public static final int distribute_btn = 0x7f0d0049;
	public static final int distribute_btn_1 = 0x7f0d004a;
	public static final int distribute_btn_2 = 0x7f0d004b;
	public static final int distribute_item_btn = 0x7f0d004c;
	public static final int distribute_item_title_1 = 0x7f0d004d;
	public static final int distribute_item_title_2 = 0x7f0d004e;
	/**
	 * Within a prefix, a name sorts before its own longer extensions. So distribute_phone_1
	 * (0x7f0d004f) precedes distribute_phone_1_1 (0x7f0d0050), which in turn precedes
	 * distribute_phone_2 (0x7f0d0051).
	 */
	public static final int distribute_phone_1 = 0x7f0d004f;
	public static final int distribute_phone_1_1 = 0x7f0d0050;
	public static final int distribute_phone_2 = 0x7f0d0051;
	public static final int distribute_phone_2_1 = 0x7f0d0052;
	public static final int distribute_phone_2_2 = 0x7f0d0053;
	public static final int distribute_phone_2_3 = 0x7f0d0054;
	public static final int distribute_tip_1 = 0x7f0d0055;
	public static final int distribute_tip_1_1 = 0x7f0d0056;
	public static final int distribute_tip_2 = 0x7f0d0057;
	public static final int distribute_tip_2_1 = 0x7f0d0058;
	public static final int distribute_title_1 = 0x7f0d0059;
	public static final int distribute_title_1_1 = 0x7f0d005a;
	public static final int distribute_title_1_2 = 0x7f0d005b;
	public static final int distribute_title_2 = 0x7f0d005c;
	public static final int distribute_title_2_1 = 0x7f0d005d;
	public static final int distribute_title_3 = 0x7f0d005e;
	public static final int distribute_title_4 = 0x7f0d005f;
	public static final int distribute_title_4_1 = 0x7f0d0060;
	public static final int distribute_title_5 = 0x7f0d0061;
	public static final int distribute_title_5_1 = 0x7f0d0062;
	public static final int distribute_title_6 = 0x7f0d0063;
	public static final int distribute_title_6_1 = 0x7f0d0064;
	public static final int distribute_title_7 = 0x7f0d0065;
	public static final int distribute_title_7_1 = 0x7f0d0066;
	public static final int distribute_title_8 = 0x7f0d0067;
	public static final int distribute_title_mark = 0x7f0d0068;
	public static final int empty_distribute_text = 0x7f0d0069;
	public static final int empty_news_text = 0x7f0d006a;
	public static final int empty_order_text = 0x7f0d006b;
	public static final int empty_price_text = 0x7f0d006c;
	public static final int empty_search_text = 0x7f0d006d;
	public static final int empty_string = 0x7f0d006e;
	/**
	 * The five errcode_ values run 0x7f0d006f to 0x7f0d0073 in alphabetical order of their suffix
	 * (cancel, deny, success, unknown, unsupported), which does not match any success-first or
	 * failure-first order.
	 */
	public static final int errcode_cancel = 0x7f0d006f;
	public static final int errcode_deny = 0x7f0d0070;
	public static final int errcode_success = 0x7f0d0071;
	public static final int errcode_unknown = 0x7f0d0072;
	public static final int errcode_unsupported = 0x7f0d0073;
	public static final int error_view_btn = 0x7f0d0074;
	public static final int error_view_text = 0x7f0d0075;
	public static final int exit_text = 0x7f0d0076;
	/**
	 * f_type_0 through f_type_6 occupy seven adjacent values, 0x7f0d0077 to 0x7f0d007d, so in this
	 * table f_type_0 + n equals f_type_n for n from 0 to 6. That adjacency holds only while no
	 * other name sorts between them; referring to each field by name does not depend on it.
	 */
	public static final int f_type_0 = 0x7f0d0077;
	public static final int f_type_1 = 0x7f0d0078;
	public static final int f_type_2 = 0x7f0d0079;
	public static final int f_type_3 = 0x7f0d007a;
	public static final int f_type_4 = 0x7f0d007b;
	public static final int f_type_5 = 0x7f0d007c;
	public static final int f_type_6 = 0x7f0d007d;
	public static final int fade_editinfo = 0x7f0d007e;
	public static final int forget_password = 0x7f0d007f;
	public static final int forget_pwd_next = 0x7f0d0080;
	public static final int forget_pwd_pwd = 0x7f0d0081;
	public static final int forget_pwd_send = 0x7f0d0082;
	public static final int forget_pwd_username = 0x7f0d0083;
	public static final int hello_world = 0x7f0d0084;
	public static final int home_bid = 0x7f0d0085;
	public static final int home_clicklogin = 0x7f0d0086;
	public static final int home_logintip = 0x7f0d0087;
	public static final int home_morenews = 0x7f0d0088;
	public static final int home_order = 0x7f0d0089;
	public static final int home_qyml = 0x7f0d008a;
	public static final int home_search = 0x7f0d008b;
	public static final int home_sjk = 0x7f0d008c;
	public static final int home_tbxt = 0x7f0d008d;
	public static final int home_yjbg = 0x7f0d008e;
	public static final int home_zd = 0x7f0d008f;
	public static final int i_dh_gq = 0x7f0d0090;
	public static final int i_dh_jg = 0x7f0d0091;
	public static final int i_dh_market = 0x7f0d0092;
	public static final int i_dh_news = 0x7f0d0093;
	public static final int i_dh_price = 0x7f0d0094;
	public static final int i_dh_qh = 0x7f0d0095;
	public static final int i_dh_report = 0x7f0d0096;
	public static final int imageviewtopleft = 0x7f0d0097;
	public static final int imageviewtopright = 0x7f0d0098;
	public static final int login_forget = 0x7f0d0099;
	public static final int login_forget_btn = 0x7f0d009a;
	public static final int login_forget_btn_wh = 0x7f0d009b;
	public static final int login_hit_pwd = 0x7f0d009c;
	public static final int login_hit_username = 0x7f0d009d;
	public static final int login_kf = 0x7f0d009e;
	public static final int login_login_btn_title = 0x7f0d009f;
	public static final int login_password_place_holder = 0x7f0d00a0;
	public static final int login_password_title = 0x7f0d00a1;
	public static final int login_phone_place_holder = 0x7f0d00a2;
	public static final int login_phone_title = 0x7f0d00a3;
	public static final int login_register_btn = 0x7f0d00a4;
	public static final int login_register_btn_title = 0x7f0d00a5;
	public static final int login_tip = 0x7f0d00a6;
	public static final int login_view_title = 0x7f0d00a7;
	public static final int login_zc = 0x7f0d00a8;
	public static final int loginbutton_name = 0x7f0d00a9;
	public static final int logintxt_smsyzm = 0x7f0d00aa;
	public static final int mine_wxkf = 0x7f0d00ab;
	public static final int modify_password = 0x7f0d00ac;
	/**
	 * news0 to news7 are eight adjacent values, 0x7f0d00ad to 0x7f0d00b4. news_share follows them
	 * because the digits 0x30 to 0x39 sort below '_' (0x5F).
	 */
	public static final int news0 = 0x7f0d00ad;
	public static final int news1 = 0x7f0d00ae;
	public static final int news2 = 0x7f0d00af;
	public static final int news3 = 0x7f0d00b0;
	public static final int news4 = 0x7f0d00b1;
	public static final int news5 = 0x7f0d00b2;
	public static final int news6 = 0x7f0d00b3;
	public static final int news7 = 0x7f0d00b4;
	public static final int news_share = 0x7f0d00b5;
	public static final int newsarticle = 0x7f0d00b6;
	/**
	 * Character ordering places o_type_10 through o_type_14 between o_type_1 and o_type_2, so
	 * these fields are not in numeric order. For example, o_type_0 + 2 gives 0x7f0d00b9, which is
	 * o_type_10, while o_type_2 is 0x7f0d00be. Turning a numeric type code into one of these
	 * constants therefore needs an explicit mapping, not an offset.
	 */
	public static final int o_type_0 = 0x7f0d00b7;
	public static final int o_type_1 = 0x7f0d00b8;
	public static final int o_type_10 = 0x7f0d00b9;
	public static final int o_type_11 = 0x7f0d00ba;
	public static final int o_type_12 = 0x7f0d00bb;
	public static final int o_type_13 = 0x7f0d00bc;
	public static final int o_type_14 = 0x7f0d00bd;
	public static final int o_type_2 = 0x7f0d00be;
	public static final int o_type_3 = 0x7f0d00bf;
	public static final int o_type_4 = 0x7f0d00c0;
	public static final int o_type_5 = 0x7f0d00c1;
	public static final int o_type_6 = 0x7f0d00c2;
	public static final int o_type_7 = 0x7f0d00c3;
	public static final int o_type_8 = 0x7f0d00c4;
	public static final int o_type_9 = 0x7f0d00c5;
	public static final int order_create_content = 0x7f0d00c6;
	public static final int order_create_content_title = 0x7f0d00c7;
	public static final int order_create_fail_btn = 0x7f0d00c8;
	public static final int order_create_fail_content = 0x7f0d00c9;
	public static final int order_create_fail_title = 0x7f0d00ca;
	public static final int order_create_pay_ali = 0x7f0d00cb;
	public static final int order_create_pay_bank = 0x7f0d00cc;
	public static final int order_create_pay_money_btn = 0x7f0d00cd;
	public static final int order_create_pay_money_btn_re = 0x7f0d00ce;
	public static final int order_create_pay_money_title = 0x7f0d00cf;
	public static final int order_create_pay_title = 0x7f0d00d0;
	public static final int order_create_pay_wechat = 0x7f0d00d1;
	public static final int order_create_subtitle = 0x7f0d00d2;
	public static final int order_create_success_btn = 0x7f0d00d3;
	public static final int order_create_success_pay_money = 0x7f0d00d4;
	public static final int order_create_success_subtitle = 0x7f0d00d5;
	public static final int order_create_success_title = 0x7f0d00d6;
	public static final int order_create_time = 0x7f0d00d7;
	public static final int order_create_time_tip = 0x7f0d00d8;
	public static final int order_create_time_title = 0x7f0d00d9;
	public static final int order_create_title = 0x7f0d00da;
	public static final int order_create_title_2 = 0x7f0d00db;
	public static final int order_detail_content = 0x7f0d00dc;
	public static final int order_detail_content_title = 0x7f0d00dd;
	public static final int order_detail_duration = 0x7f0d00de;
	public static final int order_detail_end = 0x7f0d00df;
	public static final int order_detail_function = 0x7f0d00e0;
	public static final int order_detail_info_title = 0x7f0d00e1;
	public static final int order_detail_order_num = 0x7f0d00e2;
	public static final int order_detail_start = 0x7f0d00e3;
	public static final int order_detail_state_title = 0x7f0d00e4;
	public static final int order_detail_time = 0x7f0d00e5;
	public static final int order_list_cell_end = 0x7f0d00e6;
	public static final int order_list_cell_money = 0x7f0d00e7;
	public static final int order_list_cell_order_num = 0x7f0d00e8;
	public static final int order_list_cell_order_time = 0x7f0d00e9;
	public static final int order_list_cell_pay_btn = 0x7f0d00ea;
	public static final int order_list_cell_re_btn = 0x7f0d00eb;
	public static final int order_list_cell_start = 0x7f0d00ec;
	/**
	 * order_list_cell_state_no_pay (0x7f0d00ed) comes before order_list_cell_state_pay
	 * (0x7f0d00ee) because 'n' sorts below 'p', not because of any order between the two states.
	 */
	public static final int order_list_cell_state_no_pay = 0x7f0d00ed;
	public static final int order_list_cell_state_pay = 0x7f0d00ee;
	public static final int order_list_cell_title = 0x7f0d00ef;
	public static final int pagereloadtext = 0x7f0d00f0;
	public static final int pay_atoncepay = 0x7f0d00f1;
	public static final int pay_fwjzdate = 0x7f0d00f2;
	public static final int pay_imagememo = 0x7f0d00f3;
	public static final int pay_listtip = 0x7f0d00f4;
	public static final int pay_ordernum = 0x7f0d00f5;
	public static final int pay_paying = 0x7f0d00f6;
	public static final int pay_qzf = 0x7f0d00f7;
	public static final int pay_result_callback_msg = 0x7f0d00f8;
	public static final int pay_result_tip = 0x7f0d00f9;
	public static final int pay_success = 0x7f0d00fa;
	public static final int pay_type = 0x7f0d00fb;
	public static final int pay_wxaqzf = 0x7f0d00fc;
	public static final int pay_wxzf = 0x7f0d00fd;
	public static final int pay_yfk = 0x7f0d00fe;
	/**
	 * The picker labels run cancel, day, hours, minutes, month, seconds, submit, year. That is
	 * alphabetical, not the order of date and time fields, so their values do not follow
	 * year-month-day sequence.
	 */
	public static final int pickerview_cancel = 0x7f0d00ff;
	public static final int pickerview_day = 0x7f0d0100;
	public static final int pickerview_hours = 0x7f0d0101;
	public static final int pickerview_minutes = 0x7f0d0102;
	public static final int pickerview_month = 0x7f0d0103;
	public static final int pickerview_seconds = 0x7f0d0104;
	public static final int pickerview_submit = 0x7f0d0105;
	public static final int pickerview_year = 0x7f0d0106;
	public static final int picture_image_loading = 0x7f0d0107;
	public static final int picture_load_image_failed = 0x7f0d0108;
	/**
	 * price0 to price4 take 0x7f0d0109 to 0x7f0d010d. The price_detail_ names follow them because
	 * '0' through '4' sort below '_'.
	 */
	public static final int price0 = 0x7f0d0109;
	public static final int price1 = 0x7f0d010a;
	public static final int price2 = 0x7f0d010b;
	public static final int price3 = 0x7f0d010c;
	public static final int price4 = 0x7f0d010d;
	public static final int price_detail_dialog_title = 0x7f0d010e;
	public static final int price_detail_dialog_title_1 = 0x7f0d010f;
	public static final int price_detail_dialog_title_2 = 0x7f0d0110;
	public static final int price_detail_dialog_title_3 = 0x7f0d0111;
	public static final int price_detail_dialog_title_4 = 0x7f0d0112;
	public static final int price_detail_dialog_title_5 = 0x7f0d0113;
	public static final int price_detail_dialog_title_6 = 0x7f0d0114;
	public static final int price_detail_dialog_title_7 = 0x7f0d0115;
	public static final int price_detail_time_1 = 0x7f0d0116;
	public static final int price_detail_time_2 = 0x7f0d0117;
	public static final int price_detail_time_3 = 0x7f0d0118;
	public static final int price_detail_time_4 = 0x7f0d0119;
	public static final int price_detail_time_5 = 0x7f0d011a;
	public static final int protocol_agree = 0x7f0d011b;
	public static final int protocol_cancel = 0x7f0d011c;
	public static final int protocol_out = 0x7f0d011d;
	public static final int protocol_title = 0x7f0d011e;
	/**
	 * The single footer entry of this group comes before the header entries because 'f' sorts
	 * below 'h'. Likewise, pull_to_refresh_header_hint_normal2 follows
	 * pull_to_refresh_header_hint_normal because a name sorts after its own prefix.
	 */
	public static final int pull_to_refresh_footer_hint_ready = 0x7f0d011f;
	public static final int pull_to_refresh_header_hint_loading = 0x7f0d0120;
	public static final int pull_to_refresh_header_hint_normal = 0x7f0d0121;
	public static final int pull_to_refresh_header_hint_normal2 = 0x7f0d0122;
	public static final int pull_to_refresh_header_hint_ready = 0x7f0d0123;
	public static final int pull_to_refresh_header_last_time = 0x7f0d0124;
	public static final int pull_to_refresh_network_error = 0x7f0d0125;
	public static final int pull_to_refresh_no_more_data = 0x7f0d0126;
	public static final int pull_to_refresh_refreshing_label = 0x7f0d0127;
	public static final int pushmsg_center_load_more_ongoing_text = 0x7f0d0128;
	public static final int pushmsg_center_no_more_msg = 0x7f0d0129;
	public static final int pushmsg_center_pull_down_text = 0x7f0d012a;
	public static final int pushmsg_center_pull_down_update_time = 0x7f0d012b;
	public static final int pushmsg_center_pull_release_text = 0x7f0d012c;
	public static final int pushmsg_center_pull_up_text = 0x7f0d012d;
	/**
	 * reg_sucess precedes every register_ name because the fourth characters compare '_' (0x5F)
	 * below 'i' (0x69).
	 */
	public static final int reg_sucess = 0x7f0d012e;
	public static final int register_btn = 0x7f0d012f;
	public static final int register_checkcode = 0x7f0d0130;
	public static final int register_crmpwd = 0x7f0d0131;
	public static final int register_pname = 0x7f0d0132;
	public static final int register_pwd = 0x7f0d0133;
	public static final int register_tip = 0x7f0d0134;
	public static final int register_username = 0x7f0d0135;
	public static final int rem_account_bank = 0x7f0d0136;
	public static final int rem_account_bank_prex = 0x7f0d0137;
	public static final int rem_account_name = 0x7f0d0138;
	public static final int rem_account_name_prex = 0x7f0d0139;
	public static final int rem_account_number = 0x7f0d013a;
	public static final int rem_account_number_prex1 = 0x7f0d013b;
	public static final int rem_account_number_prex2 = 0x7f0d013c;
	public static final int rem_account_tip = 0x7f0d013d;
	public static final int rem_companynumber = 0x7f0d013e;
	public static final int request_view_test = 0x7f0d013f;
	public static final int reset_pwd_1 = 0x7f0d0140;
	public static final int reset_pwd_2 = 0x7f0d0141;
	public static final int reset_pwd_btn = 0x7f0d0142;
	public static final int search_menu_title = 0x7f0d0143;
	public static final int search_recommend_hot = 0x7f0d0144;
	/**
	 * search_type_0 to search_type_2 are three adjacent values, 0x7f0d0145 to 0x7f0d0147, with no
	 * other name between them.
	 */
	public static final int search_type_0 = 0x7f0d0145;
	public static final int search_type_1 = 0x7f0d0146;
	public static final int search_type_2 = 0x7f0d0147;
	/**
	 * select_class_0 to select_class_4 are adjacent, 0x7f0d0148 to 0x7f0d014c. The three _btn
	 * names follow because digits sort below letters.
	 */
	public static final int select_class_0 = 0x7f0d0148;
	public static final int select_class_1 = 0x7f0d0149;
	public static final int select_class_2 = 0x7f0d014a;
	public static final int select_class_3 = 0x7f0d014b;
	public static final int select_class_4 = 0x7f0d014c;
	public static final int select_class_all_btn = 0x7f0d014d;
	public static final int select_class_none_btn = 0x7f0d014e;
	public static final int select_class_save_btn = 0x7f0d014f;
	public static final int setting_about_addr = 0x7f0d0150;
	public static final int setting_about_addr_prex = 0x7f0d0151;
	public static final int setting_about_addrname = 0x7f0d0152;
	public static final int setting_about_comname = 0x7f0d0153;
	public static final int setting_about_fax = 0x7f0d0154;
	public static final int setting_about_fax_prex = 0x7f0d0155;
	public static final int setting_about_mail = 0x7f0d0156;
	public static final int setting_about_mail_prex = 0x7f0d0157;
	public static final int setting_about_phone = 0x7f0d0158;
	public static final int setting_about_phone_prex = 0x7f0d0159;
	public static final int setting_about_web = 0x7f0d015a;
	public static final int setting_about_web_prex = 0x7f0d015b;
	public static final int setting_about_zip = 0x7f0d015c;
	public static final int setting_about_zip_prex = 0x7f0d015d;
	public static final int setting_bbgx = 0x7f0d015e;
	public static final int setting_gybb = 0x7f0d015f;
	public static final int setting_gywm = 0x7f0d0160;
	public static final int setting_kfrx = 0x7f0d0161;
	public static final int setting_kt = 0x7f0d0162;
	public static final int setting_myorder = 0x7f0d0163;
	public static final int setting_title = 0x7f0d0164;
	public static final int setting_tssz = 0x7f0d0165;
	public static final int setting_update_btn1 = 0x7f0d0166;
	public static final int setting_update_btn2 = 0x7f0d0167;
	public static final int setting_update_btn3 = 0x7f0d0168;
	public static final int setting_wddd = 0x7f0d0169;
	public static final int setting_xf = 0x7f0d016a;
	public static final int setting_yhfk = 0x7f0d016b;
	public static final int setting_zxyh = 0x7f0d016c;
	/**
	 * The srl_ footer and header sets do not line up by offset: the footer set has seven names,
	 * including nothing, and the header set has eight, including secondary and update. From
	 * srl_footer_failed to srl_header_failed the gap is 7 (0x7f0d016f to 0x7f0d0176), but from
	 * srl_footer_pulling to srl_header_pulling it is 6 (0x7f0d0173 to 0x7f0d0179). Code must
	 * therefore pick each of these constants by name.
	 */
	public static final int srl_component_falsify = 0x7f0d016d;
	public static final int srl_content_empty = 0x7f0d016e;
	public static final int srl_footer_failed = 0x7f0d016f;
	public static final int srl_footer_finish = 0x7f0d0170;
	public static final int srl_footer_loading = 0x7f0d0171;
	public static final int srl_footer_nothing = 0x7f0d0172;
	public static final int srl_footer_pulling = 0x7f0d0173;
	public static final int srl_footer_refreshing = 0x7f0d0174;
	public static final int srl_footer_release = 0x7f0d0175;
	public static final int srl_header_failed = 0x7f0d0176;
	public static final int srl_header_finish = 0x7f0d0177;
	public static final int srl_header_loading = 0x7f0d0178;
	public static final int srl_header_pulling = 0x7f0d0179;
	public static final int srl_header_refreshing = 0x7f0d017a;
	public static final int srl_header_release = 0x7f0d017b;
	public static final int srl_header_secondary = 0x7f0d017c;
	public static final int srl_header_update = 0x7f0d017d;
	public static final int status_bar_notification_info_overflow = 0x7f0d017e;
	/**
	 * The seven tab_ names take 0x7f0d017f to 0x7f0d0185. tab_home precedes tab_hometop because a
	 * name sorts before any longer name that begins with it.
	 */
	public static final int tab_home = 0x7f0d017f;
	public static final int tab_hometop = 0x7f0d0180;
	public static final int tab_my = 0x7f0d0181;
	public static final int tab_news = 0x7f0d0182;
	public static final int tab_price = 0x7f0d0183;
	public static final int tab_report = 0x7f0d0184;
	public static final int tab_trade = 0x7f0d0185;
	/**
	 * title_bid_1 to title_bid_4 are adjacent at 0x7f0d0186 to 0x7f0d0189. title_bid_news and
	 * title_bid_price follow because digits sort below letters.
	 */
	public static final int title_bid_1 = 0x7f0d0186;
	public static final int title_bid_2 = 0x7f0d0187;
	public static final int title_bid_3 = 0x7f0d0188;
	public static final int title_bid_4 = 0x7f0d0189;
	public static final int title_bid_news = 0x7f0d018a;
	public static final int title_bid_price = 0x7f0d018b;
	public static final int title_distribute_add = 0x7f0d018c;
	public static final int title_distribute_my = 0x7f0d018d;
	public static final int title_ent_1 = 0x7f0d018e;
	public static final int title_ent_2 = 0x7f0d018f;
	public static final int title_ent_3 = 0x7f0d0190;
	public static final int title_ent_4 = 0x7f0d0191;
	public static final int title_order_create = 0x7f0d0192;
	public static final int title_order_detail = 0x7f0d0193;
	public static final int title_order_list = 0x7f0d0194;
	/**
	 * The three order-list filter titles sort as all, no_pay, pay, taking 0x7f0d0195 to
	 * 0x7f0d0197.
	 */
	public static final int title_order_list_all = 0x7f0d0195;
	public static final int title_order_list_no_pay = 0x7f0d0196;
	public static final int title_order_list_pay = 0x7f0d0197;
	public static final int title_purchase = 0x7f0d0198;
	public static final int title_supply = 0x7f0d0199;
	public static final int update_bnt_cancel = 0x7f0d019a;
	public static final int update_bnt_update = 0x7f0d019b;
	public static final int update_title = 0x7f0d019c;
	public static final int user_privacy = 0x7f0d019d;
	public static final int user_protocol = 0x7f0d019e;
	public static final int user_warn = 0x7f0d019f;
	/**
	 * The seven weibosdk_demo_ names take the adjacent values 0x7f0d01a0 to 0x7f0d01a6, in
	 * alphabetical order of their suffixes.
	 */
	public static final int weibosdk_demo_not_support_api_hint = 0x7f0d01a0;
	public static final int weibosdk_demo_share_webpage_template = 0x7f0d01a1;
	public static final int weibosdk_demo_toast_share_canceled = 0x7f0d01a2;
	public static final int weibosdk_demo_toast_share_failed = 0x7f0d01a3;
	public static final int weibosdk_demo_toast_share_response_args_failed = 0x7f0d01a4;
	public static final int weibosdk_demo_toast_share_response_args_success = 0x7f0d01a5;
	public static final int weibosdk_demo_toast_share_success = 0x7f0d01a6;
	public static final int xsearch_loading = 0x7f0d01a7;
	public static final int zt_gqinfo = 0x7f0d01a8;
	public static final int zt_jg = 0x7f0d01a9;
	/**
	 * Last field: 0x7f0d01aa - 0x7f0d0000 = 0x1aa = 426, so this is position 426 counting from
	 * zero and the class holds 427 constants. Its decimal value is 2131558826. Every value lies in
	 * 0x7f0d0000 to 0x7f0d01aa with no gaps and no repeats, so each field can serve as a distinct
	 * case label in a switch.
	 */
	public static final int zt_qh = 0x7f0d01aa;

}
