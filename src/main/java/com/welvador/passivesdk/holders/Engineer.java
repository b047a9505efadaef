/*
 * Maps five JSON keys, timeout, login, freq, cell and rssi, onto String fields through Gson's
 * SerializedName. Each field also carries Expose, so a Gson built to skip fields without that mark
 * still reads and writes them. The class offers only getters and toString.
 */
package com.welvador.passivesdk.holders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Engineer {

    @SerializedName("timeout")
    @Expose
    private String timeout;
    @SerializedName("login")
    @Expose
    private String login;
    @SerializedName("freq")
    @Expose
    private String freq;
    @SerializedName("cell")
    @Expose
    private String cell;
    @SerializedName("rssi")
    @Expose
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
        // Prints timeout and login without quotes and the other three values in single quotes.
        return "Engineer{timeout=" + this.timeout + ", login=" + this.login + ", freq='" + this.freq + '\'' + ", cell='" + this.cell + '\'' + ", rssi='" + this.rssi + '\'' + '}';
    }
}
