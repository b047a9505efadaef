/*
 * Lists the speed test modes, each carrying a display label.
 */
package com.welvador.expose;

public interface SpeedTestConfig {

    enum TestType {
        QUICK_TEST("Quick Test"), FULL_TEST("Full Test");

        String testType = null;

        TestType(String testType) {
            this.testType = getValue(testType);
        }

        /**
         * Any string other than "Full Test" falls back to "Quick Test"; for example "Fast" yields
         * "Quick Test".
         */
        String getValue(String testType) {
            switch (testType) {
                case "Full Test":
                    return "Full Test";
                case "Quick Test":
                default:
                    return "Quick Test";
            }
        }
    }
}
