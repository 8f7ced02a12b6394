package com.zallenex.teleprompter;

public final class R {
  private R() {}
  public static final class drawable { private drawable() {} public static int input_bg = 2131165277; }
  public static final class mipmap { private mipmap() {} public static int ic_launcher = 2131492864; public static int ic_launcher_round = 2131492866; public static int ic_launcher_foreground = 2131492865; }
  public static final class layout { private layout() {} public static int activity_setup = 2131427356; }
  public static final class id { private id() {} public static int server = 2131230861; public static int room = 2131230844; public static int roomBox = 2131230845; public static int roleGroup = 2131230842; public static int rolePrompter = 2131230843; public static int roleControl = 2131230841; public static int orientation = 2131230834; public static int brightness = 2131230785; public static int open = 2131230833; public static int keys = 2131230817; }
  public static final class string { private string() {} public static int app_name = 2131558428; public static int setup_sub = 2131558449; public static int lbl_server = 2131558444; public static int lbl_room = 2131558443; public static int lbl_role = 2131558442; public static int role_prompter = 2131558447; public static int role_control = 2131558446; public static int lbl_orientation = 2131558441; public static int opt_brightness = 2131558445; public static int lbl_keys = 2131558440; public static int btn_open = 2131558429; public static int hint_room = 2131558439; public static int hint_brightness = 2131558438; public static int hint_back = 2131558437; }
  public static final class color { private color() {} public static int panel = 2131034184; public static int accent = 2131034137; public static int text = 2131034205; public static int muted = 2131034181; public static int line = 2131034168; public static int black = 2131034147; public static int bg = 2131034146; }
  public static final class style { private style() {} public static int Theme_Teleprompter = 2131624205; public static int Theme_Teleprompter_Fullscreen = 2131624206; public static int Label = 2131624098; public static int Input = 2131624097; public static int Radio = 2131624109; }
}
