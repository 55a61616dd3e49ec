package com.sample.breakpad_build;

public final class R {

    public static final class string {
        public static int app_name = 2131689575;

        private string() {
        }
    }

    private R() {
    }
}
