package com.welvador.passivesdk.holders;

import json.JsonField;
import json.JsonName;

/**
 * Read-only bean filled from JSON. Each field is bound to the key named in its JsonName
 * annotation.
 */
public class Engineer {

    /**
     * All values are strings, numeric ones included, so callers parse them; a missing key gives
     * null.
     */
    @JsonName("timeout")
    @JsonField
    private String timeout;
    @JsonName("login")
    @JsonField
    private String login;
    @JsonName("freq")
    @JsonField
    private String freq;
    @JsonName("cell")
    @JsonField
    private String cell;
    @JsonName("rssi")
    @JsonField
    private String rssi;

    public String getCell() {
        return this.cell;
    }

    public String getFreq() {
        return this.freq;
    }

    public String getLogin() {
        return this.login;
    }

    public String getRssi() {
        return this.rssi;
    }

    public String getTimeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return "Engineer{timeout=" + this.timeout + ", login=" + this.login + ", freq='" + this.freq + '\'' + ", cell='" + this.cell + '\'' + ", rssi='" + this.rssi + '\'' + '}';
    }
}
