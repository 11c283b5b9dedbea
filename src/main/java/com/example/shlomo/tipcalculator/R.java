package com.example.shlomo.tipcalculator;

/** Application resource IDs. */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f070092;
        public static int ic_launcher_foreground = 0x7f070093;
        public static int ic_share = 0x7f07009c;
        public static int edit_text_background = 0x7f070087;
    }

    public static final class id {
        private id() {}
        public static int titleTextView = 0x7f0801de;
        public static int etBillAmount = 0x7f0800bc;
        public static int cgRoundingOptions = 0x7f080070;
        public static int btnShare = 0x7f080065;
        public static int tvResult = 0x7f0801ef;
        public static int sbTipPercentage = 0x7f080180;
        public static int tvTipPercentageLabel = 0x7f0801f0;
        public static int mainLayout = 0x7f0800fe;
        public static int inputCard = 0x7f0800ec;
        public static int resultCard = 0x7f080175;
        public static int etSplitNumber = 0x7f0800bd;
        public static int chipRoundTip = 0x7f080077;
        public static int chipNoRounding = 0x7f080076;
        public static int chipRoundTotal = 0x7f080078;
    }

    public static final class color {
        private color() {}
        public static int black = 0x7f050024;
        public static int background = 0x7f05001f;
        public static int primary_text = 0x7f0502f8;
        public static int secondary_text = 0x7f0502ff;
        public static int accent_color = 0x7f050019;
        public static int white = 0x7f05030c;
        public static int card_background = 0x7f05002f;
        public static int accent_color_dark = 0x7f05001a;
    }

    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 0x7f120001;
        public static int backup_rules = 0x7f120000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_TipCalculator = 0x7f100078;
        public static int Theme_TipCalculator = 0x7f100275;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }
}
