package com.dallelix.androidcontrolslibrary;

public final class R {
    public static final class attr {
        public static final int customFont=0x7f010028;
        public static final int fontColor=0x7f01002b;
        public static final int fontSize=0x7f01002a;
        public static final int gravity=0x7f01002d;
        public static final int imageHeight=0x7f010027;
        public static final int imageWidth=0x7f010026;
        public static final int maxLines=0x7f01002c;
        public static final int recipientBackground=0x7f01002e;
        public static final int recipientTextColor=0x7f010030;
        public static final int recipientTextPadding=0x7f010035;
        public static final int recipientTextPaddingBottom=0x7f010034;
        public static final int recipientTextPaddingLeft=0x7f010031;
        public static final int recipientTextPaddingRight=0x7f010032;
        public static final int recipientTextPaddingTop=0x7f010033;
        public static final int recipientTextSize=0x7f01002f;
        public static final int text=0x7f010029;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f02004c;
        public static final int ic_launcher=0x7f02004d;
    }
    public static final class id {
        public static final int center=0x7f080021;
        public static final int edtTxt1=0x7f0800da;
        public static final int left=0x7f080020;
        public static final int right=0x7f080022;
    }
    public static final class layout {
        public static final int textview=0x7f030030;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int temp=0x7f06002d;
    }
    public static final class style {
        public static final int AppTheme=0x7f070010;
    }
    public static final class styleable {
        public static final int[] CoverflowWidget={
            0x7f010026, 0x7f010027
        };
        public static final int CoverflowWidget_imageHeight=1;
        public static final int CoverflowWidget_imageWidth=0;
        public static final int[] RecipientsEditor={
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035
        };
        public static final int RecipientsEditor_recipientBackground=0;
        public static final int RecipientsEditor_recipientTextColor=2;
        public static final int RecipientsEditor_recipientTextPadding=7;
        public static final int RecipientsEditor_recipientTextPaddingBottom=6;
        public static final int RecipientsEditor_recipientTextPaddingLeft=3;
        public static final int RecipientsEditor_recipientTextPaddingRight=4;
        public static final int RecipientsEditor_recipientTextPaddingTop=5;
        public static final int RecipientsEditor_recipientTextSize=1;
        public static final int[] TextViewPlus={
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d
        };
        public static final int TextViewPlus_customFont=0;
        public static final int TextViewPlus_fontColor=3;
        public static final int TextViewPlus_fontSize=2;
        public static final int TextViewPlus_gravity=5;
        public static final int TextViewPlus_maxLines=4;
        public static final int TextViewPlus_text=1;
    };
}
