package az.mecid.android;

public final class R {
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int grow_from_bottom=0x7f040001;
        public static final int grow_from_bottomleft_to_topright=0x7f040002;
        public static final int grow_from_bottomright_to_topleft=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int grow_from_topright_to_bottomleft=0x7f040006;
        public static final int pump_bottom=0x7f040007;
        public static final int pump_top=0x7f040008;
        public static final int shrink_from_bottom=0x7f040009;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000a;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000b;
        public static final int shrink_from_top=0x7f04000c;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000d;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000e;
    }
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int dashboard=0x7f020034;
        public static final int icon=0x7f020052;
        public static final int kontak=0x7f020053;
        public static final int popup=0x7f020068;
    }
    public static final class id {
        public static final int arrow_down=0x7f0800bb;
        public static final int arrow_up=0x7f0800ba;
        public static final int btn1=0x7f0800a6;
        public static final int btn2=0x7f0800a7;
        public static final int btn3=0x7f0800a8;
        public static final int icon=0x7f080028;
        public static final int scroller=0x7f0800b8;
        public static final int tracks=0x7f0800b9;
    }
    public static final class layout {
        public static final int action_item=0x7f030000;
        public static final int main=0x7f030019;
        public static final int popup_h=0x7f03001f;
        public static final int popup_horizontal=0x7f030020;
        public static final int popup_v=0x7f030022;
        public static final int popup_vertical=0x7f030023;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int Animations=0x7f070000;
        public static final int Animations_PopDownMenu=0x7f070001;
        public static final int Animations_PopDownMenu_Center=0x7f070002;
        public static final int Animations_PopDownMenu_Left=0x7f070003;
        public static final int Animations_PopDownMenu_Reflect=0x7f070005;
        public static final int Animations_PopDownMenu_Right=0x7f070004;
        public static final int Animations_PopUpMenu=0x7f070006;
        public static final int Animations_PopUpMenu_Center=0x7f070007;
        public static final int Animations_PopUpMenu_Left=0x7f070008;
        public static final int Animations_PopUpMenu_Reflect=0x7f07000a;
        public static final int Animations_PopUpMenu_Right=0x7f070009;
    }
}
