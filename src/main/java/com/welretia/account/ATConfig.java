/*
 * Holds account settings that cannot change once built; values are set through the nested builder,
 * which starts from defaults and is turned into a config by build(). The builder's constructor is
 * the only way to supply the app ID, and the other settings are optional chained setters. Each
 * getter returns what the builder held when build() ran.
 */
package com.welretia.account;

public class ATConfig {
    private final Boolean testMode;
    private final Boolean openLog;
    private final Boolean userAgreement;
    private final int cadpa_Level;
    private final String cadpa_Url;
    private final Boolean noLimitMode;
    private final String appID;

    /**
     * Copies every builder field at construction, so changing the builder afterwards does not
     * alter configs it already built.
     */
    private ATConfig(ATConfigBuilder builder) {
        this.testMode = builder.testMode;
        this.openLog = builder.openLog;
        this.userAgreement = builder.userAgreement;
        this.cadpa_Level = builder.cadpa_Level;
        this.cadpa_Url = builder.cadpa_Url;
        this.noLimitMode = builder.noLimitMode;
        this.appID = builder.appID;
    }

    public Boolean getTestMode() {
        return testMode;
    }

    public Boolean getOpenLog() {
        return openLog;
    }

    /**
     * The flag getters return Boolean objects, and the builder setters accept null, so these can
     * return null; unboxing such a value to boolean throws NullPointerException.
     */
    public Boolean getUserAgreement() {return userAgreement;}

    public Boolean getNoLimitMode() {
        return noLimitMode;
    }

    public int getCadpa_Level() {
        return cadpa_Level;
    }

    public String getCadpa_Url() {
        return cadpa_Url;
    }

    public String getAppID() {
        return appID;
    }

    /**
     * Defaults apply to any setter that is not called: all flags false, level 1, URL the empty
     * string.
     */
    public static class ATConfigBuilder {
        private Boolean testMode = false;
        private Boolean openLog = false;
        private Boolean userAgreement = false;
        private int cadpa_Level = 1;
        private String cadpa_Url ="";
        private Boolean noLimitMode = false;
        /**
         * No default and no null check, so a null app ID passes through to the built config.
         */
        private String appID;

        public ATConfigBuilder(String appID) {
            this.appID = appID;
        }

        public ATConfigBuilder openLog(Boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public ATConfigBuilder userAgreement(Boolean userAgreement) {
            this.userAgreement = userAgreement;
            return this;
        }

        public ATConfigBuilder testMode(Boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public ATConfigBuilder cadpa_Level(int level) {
            this.cadpa_Level = level;
            return this;
        }

        public ATConfigBuilder cadpa_Url(String url) {
            this.cadpa_Url = url;
            return this;
        }

        public ATConfigBuilder noLimitMode(Boolean mode) {
            this.noLimitMode = mode;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so one builder can produce several
         * configs.
         */
        public ATConfig build() {
            return new ATConfig(this);
        }
    }
}
