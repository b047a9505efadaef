/*
 * Chooses and stores the backend base URLs, client flags and operator MCC/MNC mapping for the
 * passive SDK, then decides whether to register or just start the background service. The usual
 * path starts at callServerConfigApi. With network, OperatorMappingConfigAsync downloads and
 * stores the operator mapping and then chains NetvelocityConfigAsync, whose onPostExecute applies
 * the cached server config JSON through handlePostExecute and manageServerConfigPostExecute before
 * calling processNetworkOperation. Without network, the cached JSON or the default URLs are
 * applied directly. setUrlFromGlobalReceiver is the second entry point and takes configuration
 * pushed by the NV host in a Bundle. All state lives in one SharedPreferences file plus
 * SdkConfigurationStore, and for NV hosts the getters prefer the store.
 */
package com.welvador.passivesdk.serverconfiguration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvador.netvelocity.holders.PassiveSdkConfiguration;
import com.welvador.nvcore.bean.MccMncOpeartorMap;
import com.welvador.nvcore.bean.OperatorMccMncMappingHolder;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.bootstrap.SdkBootstrap;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.db.DatabaseProvider;
import com.welvador.passivesdk.db.SdkConfigurationStore;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.registration.ReasonRecorder;
import com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig.MccMncConfigDetail;
import com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig.MccMncServerConfig;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.utils.FileUploader;
import com.welvador.passivesdk.utils.XmlToJsonConverter;

import core.tasks.async.BackgroundTask;

import config.ConfigUpdater;

import feedback.FeedbackController;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import okhttp3.TlsVersion;

import org.json.JSONObject;

import speedtest.SpeedTestController;

public class SdkServerConfigurationHelper {

    private final String tag = SdkServerConfigurationHelper.class.getSimpleName();
    /**
     * Single shared instance; the Context from the first getInstance call is kept for its whole
     * life, and contexts passed on later calls are ignored.
     */
    private static SdkServerConfigurationHelper instance;
    private Context context;
    /**
     * Cached handle to the preference file. Some methods fill it lazily only when it is null,
     * others reassign it on every call; it always points at the same file either way.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Name of the SharedPreferences file that every getter and setter here uses. The fields below
     * are key names inside that file, so renaming one orphans values already stored on devices.
     */
    private String prefrenceServer = "ServerConfigPrefrence_Passive";
    private String serverConfigJson = "SERVER_CONFIG_JSON";
    private String serverConfigTimestamp = "SERVER_CONFIG_TIMESTAMP";
    private String serverConfigBasePrimary = "SERVER_CONFIG_BASE_PRIMARY";
    private String serverConfigBaseSecondary = "SERVER_CONFIG_BASE_SECONDARY";
    private String twofa = "TWOFA";
    private String deviceidFromAndoidid = "DEVICEID_FROM_ANDOIDID";
    private String certificateValidation = "CERTIFICATE_VALIDATION";
    private String serverConfigurationUrl = "SERVER_CONFIGURATION_URL";
    private String operatorConfigurationUrl = "OPERATOR_CONFIGURATION_URL";
    private String isTestingConfig = "IS_TESTING_CONFIG";
    private String isServerConfiguration = "IS_SERVER_CONFIGURATION";
    private String sdkVersion = "SDK_VERSION";
    private String isSslPinning = "IS_SSL_PINNING";
    private String isRcpSendboxBuild = "IS_RCP_SENDBOX_BUILD";

    private SdkServerConfigurationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the same object for every call; the context argument matters only on the first call.
     */
    public static SdkServerConfigurationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SdkServerConfigurationHelper(context);
        }
        return instance;
    }

    /**
     * Checks only the entry's app info: true when it equals "netvelocity" ignoring case, false
     * when it is null or different. No ISO code is compared here; that happens in
     * isMCCOperatorTechMatched.
     */
    private boolean isConfigApplicationAndISOMatched(ConfigDetail configDetail) {
        boolean result = false;
        try {
            if (configDetail.getAppInfo() != null && configDetail.getAppInfo().equalsIgnoreCase("netvelocity")) {
                result = true;
            }
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in isConfigApplicationAndISOMatched : " + e.getMessage());
        }
        return result;
    }

    /**
     * Decides whether a config entry fits the current network. With a known device MCC, the
     * entry's operator and technology each act either as a wildcard ("ALL") or as a value that
     * must equal the device operator name or network type, ignoring case, and the entry's MCC
     * string must parse to the device MCC. Example: an entry with MCC "404", operator "ALL" and
     * technology "LTE" matches a device with MCC 404 on network type "lte", whatever the operator.
     * Without a device MCC, only the entry's ISO code is compared with the stored country ISO
     * code.
     */
    private boolean isMCCOperatorTechMatched(ConfigDetail configDetail, SdkNetworkParamHolder networkParams) {
        try {
            if (networkParams != null && networkParams.getMcc() != null) {
                // Both fields concrete: MCC, operator and technology must all match. If the
                // operator or technology is null, none of the four branches applies and the method
                // returns false.
                if (configDetail.getOperator() != null && !configDetail.getOperator().equalsIgnoreCase("ALL") && configDetail.getTechnology() != null && !configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    return configDetail.getMcc() != null && networkParams.getMcc() != null
                            && Integer.parseInt(configDetail.getMcc()) == networkParams.getMcc()
                            && configDetail.getOperator() != null && networkParams.getOperatorName() != null
                            && configDetail.getOperator().equalsIgnoreCase(networkParams.getOperatorName())
                            && configDetail.getTechnology() != null && networkParams.getNetworkType() != null
                            && configDetail.getTechnology().equalsIgnoreCase(networkParams.getNetworkType());

                } else if (configDetail.getOperator() != null && configDetail.getOperator().equalsIgnoreCase("ALL") && configDetail.getTechnology() != null && configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    // Both fields are wildcards, so the MCC alone decides.
                    return configDetail.getMcc() != null && networkParams.getMcc() != null
                            && Integer.parseInt(configDetail.getMcc()) == networkParams.getMcc();

                } else if (configDetail.getOperator() != null && configDetail.getOperator().equalsIgnoreCase("ALL") && configDetail.getTechnology() != null && !configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    // Operator wildcard, technology concrete: the MCC and network type must match.
                    return configDetail.getMcc() != null && networkParams.getMcc() != null
                            && Integer.parseInt(configDetail.getMcc()) == networkParams.getMcc()
                            && configDetail.getTechnology() != null && networkParams.getNetworkType() != null
                            && configDetail.getTechnology().equalsIgnoreCase(networkParams.getNetworkType());

                } else if (configDetail.getOperator() != null && !configDetail.getOperator().equalsIgnoreCase("ALL") && configDetail.getTechnology() != null && configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    // Operator concrete, technology wildcard: the MCC and operator name must
                    // match.
                    return configDetail.getMcc() != null && networkParams.getMcc() != null
                            && Integer.parseInt(configDetail.getMcc()) == networkParams.getMcc()
                            && configDetail.getOperator() != null && networkParams.getOperatorName() != null
                            && configDetail.getOperator().equalsIgnoreCase(networkParams.getOperatorName());
                }

            } else if (configDetail.getISOCode()!=null && SdkPreferences.getInstance(context).getCountryIsoCode()!=null &&
                    configDetail.getISOCode().equalsIgnoreCase(SdkPreferences.getInstance(context).getCountryIsoCode())) {
                // When the device MCC is unknown, a case-insensitive ISO code match alone selects
                // the entry, with no operator or technology check.
                return true;
            }


        } catch (Exception e) {
            // A non-numeric entry MCC makes Integer.parseInt throw; the exception ends up here and
            // the entry counts as not matching.
            SdkLogger.logError(tag, "Exception in isMCCOperatorTechMatched() :" + e.getMessage());
        }
        return false;
    }

    /**
     * Walks the server config entries in order and applies the first one that both names this app
     * and matches the network. The last entry is applied without any test, so it acts as the
     * fallback when nothing earlier matched. Each applying branch breaks, so only one entry is
     * ever applied. Example with three entries where none matches: entries 0 and 1 are skipped and
     * entry 2 sets the URLs. isRegistartion is passed on to applyConfigAndNotify as
     * isStartedFromService, so true suppresses the broadcast to the NV app.
     */
    private void manageServerConfigPostExecute(SdkServerConfigurationHolder serverConfigDetail, SdkNetworkParamHolder networkParams, boolean isAsync, boolean isRegistartion) {
        try {
            // Must run before matching. When mobile data is on the second SIM, it overwrites the
            // MCC, MNC, operator and network type in networkParams with the second SIM's values.
            // The caller sees that change too, because the same object is modified.
            getNetworkParamsForDataSubID(networkParams);

            if (serverConfigDetail != null && serverConfigDetail.getServerConfig() != null) {
                List<ConfigDetail> configDetails = serverConfigDetail.getServerConfig().getConfigDetails();
                // A null entry list throws here and is caught below, so the earlier URLs stay as
                // they were and there is no fallback to the defaults.
                SdkLogger.logInfo(tag, "manageServerConfigPostExecute : Size of config detail list : " + configDetails.size());

                for (int i = 0; i < configDetails.size(); i++) {
                    ConfigDetail configDetail = configDetails.get(i);
                    SdkLogger.logInfo(tag, "manageServerConfigPostExecute : " + configDetail.toString());
                    // Checked before the match test, so the last entry is taken even when its app
                    // info or network fields would not match; a one-entry list always applies that
                    // entry.
                    if (i == configDetails.size() - 1) {
                        SdkLogger.logInfo(tag, "manageServerConfigPostExecute: 2 URL " + configDetail.getUrlConfig());
                        setConfigForBaseUrls2(configDetail.getUrlConfig(), isAsync, isRegistartion);
                        if (configDetail.getClientConfig() != null) {
                            // Client flags are optional per entry; when they are absent, the
                            // previously stored values stay.
                            setConfigForClient(configDetail.getClientConfig().getRegistrationWithAndroidId(), configDetail.getClientConfig().getTwoFa(), configDetail.getClientConfig().getCertificateValidation());
                        }
                        break;

                    } else if (isConfigApplicationAndISOMatched(configDetail)) {
                        if (isMCCOperatorTechMatched(configDetail, networkParams)) {
                            SdkLogger.logDebug(tag, "manageServerConfigPostExecute: 1 inside else if");
                            setConfigForBaseUrls2(configDetail.getUrlConfig(), isAsync, isRegistartion);

                            if (configDetail.getClientConfig() != null) {
                                setConfigForClient(configDetail.getClientConfig().getRegistrationWithAndroidId(), configDetail.getClientConfig().getTwoFa(), configDetail.getClientConfig().getCertificateValidation());
                            }
                            break;
                        }
                    }
                }
            } else {
                // No parsed config at all, such as when no JSON has been cached yet, so the
                // default URLs are used instead.
                setDefaultUrlCountryWise();
            }

        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in manageServerConfigPostExecute() :" + e.getMessage());
        }
    }

    /**
     * With network, starts the operator mapping download; the rest of the chain (applying the
     * config, then registration or service start) continues from that task's onPostExecute.
     * Without network, applies the cached config and goes straight to processNetworkOperation.
     * networkOperator receives the network type string from callServerConfigApi; when it is null,
     * nothing is started on the network path. isRegistration is unboxed when passed on, so a null
     * Boolean throws and is caught here.
     */
    private void callServerConfigAfter24H(Context context, String networkOperator, final SdkNetworkParamHolder networkParams, final Boolean isRegistration, final String from) {
        try {
            SdkLogger.logDebug(tag, "Setting server configuration");

            ConfigUpdater configUpdater = new ConfigUpdater(context);
            boolean isApiHit = configUpdater.isNetworkAvailable();
            if (isApiHit) {
                //If network operator is null then no call will be hit.
                if (networkOperator != null) {
                    try {
                        // The task is given an empty parameter array; its background work does not
                        // read it.
                        new OperatorMappingConfigAsync(context, networkParams, isRegistration, from).execute(new String[]{});
                    } catch (Exception e) {
                        SdkLogger.logError(tag, "Exception in setServerConfigByNetworkWise() :" + e.getMessage());
                    }
                }
            } else {
                setBaseUrlForNoNet(networkParams, from);
                processNetworkOperation(isRegistration, from);
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in callServerConfigAfter24H : " + ex.getMessage());
        }
    }

    /**
     * Returns the server config JSON last saved by setServerConfigJson2, or null when none was
     * saved or reading failed. Callers treat null as "nothing cached".
     */
    private String getDefaultConfigJson() {
        String networkVelocityConfig = null;
        try {
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }
            networkVelocityConfig = sharedPreferences.getString(serverConfigJson, null);
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getDefaultConfigJson() :" + ex.getMessage());
        }

        return networkVelocityConfig;
    }

    /**
     * Switches the holder to the second SIM's identity when mobile data is not on the primary SIM.
     * Each field is replaced only when the second-SIM value is present (non-null numbers,
     * non-empty strings), so a missing second-SIM value keeps the primary value and the holder can
     * end up mixing both SIMs. A null holder is left alone.
     */
    private void getNetworkParamsForDataSubID(SdkNetworkParamHolder networkParams) {

        try {
            if (networkParams != null) {

                boolean isDataOnPrimarySim = new ConfigUpdater(context).isDataOnPrimarySim(context);
                if (!isDataOnPrimarySim) {
                    if (networkParams.getSecondMcc() != null) {
                        networkParams.setMcc(networkParams.getSecondMcc());
                    }

                    if (networkParams.getSecondMnc() != null) {
                        networkParams.setMnc(networkParams.getSecondMnc());
                    }

                    if (!TextUtils.isEmpty(networkParams.getSecondOperatorName())) {
                        networkParams.setOperatorName(networkParams.getSecondOperatorName());
                    }

                    if (!TextUtils.isEmpty(networkParams.getSecondNetworkType())) {
                        networkParams.setNetworkType(networkParams.getSecondNetworkType());
                    }
                }
            }
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getNetworkParamsForDataSubID : " + ex.getMessage());
        }
    }

    /**
     * Applies the cached config JSON and then resumes whatever work was waiting on configuration.
     * Gson returns null for a null JSON string, so with nothing cached,
     * manageServerConfigPostExecute falls back to setDefaultUrlCountryWise. The registration flag
     * is passed as false, so an NV host receives the config broadcast.
     */
    private void handlePostExecute(SdkNetworkParamHolder networkParams, boolean isHit, String from) {
        try {
            SdkServerConfigurationHolder serverConfigDetail = new Gson().fromJson(getDefaultConfigJson(), SdkServerConfigurationHolder.class);
            manageServerConfigPostExecute(serverConfigDetail, networkParams, isHit, false);

            // Pending speed tests or feedback resume only once a registration id exists.
            if (!TextUtils.isEmpty(DatabaseProvider.getInstance(context).getRegistrationId())) {
                // The from tag picks the pending work to resume; FROM_SPEEDTEST and FROM_FEEDBACK
                // are compared ignoring case, and any other tag resumes nothing.
                if ("FROM_SPEEDTEST".equalsIgnoreCase(from)) {
                    SpeedTestController.getInstance(context).startPendingTest();
                } else if ("FROM_FEEDBACK".equalsIgnoreCase(from)) {
                    FeedbackController.getInstance(context).submitPendingFeedback(context);
                }
            }

        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in handlePostExecute : " + e.getMessage());
        }
    }

    /**
     * Background step that downloads the operator MCC/MNC mapping. The parsed result passes from
     * the worker side to onPostExecute through the mccMncServerConfig field. fetchOperatorConfig
     * catches every exception, so a failed download or parse only leaves that field null.
     */
    public class OperatorMappingConfigAsync extends BackgroundTask {

        private final Context context;
        private final SdkNetworkParamHolder networkParams;
        private final boolean doRegistration;
        private final String from;
        private MccMncServerConfig mccMncServerConfig;

        public OperatorMappingConfigAsync(Context context, SdkNetworkParamHolder networkParams, boolean doRegistration, String from) {
            this.context = context;
            this.networkParams = networkParams;
            this.doRegistration = doRegistration;
            this.from = from;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOperatorConfig();
        }

        /**
         * Logs the call in the call-detail table under its start time, and that same time is used
         * later as the key to update the row to Success or Fail. Success means only a non-empty
         * response body, not a successful parse. Always returns null; the real result travels in
         * mccMncServerConfig.
         */
        protected String fetchOperatorConfig() {
            try {
                long time = System.currentTimeMillis();
                CallDetailDBHelper.getInstance(context).insert(time, "Operator Config", "Server API");
                String operatorConfigurationUrl = getOperatorConfigurationUrl2();
                // isOperatorConfigEnabled is the second argument to FileUploader.getResponse and
                // is false for non-NV hosts.
                String operatorConfig = new FileUploader(context).getResponse(operatorConfigurationUrl, isOperatorConfigEnabled());
                mccMncServerConfig = parseMccMncConfig(operatorConfig);
                ConfigUpdater configUpdater = new ConfigUpdater(context);
                // refreshState runs whether or not the download returned anything.
                configUpdater.refreshState(context);
                if (!TextUtils.isEmpty(operatorConfig)) {
                    CallDetailDBHelper.getInstance(context).update(time, "Operator Config", "Server API", "Success");
                } else {
                    CallDetailDBHelper.getInstance(context).update(time, "Operator Config", "Server API", "Fail");
                }
            } catch (Exception ex) {
                SdkLogger.logError(tag, "Exception in doInBackground: OperatorMappingConfigAsync : " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                manageMccMncOperatorName(mccMncServerConfig, networkParams);
                SdkLogger.logInfo(tag, "OperatorMappingConfigAsync, onPostExecute(): Network Parameters : " + networkParams);
                boolean skipServerConfig = CsvDataStore.getInstance(context).shouldSkipServerConfig(context);
                if (skipServerConfig) {
                    setServerConfigTimestamp2(SdkPreferences.getInstance(context).getConfigTimestamp());
                    CsvDataStore.getInstance(context).startService(from);
                } else {
                    new NetvelocityConfigAsync(context, doRegistration, from).execute(new String[]{});
                }
            } catch (Exception e) {
                SdkLogger.logError(tag, "Exception in onPostExecute: OperatorMappingConfigAsync : " + e.getMessage());
            }
        }
    }

    /**
     * Converts the XML response to JSON with XmlToJsonConverter, then maps that JSON onto
     * MccMncServerConfig with Gson. Returns null for a null input and for any conversion or
     * mapping error, which is logged at info level.
     */
    public MccMncServerConfig parseMccMncConfig(String mccMncConfig) {
        try {
            if (mccMncConfig != null) {
                Gson jsonSerializer = new Gson();
                JSONObject object = XmlToJsonConverter.convert(mccMncConfig);
                SdkLogger.logInfo(tag, "checkXml: Json MCC Mnc: " + object.toString());
                MccMncServerConfig mccMncServerConfig = jsonSerializer.fromJson(object.toString(), MccMncServerConfig.class);
                SdkLogger.logInfo(tag, "checkXml: Json MCC Mnc: " + mccMncServerConfig.toString());
                return mccMncServerConfig;
            }
        } catch (Exception e) {
            SdkLogger.logInfo(tag, "checkXml: Exception: convertXmlToJsonForNetvelocityConfig() :" + e.getMessage());
        }

        return null;
    }

    /**
     * Collects every mapping row of every config detail whose MCC equals the device MCC into one
     * list and stores it. The list is shared across details and stored after each matching detail.
     * So with two details for MCC 404 holding 3 and 2 rows, the first store holds 3 entries and
     * the second overwrites it with all 5. When the device MCC is unknown or no detail matches,
     * nothing is stored and the previous mapping stays.
     */
    private void manageMccMncOperatorName(MccMncServerConfig mccMncServerConfig, SdkNetworkParamHolder networkParams) {

        try {
            String mcc;

            // The integer MCC is compared as text, so 404 becomes "404" and matches only a config
            // MCC written exactly as "404", ignoring case; a value such as "0404" does not match.
            if (networkParams != null && networkParams.getMcc() != null) {
                mcc = String.valueOf(networkParams.getMcc());
            } else {
                mcc = null;
            }

            ArrayList<MccMncOpeartorMap> opeartorMapArrayList = new ArrayList<>();

            if (mccMncServerConfig != null && mccMncServerConfig.getRelease() != null) {
                List<MccMncConfigDetail> mccMncConfigDetailList = mccMncServerConfig.getRelease().getMccMncConfigDetails();
                SdkLogger.logInfo(tag, "manageMccMncOperatorName: Size of config detail list : " + mccMncConfigDetailList.size());

                for (int i = 0; i < mccMncConfigDetailList.size(); i++) {

                    MccMncConfigDetail mccMncConfigDetail = mccMncConfigDetailList.get(i);

                    if (mccMncConfigDetail != null) {
                        SdkLogger.logInfo(tag, "manageMccMncOperatorName: Mcc Mnc operator map : " + mccMncConfigDetail.getMccMncOpeartorMap() + ", config mcc: " + mccMncConfigDetail.getMcc());
                        if (mcc != null && mcc.equalsIgnoreCase(mccMncConfigDetail.getMcc())) {
                            // A null row list throws here; the outer catch then abandons the
                            // remaining details without storing them.
                            List<String> mccMncOperatorMapList = mccMncConfigDetail.getMccMncOpeartorMap();

                            for (int j = 0; j < mccMncOperatorMapList.size(); j++) {

                                // A fresh holder is created per row, because setValueInHolder adds
                                // this very object to the list.
                                MccMncOpeartorMap mnoMap = new MccMncOpeartorMap();
                                String mccMncOperatorMap = mccMncOperatorMapList.get(j);

                                if (mccMncOperatorMap != null) {
                                    setValueInHolder(mccMncOperatorMap, mnoMap,opeartorMapArrayList);
                                }
                            }
                            storeValueInPreference(opeartorMapArrayList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in manageMccMncOperatorName : " + ex.getMessage());
        }
    }

    /**
     * Parses one row of the form MCC, MNC, operator name, roaming flag, with optional spaces
     * around the commas. For example, "404 , 05, Alpha, TRUE" gives MCC 404, MNC 5 (the leading
     * zero is lost), operator "Alpha" and roaming true. Only the text "true", in any case, sets
     * roaming; anything else gives false. A row with fewer than four fields, or with a non-numeric
     * MCC or MNC, throws before the add, so that row is skipped and the other rows still load.
     */
    private void setValueInHolder(String mccMncOperatorMap, MccMncOpeartorMap mnoMap, List<MccMncOpeartorMap> opeartorMapArrayList) {

        try {
            String rex = "\\s*,\\s*";
            String[] operatorNameSplit = mccMncOperatorMap.split(rex);

            String mccSt = operatorNameSplit[0];
            String mncSt = operatorNameSplit[1];
            String operatorName = operatorNameSplit[2];

            if (mccSt != null) {
                mnoMap.setMcc(Integer.valueOf(mccSt));
            }

            if (mncSt != null) {
                mnoMap.setMnc(Integer.valueOf(mncSt));
            }

            if (operatorName != null) {
                mnoMap.setOperator(operatorName);
            }

            String isRoamingSt = operatorNameSplit[3];
            if (isRoamingSt != null) {
                boolean isRoaming = false;
                if (isRoamingSt.equalsIgnoreCase("true")) {
                    isRoaming = true;
                }
                mnoMap.setIsRoaming(isRoaming);
            }

            SdkLogger.logInfo(tag, "setValueInHolder: MCC : " + mccSt + ", MNC : " + mncSt + ", Operator name : " + operatorName + ", isRoaming : " + isRoamingSt);

            // Reached only when all four fields were read and parsed.
            opeartorMapArrayList.add(mnoMap);
            SdkLogger.logInfo(tag, "setValueInHolder : MccMnc Operator map : " + opeartorMapArrayList.toString());

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setValueInHolder : " + ex.getMessage());
        }
    }

    /**
     * Wraps the list in OperatorMccMncMappingHolder, serializes it to JSON once, and writes that
     * same string to both SdkPreferences and ConfigUpdater, so the two copies stay identical.
     * sendBroadcastToNV later forwards the SdkPreferences copy.
     */
    private void storeValueInPreference(List<MccMncOpeartorMap> opeartorMapArrayList) {
        try {
            OperatorMccMncMappingHolder operatorMccMncMappingHolder = new OperatorMccMncMappingHolder();
            operatorMccMncMappingHolder.setMccMncOpeartorMapList(opeartorMapArrayList);

            SdkLogger.logInfo(tag, "getMCCMNCOperatorMapp : " + operatorMccMncMappingHolder.toString());

            Gson holderSerializer = new Gson();
            String operatorMapp = holderSerializer.toJson(operatorMccMncMappingHolder);
            SdkPreferences.getInstance(context).setOperatorMapping(context, operatorMapp);
            ConfigUpdater updater=new ConfigUpdater(context);
            updater.saveOperatorMapping(operatorMapp);
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in storeValueInPreference : " + ex.getMessage());
        }
    }

    /**
     * Offline path: reuses the cached config JSON through handlePostExecute when there is one,
     * otherwise applies the default URLs. The true passed as isHit reaches only the log line in
     * setConfigForBaseUrls2.
     */
    private void setBaseUrlForNoNet(SdkNetworkParamHolder networkParams, String from) {
        try {
            String netvelocityConfig = getDefaultConfigJson();
            if (netvelocityConfig != null) {
                handlePostExecute(networkParams, true, from);
            } else {
                setDefaultUrlCountryWise();
            }

        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in setBaseUrlForNoNet : " + e.getMessage());
        }
    }

    /**
     * Final decision after configuration: register, or start the background service. In
     * registration mode, registration is needed when there is no client id, when the
     * DEVICEID_FROM_ANDOIDID flag converts to true, or when CsvDataStore asks for re-registration.
     * If registration is needed but not allowed, neither registration nor the service starts. In
     * the other mode, with registration allowed, a missing client id triggers registration, and
     * the service starts only when the registered base URL is unset or equals the default; a
     * different registered URL triggers registration instead.
     */
    private void processNetworkOperation(boolean isRegistration, String from) {
        try {
            String registeredBaseUrl = SdkPreferences.getInstance(context).getRegisteredBaseUrl(context);
            if (isRegistration) {
                //Check if generated Client ID or Device ID is already saved.
                String clientId = SdkPreferences.getInstance(context).getClientId(context);
                // The stored flag is the text "true" when the key was never written, and
                // setConfigForClient fills it from the server config entry.
                String simId = getInstance(context).getDeviceIdFromAndroidID();
                if (clientId == null || new ConfigUpdater(context).toBoolean(simId, false) || CsvDataStore.getInstance(context).isReRegistrationRequired(context)) {
                    if (CsvDataStore.getInstance(context).isRegistrationAllowed(context)) {
                        ReasonRecorder.getInstance(context).startRegistration(from);
                    }
                } else {
                    CsvDataStore.getInstance(context).startService(from);
                }
            } else {
                if (CsvDataStore.getInstance(context).isRegistrationAllowed(context)) {
                    if (SdkPreferences.getInstance(context).getClientId(context)==null){
                        SdkLogger.logInfo(tag, "Going for Registration secondary application handling: ");
                        ReasonRecorder.getInstance(context).startRegistration(from);
                    }
                    // SdkBootstrap is initialised before the base URL comparison and the service
                    // start below.
                    SdkBootstrap.init(context);
                    if (registeredBaseUrl == null || registeredBaseUrl.equalsIgnoreCase(CsvDataStore.getInstance(context).getDefaultBaseUrl())) {
                        CsvDataStore.getInstance(context).startService(from);
                    } else {
                        ReasonRecorder.getInstance(context).startRegistration(from);
                    }
                } else {
                    CsvDataStore.getInstance(context).startService(from);
                }
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in processNetworkOperation : " + ex.getMessage());
        }
    }

    /**
     * Second step of the networked chain. onPostExecute does not use the background result.
     * Instead it reads the server config JSON already cached in preferences and builds the network
     * parameters fresh, rather than reusing those from OperatorMappingConfigAsync. It then applies
     * the config and makes the registration decision.
     */
    public class NetvelocityConfigAsync extends BackgroundTask {

        private final Context context;
        private final boolean doRegistration;
        private final String from;

        public NetvelocityConfigAsync(Context context, boolean doRegistration, String from) {
            this.context = context;
            this.doRegistration = doRegistration;
            this.from = from;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchNetvelocityConfig();
        }

        protected String fetchNetvelocityConfig() {
            return null;
        }

        @Override
        protected void onPostExecute(Object postExecuteResult) {
            try {
                SdkServerConfigurationHelper serverConfigHandler = SdkServerConfigurationHelper.this;
                Context context = this.context;
                String networkType = new ConfigUpdater(context).getNetworkType();
                SdkNetworkParamHolder networkParams = serverConfigHandler.getDeviceNetworkParams(networkType);
                serverConfigHandler.handlePostExecute(networkParams, true, from);

                processNetworkOperation(doRegistration, from);
                setServerConfigTimestamp2(SdkPreferences.getInstance(this.context).getConfigTimestamp());
                if ("E_CARE".equalsIgnoreCase(from) || "FROM_SPEEDTEST".equals(from)) {
                    if (SdkPreferences.getInstance(this.context).getClientId(this.context)!=null) {
                        SpeedTestController.getInstance(this.context).startPendingTest();
                    }
                }
            } catch (Exception e) {
                SdkLogger.logError(tag, "Exception in onPostExecute: NetvelocityConfigAsync : " + e.getMessage());
            }
        }
    }

    /**
     * Public entry point. When server configuration is off (always so for non-NV hosts), no config
     * is fetched: a speed-test request from a client with a client id starts the pending test, and
     * anything else goes straight to processNetworkOperation. When it is on, every caller except
     * E_CARE must wait until the host has sent its service-starter event; until then the call just
     * returns and has to be repeated later.
     */
    public void callServerConfigApi(boolean isRegistration, String from) {
        try {
            SdkLogger.logDebug(tag, "Call for server configuration has been initiated");
            if (!getInstance(context).isServerConfigurationEnabled(context)) {
                if ("FROM_SPEEDTEST".equalsIgnoreCase(from)
                        && SdkPreferences.getInstance(context).getClientId(context) != null) {
                    SpeedTestController.getInstance(context).startPendingTest();
                } else {
                    processNetworkOperation(isRegistration, from);
                }
                return;
            }
            // The network type also serves as the operator argument of callServerConfigAfter24H; a
            // null type stops the networked path there.
            String networkType = new ConfigUpdater(context).getNetworkType();
            SdkNetworkParamHolder networkParams = getDeviceNetworkParams(networkType);
            if (!"E_CARE".equalsIgnoreCase(from) && !SdkPreferences.getInstance(context).isServiceStarterReceived()) {
                SdkLogger.logDebug(tag, "Service starter event not received form parent application yet");
                return;
            }
            SdkLogger.logInfo(tag, "callServerConfigApi: Call for Server configuration from : " + from);
            callServerConfigAfter24H(context, networkType, networkParams, isRegistration, from);
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in callServerConfigApi : " + ex.getMessage());
        }
    }

    /**
     * Builds the holder from a network type string, whatever the parameter is called. On WiFi the
     * mobile network type is used instead, so the holder still describes the cellular side. With
     * no mobile network ("NONE"), it is built for "WiFi" and its type is set to "NONE". A type of
     * "NONE" itself returns null, as does any failure; a null from ConfigUpdater.getNetworkParams
     * throws on the following null-type check and also gives null. A missing network type inside
     * the holder is filled with the type string used.
     */
    public SdkNetworkParamHolder getDeviceNetworkParams(String simOperatorName) {
        SdkNetworkParamHolder networkParams = null;
        try {

            if ("WiFi".equalsIgnoreCase(simOperatorName)) {
                String simOperator = new ConfigUpdater(context).getMobileNetworkType();
                if ("NONE".equalsIgnoreCase(simOperator)) {
                    networkParams = new ConfigUpdater(context).getNetworkParams(simOperatorName);
                } else {
                    networkParams = new ConfigUpdater(context).getNetworkParams(simOperator);
                }

                if (networkParams.getNetworkType() == null) {
                    networkParams.setNetworkType(simOperator);
                }
            } else if (!"NONE".equalsIgnoreCase(simOperatorName)) {
                networkParams = new ConfigUpdater(context).getNetworkParams(simOperatorName);

                if (networkParams.getNetworkType() == null) {
                    networkParams.setNetworkType(simOperatorName);
                }
            }
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getDeviceNetworkParams : " + ex.getMessage());
        }
        return networkParams;
    }

    /**
     * Writes the three client flags into the preference file, skipping any null so that earlier
     * values survive. The first argument is stored under DEVICEID_FROM_ANDOIDID and the second
     * under TWOFA; callers pass the entry's registration-with-Android-id value first and its
     * two-factor value second. apply() writes to disk asynchronously, but reads through the same
     * SharedPreferences object see the new values at once.
     */
    public void setConfigForClient(String twoFa, String deviceNumberBased, String certificateValid) {
        try {

            SdkLogger.logInfo(tag, "TFA : " + twoFa + " AndroidId : " + deviceNumberBased + " certificate : " + certificateValid);

            if (sharedPreferences == null && context != null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (twoFa!=null) {
                    editor.putString(deviceidFromAndoidid, twoFa);
                } else {
                   SdkLogger.logInfo(tag,"configForClient.getRegistrationWithAndroidId is null");
                }

                if (deviceNumberBased!=null) {
                    editor.putString(this.twofa, deviceNumberBased);
                } else {
                    SdkLogger.logInfo(tag,"configForClient.getTwoFa is null");
                }

                if (certificateValid!=null){
                    editor.putString(certificateValidation,certificateValid);
                } else {
                    SdkLogger.logInfo(tag,"getClientConfig().getCertificateValidation() is null");
                }
                editor.apply();
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setConfigForClient : " + ex.getMessage());
        }
    }

    /**
     * Returns the stored certificate validation flag as text: "false" when it was never set, null
     * if reading failed.
     */
    public String getCertificateValidation2() {
        String certificate = null;
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            certificate = sharedPreferences.getString(certificateValidation, "false");
            
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getCertificateValidationByConfig : " + ex.getMessage());
        }
        return certificate;
    }

    /**
     * Does nothing unless server configuration is enabled. Otherwise pushes the stored base URLs
     * into SdkBootstrap, skipping null or empty ones so that SdkBootstrap keeps its current value.
     * Unless isStartedFromService is true, an NV host also gets a broadcast with the config JSON
     * and operator mapping. manageServerConfigPostExecute passes its registration flag here, so
     * the re-evaluation in setUrlFromGlobalReceiver does not broadcast back.
     */
    public void applyConfigAndNotify(Context context, boolean isStartedFromService) {
        try {
            boolean isServerConfigurationEnabled = SdkServerConfigurationHelper.getInstance(context).isServerConfigurationEnabled(context);

            if (!isServerConfigurationEnabled) {
                return;
            }
            SdkBootstrap.init(context);
            // getServerPrimaryBaseUrl2 prefers SdkConfigurationStore, which setConfigForBaseUrls2
            // fills just before calling this method.
            String baseUrl = getServerPrimaryBaseUrl2();
            if (baseUrl != null && !baseUrl.isEmpty()) {
                SdkBootstrap.setBaseUrl(baseUrl);
            }

            String baseUrlUpload = getServerSecondaryBaseUrl2();
            if (baseUrlUpload != null && !baseUrlUpload.isEmpty()) {
                SdkBootstrap.setUploadBaseUrl(baseUrlUpload);
            }
            if (!isStartedFromService) {
                boolean isServerConfig = CsvDataStore.getInstance(context).isNvApplication(context);
                if (isServerConfig) {
                    sendBroadcastToNV("com.welvador.nvengineer.ACTION_SERVER_CONFIG_FROM_PASSIVE");
                } else {
                    SdkLogger.logInfo(tag, "not send broadcast because package name is not NV");
                }
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setBaseUrlInConstants : " + ex.getMessage());
        }
    }

    /**
     * Sends a broadcast carrying NETVELOCITY_CONFIG and MAPPING extras, the same names that
     * setUrlFromGlobalReceiver reads from its Bundle. Either extra may be null when nothing was
     * stored.
     */
    private void sendBroadcastToNV(String broadcastAction) {
        try {
            SdkServerConfigurationHelper serverConfigurationHelper = SdkServerConfigurationHelper.getInstance(context);
            boolean isServerConfigurationEnabled = serverConfigurationHelper.isServerConfigurationEnabled(context);
            if (!isServerConfigurationEnabled) {
                return;
            }
            SdkLogger.logInfo(tag, "sendBroadcastToNV: NETVELOCITY_CONFIG: " + getDefaultConfigJson());
            SdkLogger.logInfo(tag, "sendBroadcastToNV: mapping_Operator: " + SdkPreferences.getInstance(context).getOperatorMapping(context));
            String nvConfig = getDefaultConfigJson();
            Intent in = new Intent(broadcastAction);
            in.setAction(broadcastAction);
            in.putExtra("NETVELOCITY_CONFIG", nvConfig);
            in.putExtra("MAPPING", SdkPreferences.getInstance(context).getOperatorMapping(context));
            context.sendBroadcast(in);

        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in sendBroadcastToNV : " + e.getMessage());
        }
    }

    /**
     * Parses the text with JSONObject before saving, so text that is not a JSON object throws and
     * nothing is stored. What gets saved is the reserialized object, not the original string.
     * commit() writes synchronously, so the getDefaultConfigJson call right after it in
     * setUrlFromGlobalReceiver already sees the new value.
     */
    public void setServerConfigJson2(String serverConfigJsonJson) {
        try {
            if (serverConfigJsonJson != null && context != null) {
                JSONObject jsonObject = new JSONObject(serverConfigJsonJson);

                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(serverConfigJson, jsonObject.toString());
                editor.commit();
            }
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setServerConfigJson() : " + ex.getMessage());
        }
    }

    /**
     * Stores the timestamp in this file. getServerConfigTimeStamp reads SdkPreferences instead,
     * and both callers pass the SdkPreferences timestamp, so this file holds a copy of it.
     */
    public void setServerConfigTimestamp2(long ts) {
        try {

            sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(serverConfigTimestamp, ts);
            editor.commit();
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setServerConfigTimestamp() :" + ex.getMessage());
        }
    }

    /**
     * Returns 0 when the read fails.
     */
    public long getServerConfigTimeStamp() {
        long serverconfigTimeStamp = 0;
        try {
            serverconfigTimeStamp = SdkPreferences.getInstance(context).getConfigTimestamp();

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getServerConfigTimeStamp : " + ex.getMessage());
        }

        return serverconfigTimeStamp;
    }

    /**
     * Writes the primary or secondary URL key. A null URL removes the key, because
     * SharedPreferences treats putString with null as a remove, and the getters then return null.
     */
    public void setServerBaseUrl2(String baseUrl, boolean isPrimaryBase) {
        try {

            sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String baseUrlTag = isPrimaryBase ? serverConfigBasePrimary : serverConfigBaseSecondary;
            editor.putString(baseUrlTag, baseUrl);
            editor.commit();
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setServerBaseUrl() :" + ex.getMessage());
        }
    }

    /**
     * Applies one config entry's URLs. It saves both to SdkConfigurationStore and to this file
     * before applyConfigAndNotify reads them back, then clears the first-time flag and updates the
     * config status with Boolean.FALSE. A null urlConfig throws in the log line and nothing is
     * applied. isAsync is only logged; isRegistration becomes applyConfigAndNotify's
     * isStartedFromService.
     */
    public void setConfigForBaseUrls2(UrlConfig urlConfig, boolean isAsync, boolean isRegistration) {
        try {
            SdkLogger.logInfo(tag, "setConfigForBaseUrls(): urlConfig " + urlConfig.toString() + "isAsync : " + isAsync);
            SdkConfigurationStore.getInstance(context).saveBaseUrls(urlConfig.getBaseUrl(),urlConfig.getUploadBaseUrl());
            setServerBaseUrl2(urlConfig.getBaseUrl(), true);
            setServerBaseUrl2(urlConfig.getUploadBaseUrl(), false);
            applyConfigAndNotify(context, isRegistration);
            SdkPreferences.getInstance(context).setFirstTimeConfig(false);
            DatabaseProvider.getInstance(context).updateConfigStatus(null,null,Boolean.FALSE);

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setConfigForBaseUrls() : " + ex.getMessage());
        }
    }

    /**
     * Saves the host's passive SDK configuration twice: whole in SdkConfigurationStore, and as
     * separate keys here. Empty URL and version strings leave the previous values, while the four
     * booleans are always overwritten. Gson returns null for null or empty input, so nothing is
     * saved then; malformed JSON throws and is caught.
     */
    public void setServerConfigurationUrl2(String passiveSdkConfigJson) {
        try {
            PassiveSdkConfiguration configuration = new Gson().fromJson(passiveSdkConfigJson, PassiveSdkConfiguration.class);
            if (configuration != null) {
                SdkConfigurationStore.getInstance(context).saveConfiguration(configuration ,passiveSdkConfigJson);

                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (!TextUtils.isEmpty(configuration.getServerConfigurationUrl())) {
                    editor.putString(serverConfigurationUrl, configuration.getServerConfigurationUrl());
                }
                if (!TextUtils.isEmpty(configuration.getOperatorConfigurationUrl())) {
                    editor.putString(operatorConfigurationUrl, configuration.getOperatorConfigurationUrl());
                }

                editor.putBoolean(isTestingConfig, configuration.isTestingConfig());
                editor.putBoolean(isServerConfiguration, configuration.isServerConfiguration());

                if (!TextUtils.isEmpty(configuration.getSdkVersion())) {
                    editor.putString(sdkVersion, configuration.getSdkVersion());
                }

                editor.putBoolean(isSslPinning, configuration.isSslPinning());
                editor.putBoolean(isRcpSendboxBuild, configuration.isRcpSendBoxBuild());


                editor.commit();
            }
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in setServerConfigurationUrl() :" + e.getMessage());
        }
    }

    /**
     * Server configuration is possible only in the NV application; any other host, or an error,
     * gives false, which makes callServerConfigApi go straight to processNetworkOperation.
     */
    public boolean isServerConfigurationEnabled(Context context) {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                return SdkConfigurationStore.getInstance(context).isServerConfiguration();
            }
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in isServerConfiguration() :" + ex.getMessage());
        }
        return false;
    }

    /**
     * The same NV gate for the operator configuration flag that fetchOperatorConfig passes to
     * FileUploader.
     */
    public boolean isOperatorConfigEnabled() {
        try {
            boolean isNV=CsvDataStore.getInstance(context).isNvApplication(context);
            if (isNV) {
                return SdkConfigurationStore.getInstance(context).isOperatorConfiguration();
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getOperatorConfigurationUrl() :" + ex.getMessage());
        }
        return false;
    }

    /**
     * NV gate for SSL pinning, read from SdkConfigurationStore rather than from the IS_SSL_PINNING
     * key written in this file.
     */
    public boolean isSslPinningEnabled(Context context) {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                return SdkConfigurationStore.getInstance(context).isSslPinning();
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in isSslPinning() :" + ex.getMessage());
        }
        return false;
    }

    /**
     * True only for an NV host whose stored configuration exists and asks for mTLS; false on
     * error.
     */
    public boolean shouldApplyMtls(Context context) {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);

            if (iSNV) {
                PassiveSdkConfiguration sdkConfiguration = SdkConfigurationStore.getInstance(context).getConfiguration();
                if (sdkConfiguration!=null){
                    return sdkConfiguration.isToApplyMtls();
                }
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getTlsVersion() :" + ex.getMessage());
        }
        return false;
    }

    /**
     * Falls back to SdkBootstrap.DEFAULT_TLS_VERSION for non-NV hosts, a missing configuration, a
     * null version, or an error.
     */
    public TlsVersion getTlsVersion2(Context context) {

        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);

            if (iSNV) {
                PassiveSdkConfiguration sdkConfiguration = SdkConfigurationStore.getInstance(context).getConfiguration();
                if (sdkConfiguration!=null && sdkConfiguration.getTlsVersion()!=null){
                    return sdkConfiguration.getTlsVersion();
                }
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getTlsVersion() :" + ex.getMessage());
        }
        return SdkBootstrap.DEFAULT_TLS_VERSION;
    }


    /**
     * Lookup order: a non-NV host gets "2.1.0" at once. Otherwise the store's version is used if
     * not empty, then the SDK_VERSION key in this file, then "2.1.0".
     */
    public String getSdkVersion2(Context context) {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (!iSNV) {
                return "2.1.0";
            }
            String getVersion = SdkConfigurationStore.getInstance(context).getSdkVersion();
            if (!TextUtils.isEmpty(getVersion)) {
                return getVersion;
            }

            if (sharedPreferences == null && context!=null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                return sharedPreferences.getString(sdkVersion, "2.1.0");
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getSdkVersion() :" + ex.getMessage());
        }
        return "2.1.0";
    }

    /**
     * The alias name from the stored configuration for NV hosts; null otherwise, when absent, or
     * on error.
     */
    public String getOperatorAliasName(Context context){
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                PassiveSdkConfiguration sdkConfiguration = SdkConfigurationStore.getInstance(context).getConfiguration();
                if (sdkConfiguration!=null && sdkConfiguration.getAliasName()!=null){
                    return sdkConfiguration.getAliasName();
                }
            }

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getTlsVersion() :" + ex.getMessage());
        }
        return null;
    }
    /**
     * Lookup order: the store's URL (NV hosts only, when non-empty), then the
     * OPERATOR_CONFIGURATION_URL key, then SdkBootstrap.DEFAULT_OPERATOR_CONFIG_URL. Non-NV hosts
     * go straight to the key.
     */
    public String getOperatorConfigurationUrl2() {
        String operatorConfig = SdkBootstrap.DEFAULT_OPERATOR_CONFIG_URL;
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                String operatorUrl = SdkConfigurationStore.getInstance(context).getOperatorConfigurationUrl();
                if (!TextUtils.isEmpty(operatorUrl)) {
                    return operatorUrl;
                }
            }

            if (sharedPreferences == null && context!=null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                return sharedPreferences.getString(operatorConfigurationUrl, SdkBootstrap.DEFAULT_OPERATOR_CONFIG_URL);
            }
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in getOperatorConfigurationUrl() :" + e.getMessage());
        }
        return operatorConfig;
    }

    /**
     * Fallback when no config entry applies. SdkBootstrap receives the URLs from SdkPreferences,
     * while this file stores the CsvDataStore defaults. So getServerPrimaryBaseUrl2 later returns
     * the CsvDataStore default when the store has none, and that default is also what
     * processNetworkOperation compares the registered URL against.
     */
    public void setDefaultUrlCountryWise() {
        try {
            SdkBootstrap.init(context);
            SdkBootstrap.setBaseUrl(SdkPreferences.getInstance(context).getBaseUrl());
            getInstance(context).setServerBaseUrl2(CsvDataStore.getInstance(context).getDefaultBaseUrl(), true);
            SdkBootstrap.setUploadBaseUrl(SdkPreferences.getInstance(context).getUploadBaseUrl());
            getInstance(context).setServerBaseUrl2(CsvDataStore.getInstance(context).getDefaultUploadBaseUrl(), false);

        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in setDefaultUrlCountryWise : " + ex.getMessage());
        }
    }

    /**
     * For NV hosts, the store's URL comes first when non-empty; after that the
     * SERVER_CONFIG_BASE_PRIMARY key, or null when it is absent or on error.
     */
    public String getServerPrimaryBaseUrl2() {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                String baseUrl = SdkConfigurationStore.getInstance(context).getBaseUrl();

                if (!TextUtils.isEmpty(baseUrl)) {
                    return baseUrl;
                }
            }

            if (sharedPreferences == null && context!=null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                return sharedPreferences.getString(serverConfigBasePrimary, null);
            }
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in getServerPrimaryBaseUrl() :" + e.getMessage());
        }
        return null;
    }

    /**
     * The same lookup order for the upload URL, using the SERVER_CONFIG_BASE_SECONDARY key.
     */
    public String getServerSecondaryBaseUrl2() {
        try {
            boolean iSNV = CsvDataStore.getInstance(context).isNvApplication(context);
            if (iSNV) {
                String baseUrlUpload = SdkConfigurationStore.getInstance(context).getUploadBaseUrl();
                if (!TextUtils.isEmpty(baseUrlUpload)) {
                    return baseUrlUpload;
                }
            }

            if (sharedPreferences == null && context!=null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                return sharedPreferences.getString(serverConfigBaseSecondary, null);
            }
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in getServerSecondaryBaseUrl() :" + e.getMessage());
        }
        return null;
    }

    /**
     * Takes the base and upload URLs straight from the host's passive SDK config and stores them
     * in both places, overwriting whatever a server config entry chose. For null JSON, Gson gives
     * a null object and the resulting exception is caught, leaving the URLs unchanged. A missing
     * URL field stores null, which removes the key in this file.
     */
    public void setBaseUrlsForNV2(String passiveSdkConfigJson) {
        try {
            PassiveSdkConfiguration passivesdkJson = new Gson().fromJson(passiveSdkConfigJson, PassiveSdkConfiguration.class);
            SdkLogger.logInfo(tag, "setBaseUrlsForNV(): passiveSdkConfigJson : " + passiveSdkConfigJson);
            SdkConfigurationStore.getInstance(context).saveBaseUrls(passivesdkJson.getBaseUrl(),passivesdkJson.getBaseUrlUpload());
            setServerBaseUrl2(passivesdkJson.getBaseUrl(), true);
            setServerBaseUrl2(passivesdkJson.getBaseUrlUpload(), false);
        } catch (Exception exception) {
            SdkLogger.logError(tag, "Exception in setBaseUrlsForNV() : " + exception.getMessage());
        }
    }

    /**
     * Handles configuration pushed from the NV host in a Bundle. The passive config is saved
     * first, so the NV gates use the new values, and the login state and country ISO code are
     * stored on every call. The mapping and server config JSON are copied and re-evaluated only on
     * first-time config or an app upgrade; that re-evaluation passes isRegistration as true, so no
     * broadcast goes back. setBaseUrlsForNV2 runs last, so the host's base URLs win over any URLs
     * picked from the config list.
     */
    public void setUrlFromGlobalReceiver(Bundle bundle) {
        try {
            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: NETVELOCITY_CONFIG: " + bundle.getString("NETVELOCITY_CONFIG"));
            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: mapping_Operator: " + bundle.getString("MAPPING"));
            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: IsUserLogin : " + bundle.getBoolean("IsUserLogin"));
            // Booleans missing from the Bundle read as false.
            boolean isUserLogin = bundle.getBoolean("IsUserLogin");
            boolean isAppUpgrade = bundle.getBoolean("BUNDLE_KEY_UPGRADE");
            String passiveConfig = bundle.getString("PASSIVE_SDK_CONFIG_FROM_NV");

            setServerConfigurationUrl2(passiveConfig);
            SdkPreferences.getInstance(context).setUserLogin(isUserLogin);
            boolean isFirstTime = DatabaseProvider.getInstance(context).isFirstTimeConfig();
            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver, Is First Time Config Status : " + isFirstTime);

            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: IsUserLogin: " + bundle.getBoolean("IsUserLogin"));

            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: setCountryIsoCodeByNv: " + bundle.getString("BUNDLE_KEY_COUNTRY_CODE"));
            SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: isFromUpgrade: " + isAppUpgrade);
            // Stored before the re-evaluation below, so the ISO fallback in
            // isMCCOperatorTechMatched compares against the code just received.
            SdkPreferences.getInstance(context).setCountryIsoCode(bundle.getString("BUNDLE_KEY_COUNTRY_CODE"));
            if (isFirstTime || isAppUpgrade) {
                SdkLogger.logInfo(tag, "setUrlFromGlobalReceiver: IsUserLogin: ");

                String mapping_operator = bundle.getString("MAPPING");
                SdkPreferences.getInstance(context).setOperatorMapping(context, mapping_operator);
                ConfigUpdater updater=new ConfigUpdater(context);
                updater.saveOperatorMapping(mapping_operator);
                String netvelocityConfig = bundle.getString("NETVELOCITY_CONFIG");
                // A missing NETVELOCITY_CONFIG keeps the previously cached JSON, and that older
                // JSON is what gets re-evaluated.
                if (netvelocityConfig != null) {
                    setServerConfigJson2(netvelocityConfig);
                }
                SdkServerConfigurationHolder serverConfigHolder = new Gson().fromJson(getDefaultConfigJson(), SdkServerConfigurationHolder.class);
                ConfigUpdater configUpdater = new ConfigUpdater(context);
                String networkType = new ConfigUpdater(context).getNetworkType();
                // Calls ConfigUpdater.getNetworkParams directly, so, unlike
                // getDeviceNetworkParams, WiFi is not replaced by the mobile type;
                // manageServerConfigPostExecute still switches to the second SIM when data is on
                // it.
                SdkNetworkParamHolder networkParams = configUpdater.getNetworkParams(networkType);
                manageServerConfigPostExecute(serverConfigHolder, networkParams, true, true);
            }
            setBaseUrlsForNV2(passiveConfig);
        } catch (Exception e) {
            SdkLogger.logError(tag, "Exception in setUrlFromGlobalReceiver : " + e.getMessage());
        }
    }


    /**
     * Returns the DEVICEID_FROM_ANDOIDID flag as text: "true" when it was never set, "false" only
     * when reading fails.
     */
    public String getDeviceIdFromAndroidID() {
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            return sharedPreferences.getString(deviceidFromAndoidid, "true");
        } catch (Exception ex) {
            SdkLogger.logError(tag, "Exception in getDeviceIdFromAndroidID : " + ex.getMessage());
        }
        return String.valueOf(false);
    }

    /**
     * Returns the TWOFA flag as text: "false" when it was never set or on error.
     */
    public String getTFAValue(){
        String twoFa = "false";
        try {
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, CsvDataStore.getInstance(context).getPreferenceMode());
            }
            twoFa = sharedPreferences.getString(this.twofa, "false");
        } catch (Exception ex){
            SdkLogger.logError(tag, "Exception in getTFAValue : " + ex.getMessage());
        }
        return twoFa;
    }
}
