package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welvador.nvcore.bean.MccMncOpeartorMap;
import com.welvador.nvcore.bean.OperatorMccMncMappingHolder;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.preferences.SdkPreferences;

/**
 * Reads the device's network state (connectivity, technology, MCC/MNC, operator) and keeps the
 * operator mapping from the operator configuration, by which an MCC/MNC is given its operator name.
 */
public class ConfigUpdater {

    /**
     * Static, so all instances share one mapping and the last refresh or save wins.
     */
    private static OperatorMccMncMappingHolder operatorMapping;
    private final Context context;

    public ConfigUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        refreshState(context);
    }

    /**
     * The argument is ignored, and any update reloads the mapping from preferences.
     */
    public void update(Object object) {
        refreshState(context);
    }

    public void refreshState(Context context) {
        String mapping = SdkPreferences.getInstance(context).getOperatorMapping(context);
        // A null preference clears the mapping. Malformed JSON throws JsonSyntaxException to the
        // caller.
        operatorMapping = mapping == null ? null : new Gson().fromJson(mapping, OperatorMccMncMappingHolder.class);
    }

    /**
     * A new operator mapping is a new configuration: it is good for a day (see CsvDataStore).
     */
    public void saveOperatorMapping(String mapping) {
        // The timestamp is set even when the mapping is null. Only the timestamp is written to
        // preferences here.
        operatorMapping = mapping == null ? null : new Gson().fromJson(mapping, OperatorMccMncMappingHolder.class);
        SdkPreferences.getInstance(context).setConfigTimestamp(System.currentTimeMillis());
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivity().getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "WiFi", the mobile technology ("2G" to "5G"), or "NONE" without a connection.
     */
    public String getNetworkType() {
        NetworkInfo networkInfo = connectivity().getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NONE";
        }
        // Any other connection, such as Ethernet, is reported by the cellular data network type.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }
        return getMobileNetworkType();
    }

    public String getMobileNetworkType() {
        int dataNetworkType;
        try {
            // Without the phone-state permission this throws SecurityException, which is reported
            // as "NONE".
            dataNetworkType = telephony().getDataNetworkType();
        } catch (SecurityException e) {
            return "NONE";
        }
        switch (dataNetworkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN (cellular data carried over Wi-Fi) counts as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            // Non-standalone 5G reports LTE, so it shows as 4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Unknown or newer types give "NONE", so getNetworkType can return "NONE" while
                // connected.
                return "NONE";
        }
    }

    /**
     * The serving network of the SIM, with the operator name from the operator mapping when it
     * knows the MCC/MNC.
     */
    public SdkNetworkParamHolder getNetworkParams(String networkType) {
        TelephonyManager telephonyManager = telephony();
        SdkNetworkParamHolder networkParams = new SdkNetworkParamHolder();
        networkParams.setCapturedOn(System.currentTimeMillis());
        networkParams.setNetworkType(networkType);
        networkParams.setIsRoaming(telephonyManager.isNetworkRoaming());
        String networkOperator = telephonyManager.getNetworkOperator();
        // The text is the 3-digit MCC followed by the MNC, so "44010" gives 440 and 10. Leading
        // zeros are lost, making "01" and "001" both 1. Non-digits throw NumberFormatException.
        if (networkOperator != null && networkOperator.length() > 3) {
            networkParams.setMcc(Integer.valueOf(networkOperator.substring(0, 3)));
            networkParams.setMnc(Integer.valueOf(networkOperator.substring(3)));
        }
        // With no MCC/MNC parsed, both are null and never match, so the system operator name is
        // used.
        networkParams.setOperatorName(operatorName(networkParams.getMcc(), networkParams.getMnc(), telephonyManager.getNetworkOperatorName()));
        // A second operator is only filled in when the default data SIM is not in the first slot.
        if (!isDataOnPrimarySim(context)) {
            TelephonyManager dataSim = telephonyManager.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId());
            String dataOperator = dataSim.getNetworkOperator();
            if (dataOperator != null && dataOperator.length() > 3) {
                networkParams.setSecondMcc(Integer.valueOf(dataOperator.substring(0, 3)));
                networkParams.setSecondMnc(Integer.valueOf(dataOperator.substring(3)));
                networkParams.setSecondOperatorName(operatorName(networkParams.getSecondMcc(), networkParams.getSecondMnc(), dataSim.getNetworkOperatorName()));
                // Gets the same type as the primary, the networkType argument.
                networkParams.setSecondNetworkType(networkType);
            }
        }
        return networkParams;
    }

    private String operatorName(Integer mcc, Integer mnc, String networkOperatorName) {
        if (operatorMapping != null && operatorMapping.getMccMncOpeartorMapList() != null) {
            for (MccMncOpeartorMap map : operatorMapping.getMccMncOpeartorMapList()) {
                // The first match wins. A null mcc or mnc never matches.
                if (map.getMcc() != null && map.getMcc().equals(mcc) && map.getMnc() != null && map.getMnc().equals(mnc)) {
                    return map.getOperator();
                }
            }
        }
        // An empty system name is reported as null.
        return TextUtils.isEmpty(networkOperatorName) ? null : networkOperatorName;
    }

    public boolean isDataOnPrimarySim(Context context) {
        int dataSubscription = SubscriptionManager.getDefaultDataSubscriptionId();
        // No default data SIM counts as primary, as does an inactive one whose slot index is -1.
        return dataSubscription == SubscriptionManager.INVALID_SUBSCRIPTION_ID
                || SubscriptionManager.getSlotIndex(dataSubscription) <= 0;
    }

    public boolean toBoolean(String value, boolean defaultValue) {
        // Any text other than "true" in any case is false, so "yes" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
