package com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The operator configuration (MCC/MNC to operator name per country), parsed from its XML:
 * &lt;release&gt;&lt;mccMncConfigDetails&gt;&lt;mcc&gt;440&lt;/mcc&gt;&lt;mccMncOpeartorMap&gt;440,10,Name,false&lt;/mccMncOpeartorMap&gt;...
 */
public class MccMncServerConfig {

    private Release release;

    public Release getRelease() {
        return release;
    }

    public static class Release {

        /**
         * An XML document with a single MCC block yields one object here instead of an array.
         */
        @com.google.gson.annotations.JsonAdapter(SingleOrList.class)
        private List<MccMncConfigDetail> mccMncConfigDetails;

        public List<MccMncConfigDetail> getMccMncConfigDetails() {
            return mccMncConfigDetails;
        }
    }

    /**
     * An XML element that occurs once becomes a single value in JSON; it is read as a list of one.
     */
    static class SingleOrList implements JsonDeserializer<List<?>> {
        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // For example {"mcc":"440"} becomes [{"mcc":"440"}], while an array is passed on
            // unchanged.
            if (!json.isJsonArray()) {
                JsonArray array = new JsonArray();
                array.add(json);
                json = array;
            }
            // This does not call back into SingleOrList, because the adapter sits on the field and
            // not on the list type. Gson's own list handling reads the elements.
            return context.deserialize(json, typeOfT);
        }
    }
}
