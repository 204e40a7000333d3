package net.ralronia.quizznworldhistfree;

public final class R {
    public static final class array {
        public static final int bc_ac_array=0x7f060000;
        public static final int right_answer_messages=0x7f060001;
        public static final int wrong_answer_messages=0x7f060002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int whisttop=0x7f020001;
    }
    public static final class id {
        public static final int progress_large=0x01010000;
        public static final int progress_small=0x01010001;
        public static final int progress_small_title=0x01010002;
    }
    public static final class layout {
        public static final int dbload=0x7f030000;
        public static final int q_progress_bar=0x7f030001;
    }
    public static final class raw {
        public static final int wordpairs=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int categories_text=0x7f050001;
        public static final int date_quiz_button=0x7f050003;
        public static final int eula_accept=0x7f050005;
        public static final int eula_refuse=0x7f050006;
        public static final int eula_title=0x7f050004;
        public static final int instructions=0x7f050007;
        public static final int which_first_button=0x7f050002;
    }
}
