/*
 * Fetches the visitor's rich profile over HTTP GET and fills the process-wide Profile held by
 * ProfileManager. requestSSVPProfile builds the URL and returns early when no identity is known or
 * when isSynced shows the profile is already loaded. A non-empty body goes to ParserTask, which
 * reads the JSON on a background thread through one parse method per top-level section and reports
 * back on the main thread. Every parse method writes into objects the shared Profile already
 * holds, while the profile id goes to ProfileManager instead of the Profile. Both the cached path
 * and the parsed path answer through fireSuccess.
 */
package com.ixnotec.profile;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;

import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.ProfileResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.profile.profilepojo.Agent;
import com.ixnotec.profile.profilepojo.ApplicationAttributes;
import com.ixnotec.profile.profilepojo.Conversion;
import com.ixnotec.profile.profilepojo.ConversionsContainer;
import com.ixnotec.profile.profilepojo.CustomVariable;
import com.ixnotec.profile.profilepojo.Engagement;
import com.ixnotec.profile.profilepojo.EngagementAttributes;
import com.ixnotec.profile.profilepojo.EngagementsContainer;
import com.ixnotec.profile.profilepojo.GenInfo;
import com.ixnotec.profile.profilepojo.OrderAttributes;
import com.ixnotec.profile.profilepojo.Product;
import com.ixnotec.profile.profilepojo.ProductAttributes;
import com.ixnotec.profile.profilepojo.Profile;
import com.ixnotec.profile.profilepojo.RoutingAttributes;
import com.ixnotec.profile.profilepojo.Visit;
import com.ixnotec.profile.profilepojo.VisitsContainer;
import com.ixnotec.profile.util.ProfileHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Adds the URL rules and the request tag to the GetRequest base. isSynced belongs to each
 * instance, so the answer from memory only applies to later calls on the same instance.
 */
public class RichProfileRestService extends GetRequest {

    /**
     * Set once a non-empty response has been handed to the parser, and cleared if that parse
     * fails; while set, requestSSVPProfile answers from memory and does not hit the network.
     */
    private boolean isSynced = false;

    /**
     * Parses off the main thread. doInBackground returns whether a stream parsed, and
     * onPostExecute turns that into a callback on the main thread. As an inner class it can clear
     * the outer isSynced.
     */
    class ParserTask extends AsyncTask<InputStream, Void, Boolean> {

        /**
         * Held weakly so a pending parse does not keep the caller's listener alive. If the
         * listener has been collected by the time parsing ends, the success callback is dropped.
         */
        WeakReference<OnSuccessListener<ProfileResponse>> successRef;
        /**
         * The error side is held the same way. If this listener has been collected, the failure is
         * not reported, though isSynced is still cleared.
         */
        WeakReference<OnErrorListener> weakError;

        ParserTask(OnSuccessListener<ProfileResponse> success, OnErrorListener error) {
            this.successRef = new WeakReference<>(success);
            this.weakError = new WeakReference<>(error);
        }

        /**
         * Reads the genInfo object field by field into the GenInfo the profile already owns, so
         * fields absent from the JSON keep their earlier values. Expects the reader at the
         * object's opening brace and leaves it just past the closing one.
         */
        private void parseGenInfo(JsonReader reader, Profile profile) throws IOException {
            String name;
            reader.beginObject();
            GenInfo genInfo = profile.getGenInfo();
            while (reader.hasNext()) {
                name = reader.nextName();
                if (name.equals("firstVisitDate")) {
                    genInfo.setFirstVisitDate(reader.nextLong());
                } else if (name.equals("lastVisitDate")) {
                    genInfo.setLastVisitDate(reader.nextLong());
                } else if (name.equals("penultimateVisitDate")) {
                    genInfo.setPenultimateVisitDate(reader.nextLong());
                } else if (name.equals("loyalty")) {
                    genInfo.setLoyalty(reader.nextInt());
                } else if (name.equals("frequency")) {
                    genInfo.setFrequency(reader.nextInt());
                } else if (name.equals("recency")) {
                    genInfo.setRecency(reader.nextInt());
                } else if (name.equals("conversionCount")) {
                    genInfo.setConversionCount(reader.nextInt());
                } else if (name.equals("totalConversionValue")) {
                    genInfo.setTotalConversionValue(reader.nextDouble());
                } else if (name.equals("totalVisitingTime")) {
                    genInfo.setTotalVisitingTime(reader.nextDouble());
                } else if (name.equals("visitorAttributes")) {
                    // The helper fills the map of the visitor-attributes object already held by
                    // GenInfo rather than a new one.
                    ProfileHelper.parseAdditionalSet(reader, genInfo.getVisitorAttributes().getAdditionalProperties());
                } else if (name.equals("customVariables")) {
                    // Each custom variable is appended to the profile's existing list; entries are
                    // added, never replaced.
                    reader.beginArray();
                    List<CustomVariable> customVariables = genInfo.getCustomVariables();
                    while (reader.hasNext()) {
                        CustomVariable customVar = new CustomVariable();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equals("name")) {
                                customVar.setName(reader.nextString());
                            } else if (name.equals("value")) {
                                reader.beginArray();
                                // The value array is flattened into one string with a comma after
                                // every element: ["a","b"] gives "a,b,", and an empty array gives
                                // an empty string.
                                String value = "";
                                while (reader.hasNext()) {
                                    value += reader.nextString();
                                    value += ",";
                                }
                                customVar.setValue(value);
                                reader.endArray();
                            } else if (name.equals("lastUpdatedDate")) {
                                customVar.setLastUpdatedDate(reader.nextLong());
                            } else {
                                // Unknown keys are consumed with skipValue rather than ignored, so
                                // the reader moves past the whole value, nested or not, and stays
                                // aligned with the next name.
                                reader.skipValue();
                            }
                        }
                        customVariables.add(customVar);
                        reader.endObject();
                    }
                    reader.endArray();
                } else {
                    // Any other genInfo key is consumed whole, which also covers nested objects or
                    // arrays.
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Reads the visitsContainer object and appends one new Visit per element of its visits
         * array to the profile's existing list. Any other key in the container is skipped.
         */
        private void parseVisits(JsonReader reader, Profile profile) throws IOException {
            String name;
            VisitsContainer visitsContainer = profile.getVisitsContainer();
            reader.beginObject();
            while (reader.hasNext()) {
                name = reader.nextName();
                if (name.equals("visits")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        Visit visit = new Visit();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equals("startDate")) {
                                visit.setStartDate(reader.nextLong());
                            } else if (name.equals("endDate")) {
                                visit.setEndDate(reader.nextLong());
                            } else if (name.equals("deviceType")) {
                                visit.setDeviceType(reader.nextString());
                            } else if (name.equals("OS")) {
                                visit.setOS(reader.nextString());
                            } else if (name.equals("browserType")) {
                                visit.setBrowserType(reader.nextString());
                            } else if (name.equals("lastUpdatedDate")) {
                                visit.setLastUpdatedDate(reader.nextLong());
                            } else if (name.equals("applicationAttributes")) {
                                ApplicationAttributes applicationAttributes = new ApplicationAttributes();
                                // Uses the same set-based helper that genInfo uses for
                                // visitorAttributes.
                                ProfileHelper.parseAdditionalSet(reader, applicationAttributes.getAdditionalProperties());
                                visit.setApplicationAttributes(applicationAttributes);
                            } else {
                                reader.skipValue();
                            }

                        }
                        // A visit is added even when none of its known keys appeared, leaving its
                        // fields at their defaults.
                        visitsContainer.getVisits().add(visit);
                        reader.endObject();
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        public void addSavedKeyToProfile() {
            ProfileHelper.addUniqueKeyToProfile();
        }

        /**
         * Reads conversionsContainer. Each element of conversions becomes a new Conversion
         * appended to the profile's list, and its products array becomes Product objects on that
         * conversion. orderAttributes and productAttributes go through parseAdditionalStrings, not
         * the set-based helper used for visit and genInfo attributes.
         */
        public void parseConvertions(JsonReader reader, Profile profile) throws IOException {
            reader.beginObject();
            ConversionsContainer conversions = profile.getConversionsContainer();
            String name;
            while (reader.hasNext()) {
                name = reader.nextName();
                if (name.equals("conversions")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Conversion conversion = new Conversion();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equals("totalConversionValue")) {
                                conversion.setTotalConversionValue(reader.nextDouble());
                            } else if (name.equals("orderType")) {
                                conversion.setOrderType(reader.nextString());
                            } else if (name.equals("orderID")) {
                                conversion.setOrderID(reader.nextString());
                            } else if (name.equals("conversionDate")) {
                                conversion.setConversionDate(reader.nextLong());
                            } else if (name.equals("conversionUnit")) {
                                conversion.setConversionUnit(reader.nextDouble());
                            } else if (name.equals("orderAttributes")) {
                                OrderAttributes orderAttributes = new OrderAttributes();
                                ProfileHelper.parseAdditionalStrings(reader, orderAttributes.getAdditionalProperties());
                                conversion.setOrderAttributes(orderAttributes);
                            } else if (name.equals("products")) {
                                // Products are added in array order to the list the Conversion
                                // already holds.
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    Product product = new Product();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        name = reader.nextName();
                                        if (name.equals("productName")) {
                                            product.setProductName(reader.nextString());
                                        } else if (name.equals("productType")) {
                                            product.setProductType(reader.nextString());
                                        } else if (name.equals("count")) {
                                            product.setCount(reader.nextInt());
                                        } else if (name.equals("value")) {
                                            product.setValue(reader.nextDouble());
                                        } else if (name.equals("productAttributes")) {
                                            ProductAttributes productAttributes = new ProductAttributes();
                                            ProfileHelper.parseAdditionalStrings(reader, productAttributes.getAdditionalProperties());
                                            product.setProductAttributes(productAttributes);
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    conversion.getProducts().add(product);
                                    reader.endObject();
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        conversions.getConversions().add(conversion);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Reads engagementsContainer. Each engagements element becomes a new Engagement with
         * dates, flags, line counts, two attribute maps and a nested agents list, appended to the
         * profile's existing list.
         */
        public void parseEngagement(JsonReader reader, Profile profile) throws IOException {

            String name;
            reader.beginObject();
            EngagementsContainer engagementsContainer = profile.getEngagementsContainer();
            while (reader.hasNext()) {
                name = reader.nextName();
                if (name.equals("engagements")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Engagement engagement = new Engagement();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equals("engagementStartDate")) {
                                engagement.setEngagementStartDate(reader.nextLong());
                            } else if (name.equals("engagementEndDate")) {
                                engagement.setEngagementEndDate(reader.nextLong());
                            } else if (name.equals("salesQualified")) {
                                // Flags are read with nextBoolean, so a flag sent as a string or
                                // number makes the reader throw IllegalStateException, and the
                                // whole stream then counts as malformed.
                                engagement.setSalesQualified(reader.nextBoolean());
                            } else if (name.equals("salesQualifiedDate")) {
                                engagement.setSalesQualifiedDate(reader.nextLong());
                            } else if (name.equals("abandoned")) {
                                engagement.setAbandoned(reader.nextBoolean());
                            } else if (name.equals("escalated")) {
                                engagement.setEscalated(reader.nextBoolean());
                            } else if (name.equals("conference")) {
                                engagement.setConference(reader.nextBoolean());
                            } else if (name.equals("customerLineCount")) {
                                engagement.setCustomerLineCount(reader.nextInt());
                            } else if (name.equals("agentLineCount")) {
                                engagement.setAgentLineCount(reader.nextInt());
                            } else if (name.equals("transferred")) {
                                engagement.setTransferred(reader.nextBoolean());
                            } else if (name.equals("routingAttributes")) {
                                RoutingAttributes routingAttributes = new RoutingAttributes();
                                // Routing attributes use the string helper, while engagement
                                // attributes on the next branch use the set helper.
                                ProfileHelper.parseAdditionalStrings(reader, routingAttributes.getAdditionalProperties());
                                engagement.setRoutingAttributes(routingAttributes);
                            } else if (name.equals("engagementAttributes")) {
                                EngagementAttributes engagementAttributes = new EngagementAttributes();
                                ProfileHelper.parseAdditionalSet(reader, engagementAttributes.getAdditionalProperties());
                                engagement.setEngagementAttributes(engagementAttributes);
                            } else if (name.equals("agents")) {
                                // Each agents element becomes a new Agent added to the
                                // engagement's list after its object closes.
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    Agent agent = new Agent();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        name = reader.nextName();
                                        if (name.equals("id")) {
                                            agent.setId(reader.nextString());
                                        } else if (name.equals("name")) {
                                            agent.setName(reader.nextString());
                                        } else if (name.equals("alias")) {
                                            agent.setAlias(reader.nextString());
                                        } else if (name.equals("agentType")) {
                                            agent.setAgentType(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endObject();
                                    engagement.getAgents().add(agent);
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        engagementsContainer.getEngagements().add(engagement);

                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Tries each stream in turn against the shared Profile. The first stream that parses
         * through its closing brace returns true. An IOException returns false at once, while an
         * IllegalStateException from unexpected JSON moves on to the next stream. With no streams,
         * or when every stream is malformed, the result is false.
         */
        @Override
        protected Boolean doInBackground(InputStream... streams) {
            Profile mProfile;
            for (InputStream stream : streams) {
                mProfile = ProfileManager.getInstance().getProfile();
                JsonReader reader = null;

                try {
                    String name;
                    // Decoded as UTF-8, which matches the bytes requestSSVPProfile produces with
                    // the platform default charset, UTF-8 on Android.
                    reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
                    // Sections are written into the Profile as they are read, so those parsed
                    // before a failure stay in it; nothing is rolled back.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name = reader.nextName();
                        if (name.equals("_id")) {
                            // The _id value becomes the manager's profile id. Once it is set,
                            // later fetches use the id form of the URL, and appendQueryParam sends
                            // no keys.
                            ProfileManager.getInstance().setProfileId(reader.nextString());
                        } else if (name.equals("siteID")) {
                            mProfile.setSiteID(reader.nextString());
                        } else if (name.equals("keyObject")) {
                            // keyObject values are filled into the list the Profile already holds.
                            ProfileHelper.parseStringArray(reader, mProfile.getKeyObject());
                        } else if (name.equals("genInfo")) {
                            parseGenInfo(reader, mProfile);
                        } else if (name.equals("visitsContainer")) {
                            parseVisits(reader, mProfile);
                        } else if (name.equals("conversionsContainer")) {
                            parseConvertions(reader, mProfile);
                        } else if (name.equals("engagementsContainer")) {
                            parseEngagement(reader, mProfile);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    return true;
                } catch (IOException e) {
                    Log.e("Nuance ProfileAPI", e.getMessage());
                    return false;
                } catch (IllegalStateException ie) {
                    // malformed stream: try the next one
                    Log.e("Nuance ProfileAPI", ie.getMessage());
                } finally {
                    // Runs on every path, including the returns inside try, so each stream's
                    // reader is closed.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e("Nuance ProfileAPI", e.getMessage());
                        }
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread. On success isSynced stays set. On failure it is cleared so
            // the next requestSSVPProfile fetches again, and status 500 is reported because a
            // parse failure has no HTTP status of its own.
            if (success) {
                if (successRef.get() != null) {
                    fireSuccess(successRef.get());
                }
            } else {
                isSynced = false;
                Response response = new Response();
                response.setStatusCode(500);
                OnErrorListener errorlistener = weakError.get();
                if (errorlistener != null)
                errorlistener.onErrorResponse(response);
            }
        }
    }

    /**
     * Wraps the Profile currently held by ProfileManager in a 200 response. Used after a
     * successful parse and by requestSSVPProfile when already synced.
     */
    private void fireSuccess(OnSuccessListener<ProfileResponse> success) {
        ProfileResponse response = new ProfileResponse();
        response.setProfile(ProfileManager.getInstance().getProfile());
        response.setStatusCode(HttpURLConnection.HTTP_OK);
        success.onResponse(response);
    }

    @Override
    protected void setRequestTag(StringRequest request) {
        // One fixed tag marks every profile request, which Volley's RequestQueue can use to cancel
        // them together.
        request.setTag("PROFILE TAG");
    }

    /**
     * Always sends siteId. Only without a known profile id does it also send keys, built as the
     * customer id followed by key:value pairs, each ending in a comma: customer C1 and unique ids
     * {k1=v1} give "C1,k1:v1,".
     */
    @Override
    protected void appendQueryParam(Uri.Builder builder) {
        StringBuilder keys = new StringBuilder();
        ProfileManager profileManager = ProfileManager.getInstance();
        builder.appendQueryParameter("siteId", getNuanInst().getSiteID());
        // With a profile id, the URL built in requestSSVPProfile already names the profile, so no
        // keys are added.
        if (profileManager.getProfileId() == null) {
            if (getNuanInst().getCustomerID() != null) {
                keys.append(getNuanInst().getCustomerID());
                keys.append(",");
            }
            if (profileManager.getUniqueIds() != null) {
                for (Map.Entry<String, String> entry : profileManager.getUniqueIds().entrySet()) {
                    keys.append(entry.getKey());
                    keys.append(":");
                    keys.append(entry.getValue());
                    keys.append(",");
                }
            }
            // With neither a customer id nor any unique id, the builder stays empty and no keys
            // parameter is sent at all.
            if (!keys.toString().isEmpty()) {
                builder.appendQueryParameter("keys", keys.toString());
            }
        }
    }


    /**
     * Loads the profile once per instance and reports through the two listeners, where a null
     * ProfileResponse means no profile is available. A missing identity, an empty body and a 404
     * all produce that null. Other HTTP errors reach errorListener as they came, and parse
     * failures reach it with status 500.
     */
    public void requestSSVPProfile(final OnSuccessListener<ProfileResponse> success, final OnErrorListener errorListener) {
        // Returns early only when both are null; an empty but non-null unique-id map still lets
        // the request go out.
        if (ProfileManager.getInstance().getUniqueIds() == null && getNuanInst().getCustomerID() == null) {
            success.onResponse(null);
            return;
        }
        if (isSynced) {
            fireSuccess(success);
            return;
        }
        // Base URL B, site S and profile id P give B/profiles/S/P; with no profile id the URL is
        // B/profiles.
        StringBuilder url = new StringBuilder(getNuanInst().getSSVPUrl());
        String profileId = ProfileManager.getInstance().getProfileId();
        if (profileId != null) {
            url.append("/profiles/")
                    .append(getNuanInst().getSiteID())
                    .append("/")
                    .append(profileId);
        } else {
            url.append("/profiles");
        }
        profileRequest(url.toString(), new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body leaves nothing to parse. success gets null and isSynced
                // stays false, so the next call fetches again.
                if (response != null && !response.isEmpty()) {
                    InputStream is = new ByteArrayInputStream(response.getBytes(Charset.defaultCharset()));
                    ParserTask parser = new ParserTask(success, errorListener);
                    parser.execute(is);
                    // Marked synced as soon as parsing is started, so no second fetch starts
                    // meanwhile; a failed parse clears it, so the next request fetches again.
                    isSynced = true;
                } else {
                    success.onResponse(null);
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                // A 404 is reported as no profile yet rather than as an error.
                if (error.getStatusCode() == 404) {
                    success.onResponse(null);
                } else {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }
}
