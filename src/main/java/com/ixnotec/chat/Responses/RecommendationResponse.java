/*
 * Carries a recommendation's name, numeric qt and string map datum through plain getters and
 * setters.
 */
package com.ixnotec.chat.Responses;

import java.util.HashMap;

public class RecommendationResponse extends Response {
    public String name;
    public Double qt;
    /**
     * Package-private, unlike the public name and qt.
     */
    HashMap<String, String> datum;

    public HashMap<String, String> getDatum() {
        return datum;
    }

    public String getName() {
        return name;
    }

    public Double getQt() {
        return qt;
    }

    public void setDatum(HashMap<String, String> datum) {
        this.datum = datum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQt(Double qt) {
        this.qt = qt;
    }
}
