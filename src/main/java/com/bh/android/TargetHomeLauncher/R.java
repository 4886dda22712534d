package com.bh.android.TargetHomeLauncher;

public final class R {
    public static final class attr {
        /** Custom background color.
         <p>Must be an color value, in the form of "<code>#rgb</code>", "<code>#argb</code>",
"<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
         */
        public static final int backgroundColor=0x7f010001;
        /** Custom foreground color.
         <p>Must be an color value, in the form of "<code>#rgb</code>", "<code>#argb</code>",
"<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
         */
        public static final int textColor=0x7f010002;
        /** keywords for ad targeting.
         <p>Must be a string value, such as "<code></code>".
<p>This is a private symbol.
         */
        public static final int keywords=0x7f010003;
        /** Whether or not to test ads by default.
         <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This is a private symbol.
         */
        public static final int testing=0x7f010000;
        /** The refresh interval in milliseconds.
         <p>Must be an integer value, such as "<code>100</code>".
<p>This is a private symbol.
         */
        public static final int refreshInterval=0x7f010004;
        /** Whether or not the AdView should be hidden without an ad.
         <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This is a private symbol.
         */
        public static final int isGoneWithoutAd=0x7f010005;
    }
    public static final class color {
        public static final int solid_blue=0x7f040001;
        public static final int solid_green=0x7f040002;
        public static final int solid_red=0x7f040000;
        public static final int solid_yellow=0x7f040003;
    }
    public static final class drawable {
        public static final int blue=0x7f020005;
        public static final int green=0x7f020006;
        public static final int ic_option=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int icon_48x48=0x7f020002;
        public static final int logo=0x7f020003;
        public static final int red=0x7f020004;
        public static final int screen_background_black=0x7f020008;
        public static final int translucent_background=0x7f020009;
        public static final int transparent_background=0x7f02000a;
        public static final int yellow=0x7f020007;
    }
    public static final class id {
        public static final int act_sendmail=0x7f070001;
        public static final int ad=0x7f070006;
        public static final int ad_area=0x7f070005;
        public static final int app_icon=0x7f070003;
        public static final int app_name=0x7f070004;
        public static final int app_relatvieView=0x7f070002;
        public static final int app_version=0x7f070000;
        public static final int home_app=0x7f070007;
        public static final int home_app_icon=0x7f070008;
        public static final int home_app_name=0x7f070009;
        public static final int home_app_version=0x7f07000a;
        public static final int list_all_apps=0x7f07000e;
        public static final int process_area=0x7f07000b;
        /**  Processing Area 
         */
        public static final int process_status=0x7f07000d;
        public static final int progressBar1=0x7f07000c;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int application=0x7f030001;
        public static final int target_home_configure=0x7f030002;
    }
    public static final class string {
        public static final int activity_not_found=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int copy_right=0x7f050010;
        public static final int dialog_clear_data=0x7f050009;
        public static final int dialog_msg_notify_clear_default=0x7f05000a;
        public static final int dialog_msg_notify_setup_default=0x7f05000b;
        /**  Dialog 
         */
        public static final int dialog_settings=0x7f050007;
        public static final int dialog_setup_default=0x7f050008;
        public static final int feedback=0x7f050012;
        public static final int indicator_off=0x7f050006;
        public static final int indicator_on=0x7f050005;
        public static final int loading=0x7f05000e;
        public static final int menu_about=0x7f050014;
        public static final int menu_home=0x7f05000c;
        public static final int menu_more_apps=0x7f050015;
        public static final int menu_reset=0x7f05000d;
        public static final int msg_no_need_reset=0x7f05000f;
        public static final int msg_user_guide=0x7f050001;
        public static final int notice_msg=0x7f050004;
        public static final int sendmail=0x7f050013;
        public static final int title_current_home=0x7f050002;
        public static final int version=0x7f050011;
    }
    public static final class style {
        public static final int TextAppearance_Theme_PlainText=0x7f060004;
        public static final int Theme=0x7f060000;
        public static final int Theme_PlainText=0x7f060001;
        public static final int Theme_Translucent=0x7f060002;
        public static final int Theme_Transparent=0x7f060003;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_isGoneWithoutAd
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_testing
           @see #com_admob_android_ads_AdView_textColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#isGoneWithoutAd}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#testing}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_testing = 0;
        /**
          <p>This symbol is the offset where the {@link com.bh.android.TargetHomeLauncher.R.attr#textColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          */
        public static final int com_admob_android_ads_AdView_textColor = 2;
    }
}
