package com.mivono.nature;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int app_canvas = 2130968578;
        public static int app_group = 2130968579;
        public static int black = 2130968580;
        public static int day_type_blue = 2130968583;
        public static int day_type_green = 2130968584;
        public static int day_type_orange = 2130968585;
        public static int day_type_red = 2130968586;
        public static int purple_200 = 2130968629;
        public static int purple_500 = 2130968630;
        public static int purple_700 = 2130968631;
        public static int teal_200 = 2130968632;
        public static int teal_700 = 2130968633;
        public static int white = 2130968636;
        public static int widget_preview_background = 2130968637;
        public static int widget_preview_text = 2130968638;
    }

    public static final class drawable {
        private drawable() {}

        public static int cycle_day_widget_preview_background = 2131099651;
        public static int cycle_day_widget_preview_image = 2131099652;
        public static int ic_day_type_flag = 2131099689;
        public static int ic_day_type_heart = 2131099690;
        public static int ic_day_type_shield = 2131099691;
        public static int ic_day_type_star = 2131099692;
        public static int ic_day_type_star_orange = 2131099693;
        public static int ic_launcher_background = 2131099694;
        public static int ic_launcher_foreground = 2131099695;
    }

    public static final class layout {
        private layout() {}

        public static int cycle_day_widget_preview = 2131362083;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131427328;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_round = 2131427331;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131558403;
        public static int back = 2131558404;
        public static int calendar_day_description = 2131558405;
        public static int cycle_regulation_tips = 2131558416;
        public static int days_format = 2131558417;
        public static int disclaimer_continue = 2131558420;
        public static int disclaimer_message = 2131558421;
        public static int disclaimer_title = 2131558422;
        public static int fertile_window = 2131558424;
        public static int fertile_window_desc = 2131558425;
        public static int first_day_of_period = 2131558426;
        public static int languages = 2131558432;
        public static int legend = 2131558433;
        public static int menstrual_cycle = 2131558500;
        public static int menstrual_period = 2131558501;
        public static int menstrual_period_desc = 2131558502;
        public static int next_month = 2131558504;
        public static int ok = 2131558505;
        public static int ovulation_day = 2131558506;
        public static int ovulation_day_desc = 2131558507;
        public static int prediction = 2131558519;
        public static int previous_month = 2131558520;
        public static int safe_period = 2131558523;
        public static int safe_period_desc = 2131558524;
        public static int settings = 2131558526;
        public static int settings_footer = 2131558527;
        public static int settings_header = 2131558528;
        public static int tip_diet = 2131558537;
        public static int tip_exercise = 2131558538;
        public static int tip_routine = 2131558539;
        public static int tip_stress = 2131558540;
        public static int today_header = 2131558541;
        public static int unable_to_open_settings = 2131558544;
        public static int unable_to_open_settings_message = 2131558545;
        public static int widget_description = 2131558546;
        public static int widget_name = 2131558547;
    }

    public static final class style {
        private style() {}

        public static int Theme_Nature = 2131623977;
    }

    public static final class xml {
        private xml() {}

        public static int _generated_res_locale_config = 2131755008;
        public static int backup_rules = 2131755009;
        public static int cycle_day_widget_info = 2131755010;
        public static int data_extraction_rules = 2131755011;
    }
}
