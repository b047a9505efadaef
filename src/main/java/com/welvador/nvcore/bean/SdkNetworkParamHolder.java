/*
 * A mutable holder for one capture of network readings: each setter stores its argument as is,
 * each getter hands it back, and nothing is checked, converted or derived in between.
 * Reference-typed fields start as null and the primitive boolean flags start as false, so a reader
 * cannot tell an unset flag from an explicit false. Callers fill fields one at a time in any
 * order, and the class keeps no link between related groups such as the Sim 1 and Sim 2 values.
 * toString joins the fields into one line of text, and the four second* fields declared after it
 * stay out of that text. Nothing is synchronized, so one instance filled and read on different
 * threads needs outside coordination.
 */
package com.welvador.nvcore.bean;

/**
 * Bean class to capture data about network kpis
 */
public class SdkNetworkParamHolder {

    /**
     * Time at which the data was captured
     */
    private Long capturedOn;

    /**
     * Type of connection
     */
    private String connectionType;

    /**
     * Band of lte
     */
    private String band;

    /**
     * Mcc to store current service mcc
     */
    private Integer mcc;

    /**
     * Mnc to store current service mnc
     */
    private Integer mnc;

    /**
     * Network type
     */
    private String networkType;

    /**
     * OperatorName to store operator name
     */
    private String operatorName;

    /**
     * Network subtype
     */
    private String networkSubtype;

    /**
     * Mobile number
     */
    private String mobileNumber;

    /**
     * Pci Value
     */
    private Integer pci;

    /**
     * Cell id for lte
     */
    private Integer cellId;

    /**
     * Tac for lte
     */
    private Integer tac;

    /**
     * lac for 3g and 2g
     */
    private Integer lac;

    /**
     * Psc for 3G
     */
    private Integer psc;

    /**
     * Whether the cell info is lte
     */
    private Boolean isCellInfoLte;

    /**
     * Ip address store
     */
    private String ipV4;

    /**
     * Ipv6 address store
     */
    private String ipV6;

    /**
     * Is roaming to capture roaming state
     */
    private Boolean isRoaming;

    /**
     * Earfcn Value
     */
    private Integer earfcn;

    /**
     * Uarfcn value
     */
    private Long uarfcn;

    /**
     * Arfcn value
     */
    private Integer arfcn;

    /**
     * ulearfcn value
     */
    private Long ulEarfcn;

    /**
     * ca mode value
     */
    private String caMode;

    /**
     * Latest cell voice mcc value
     */
    private Integer voiceMcc;

    /**
     * Latest cell voice mnc value
     */
    private Integer voiceMnc;

    /**
     * Voice network type
     */
    private String voiceNetworkType;

    /**
     * Voice network sub type
     */
    private String voiceNetworkSubType;

    /**
     * Voice Operator name
     */
    private String voiceOperatorName;

    /**
     * Voice Pci
     */
    private Integer voicePci;

    /**
     * Voice cell id
     */
    private Integer voiceCellId;

    /**
     * Voice Tac
     */
    private Integer voiceTac;

    /**
     * Voice Lac
     */
    private Integer voiceLac;

    /**
     * voice Psc for 3g cases
     */
    private Integer voicePsc;

    /**
     * Ability to capture 2 sim data store
     */
    private boolean isAbleToCapture2SimData;

    /**
     * EnodeB Value
     */
    private Integer enodeB;

    /**
     * CGI Value
     */
    private Integer cgi;

    /**
     * Wifi Frequency
     */
    private Integer wifiFrequency;

    /**
     * Captured Date and time
     */
    private String capturedDateAndTime;

    /**
     * Connection Type Sim 2
     */
    private String connectionTypeSim2;

    /**
     * Is Sim 1 Enabled
     */
    private boolean isSim1Enabled;

    /**
     * Is Sim 2 Enabled
     */
    private boolean isSim2Enabled;

    /**
     * EnodeB for Sim 2
     */
    private Integer enodeBSim2;

    /**
     * CGI Value for Sim 2
     */
    private Integer cgiSim2;

    /**
     * Home MCC Sim 1
     */
    private Integer homeMccSim1;

    /**
     * Home MNC Sim 1
     */
    private Integer homeMncSim1;

    /**
     * Home MCC Sim 2
     */
    private Integer homeMccSim2;

    /**
     * Home MNC Sim 2
     */
    private Integer homeMncSim2;

    /**
     * Band of Sim 2
     */
    private String sim2Band;

    /**
     * Earfcn for Sim 2
     */
    private Integer earfcnSim2;

    /**
     * Data Connection Status Sim 1
     */
    private String dataConnectionStatusSim1;

    /**
     * Data Connection Status Sim 2
     */
    private String dataConnectionStatusSim2;

    /**
     * Is Sim 1 is e-sim
     */
    private boolean isESIMEnabledSim1;

    /**
     * Is Sim 2 is e-sim
     */
    private boolean isESIMEnabledSim2;

    /**
     * Ping Result for Sim-1 and Sim-2
     */
    private String pingResultSim1;
    /**
     * Shares the Javadoc above with pingResultSim1; it is set only through setPingResultSim2, has
     * no getter here, and so leaves the object only through toString, where it prints in single
     * quotes.
     */
    private String pingResultSim2;

    /**
     * Store Transition gap
     */
    private Long transitionGap;

    /**
     * Store vpnStatus
     */
    private boolean vpnStatus;

    /**
     * Store vpnIp
     */
    private String vpnIp;

    /**
     * Store switchTime
     */
    private Long switchTime;
    /**
     * Store carrierConfiguration for sim 1
     */
    private String carrierConfigDetailSim1;
    /**
     * Store carrierConfiguration for sim 2
     */
    private String carrierConfigDetailSim2;
    /**
     * Store Home mcc for speed test
     */
    private Integer homeNetworkMccForSpeedtest;
    /**
     * Store Home mnc for speed test
     */
    private Integer homeNetworkMncForSpeedTest;
    /**
     * Holds NR Pci for Sim 1
     */
    private Integer nrPciSim1;
    /**
     * Holds NR Pci for Sim 2
     */
    private Integer nrPciSim2;
    /**
     * Holds NR Cell Id for Sim 1
     */
    private Long nrCellIdSim1;
    /**
     * Holds NR Cell Id for Sim 2
     */
    private Long nrCellIdSim2;
    /**
     * Holds NR Tac for Sim 1
     */
    private Integer nrTacSim1;
    /**
     * Holds NR Tac for Sim 2
     */
    private Integer nrTacSim2;
    /**
     * Holds NR Gnb for Sim 1
     */
    private Integer nrGnbSim1;
    /**
     * Holds NR Gnb for Sim 2
     */
    private Integer nrGnbSim2;
    /**
     * Holds NR Cgi for Sim 1
     */
    private Long nrCgiSim1;
    /**
     * Holds NR Cgi for Sim 2
     */
    private Long nrCgiSim2;
    /**
     * Holds NR Arfcn for Sim 1
     */
    private Integer nrArfcnSim1;
    /**
     * Holds NR Arfcn for Sim 2
     */
    private Integer nrArfcnSim2;
    /**
     * Holds NR Beamid for Sim 1
     */
    private Integer nrBeamIdSim1;
    /**
     * Holds NR Beamid for Sim 2
     */
    private Integer nrBeamIdSim2;
    /**
     * Holds NR Band for Sim 1
     */
    private String nrBandSim1;
    /**
     * Holds NR Band for Sim 2
     */
    private String nrBandSim2;
    /**
     * Holds display Network type for Sim 1
     */
    private String overrideNetworkTypeSim1;
    /**
     * Holds site network type for Sim 1
     */
    private Integer siteNetworkTypeSim1;
    /**
     * Holds display Network type for Sim 2
     */
    private String overrideNetworkTypeSim2;
    /**
     * Holds site network type for Sim 2
     */
    private Integer siteNetworkTypeSim2;

    /**
     * The NR values come in Sim 1 and Sim 2 pairs that are set independently; this returns null
     * until setNrArfcnSim1 is called, and setting the Sim 2 value never touches it.
     */
    public Integer getNrArfcnSim1() {
        return nrArfcnSim1;
    }

    /**
     * A null argument is accepted and puts the field back to its unset state, so callers cannot
     * tell a cleared value from one never captured.
     */
    public void setNrArfcnSim1(Integer nrArfcnSim1) {
        this.nrArfcnSim1 = nrArfcnSim1;
    }

    public Integer getNrArfcnSim2() {
        return nrArfcnSim2;
    }

    public void setNrArfcnSim2(Integer nrArfcnSim2) {
        this.nrArfcnSim2 = nrArfcnSim2;
    }

    /**
     * The band is kept as free text with no parsing, unlike the numeric NR fields around it.
     */
    public String getNrBandSim1() {
        return nrBandSim1;
    }

    public void setNrBandSim1(String nrBandSim1) {
        this.nrBandSim1 = nrBandSim1;
    }

    public String getNrBandSim2() {
        return nrBandSim2;
    }

    public void setNrBandSim2(String nrBandSim2) {
        this.nrBandSim2 = nrBandSim2;
    }

    public Integer getNrBeamIdSim1() {
        return nrBeamIdSim1;
    }

    public void setNrBeamIdSim1(Integer nrBeamIdSim1) {
        this.nrBeamIdSim1 = nrBeamIdSim1;
    }

    public Integer getNrBeamIdSim2() {
        return nrBeamIdSim2;
    }

    public void setNrBeamIdSim2(Integer nrBeamIdSim2) {
        this.nrBeamIdSim2 = nrBeamIdSim2;
    }

    /**
     * Uses Long rather than the Integer of cellId, so a value such as 3000000000, above
     * Integer.MAX_VALUE of 2147483647, can be stored here but not in cellId.
     */
    public Long getNrCellIdSim1() {
        return nrCellIdSim1;
    }

    public void setNrCellIdSim1(Long nrCellIdSim1) {
        this.nrCellIdSim1 = nrCellIdSim1;
    }

    public Long getNrCellIdSim2() {
        return nrCellIdSim2;
    }

    public void setNrCellIdSim2(Long nrCellIdSim2) {
        this.nrCellIdSim2 = nrCellIdSim2;
    }

    /**
     * Long, like nrCellIdSim1, while the matching cgi and cgiSim2 fields are Integer; a caller
     * copying values between the two kinds must respect the narrower Integer range.
     */
    public Long getNrCgiSim1() {
        return nrCgiSim1;
    }

    public void setNrCgiSim1(Long nrCgiSim1) {
        this.nrCgiSim1 = nrCgiSim1;
    }

    public Long getNrCgiSim2() {
        return nrCgiSim2;
    }

    public void setNrCgiSim2(Long nrCgiSim2) {
        this.nrCgiSim2 = nrCgiSim2;
    }

    /**
     * Integer, unlike the Long NR cell id and CGI, so any conversion from a Long source must fit
     * within the Integer range.
     */
    public Integer getNrGnbSim1() {
        return nrGnbSim1;
    }

    public void setNrGnbSim1(Integer nrGnbSim1) {
        this.nrGnbSim1 = nrGnbSim1;
    }

    public Integer getNrGnbSim2() {
        return nrGnbSim2;
    }

    public void setNrGnbSim2(Integer nrGnbSim2) {
        this.nrGnbSim2 = nrGnbSim2;
    }

    public Integer getNrPciSim1() {
        return nrPciSim1;
    }

    public void setNrPciSim1(Integer nrPciSim1) {
        this.nrPciSim1 = nrPciSim1;
    }

    public Integer getNrPciSim2() {
        return nrPciSim2;
    }

    public void setNrPciSim2(Integer nrPciSim2) {
        this.nrPciSim2 = nrPciSim2;
    }

    public Integer getNrTacSim1() {
        return nrTacSim1;
    }

    public void setNrTacSim1(Integer nrTacSim1) {
        this.nrTacSim1 = nrTacSim1;
    }

    public Integer getNrTacSim2() {
        return nrTacSim2;
    }

    public void setNrTacSim2(Integer nrTacSim2) {
        this.nrTacSim2 = nrTacSim2;
    }

    /**
     * Its setter sits further down the class; the order of accessors in the file has no effect on
     * behaviour.
     */
    public String getOperatorName() {
        return operatorName;
    }

    /**
     * The String display type here and the Integer site type below are stored side by side, and
     * nothing keeps them consistent with each other or with networkType.
     */
    public String getOverrideNetworkTypeSim1() {
        return overrideNetworkTypeSim1;
    }

    public void setOverrideNetworkTypeSim1(String overrideNetworkTypeSim1) {
        this.overrideNetworkTypeSim1 = overrideNetworkTypeSim1;
    }

    public String getOverrideNetworkTypeSim2() {
        return overrideNetworkTypeSim2;
    }

    public void setOverrideNetworkTypeSim2(String overrideNetworkTypeSim2) {
        this.overrideNetworkTypeSim2 = overrideNetworkTypeSim2;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    /**
     * Returns a Boolean that stays null until setIsRoaming is called, so unboxing it straight into
     * a boolean throws NullPointerException.
     */
    public Boolean getIsRoaming() {
        return isRoaming;
    }

    /**
     * Held apart from band, so reading band never yields the Sim 2 value and each must be set on
     * its own.
     */
    public String getSim2Band() {
        return sim2Band;
    }

    public Integer getSiteNetworkTypeSim1() {
        return siteNetworkTypeSim1;
    }

    public void setSiteNetworkTypeSim1(Integer siteNetworkTypeSim1) {
        this.siteNetworkTypeSim1 = siteNetworkTypeSim1;
    }

    public Integer getSiteNetworkTypeSim2() {
        return siteNetworkTypeSim2;
    }

    public void setSiteNetworkTypeSim2(Integer siteNetworkTypeSim2) {
        this.siteNetworkTypeSim2 = siteNetworkTypeSim2;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    /**
     * Returns the raw String given to setBand, or null when it was never set.
     */
    public String getBand() {
        return band;
    }

    /**
     * The parameter name differs from the field, so no this prefix is needed; no getter exists, so
     * the value leaves the object only through toString.
     */
    public void setIsCellInfoLte(Boolean cellInfoLte) {
        isCellInfoLte = cellInfoLte;
    }

    /**
     * Integer range only; a cell identity larger than 2147483647 cannot be stored here and would
     * need one of the Long NR fields.
     */
    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /**
     * capturedOn and capturedDateAndTime are independent fields, so setting one does not fill or
     * update the other.
     */
    public void setCapturedOn(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setBand(String band) {
        this.band = band;
    }

    /**
     * Takes a primitive boolean, so passing a null Boolean throws NullPointerException during
     * unboxing before the assignment runs.
     */
    public void setIsAbleToCapture2SimData(boolean isAbleToCapture2SimData) {
        this.isAbleToCapture2SimData = isAbleToCapture2SimData;
    }

    public Integer getVoiceCellId() {
        return voiceCellId;
    }

    public void setVoiceCellId(Integer voiceCellId) {
        this.voiceCellId = voiceCellId;
    }

    /**
     * Returns the text exactly as given to setCapturedDateAndTime; no format is parsed or
     * enforced.
     */
    public String getCapturedDateAndTime() {
        return capturedDateAndTime;
    }

    /**
     * Accepts null, which returns getIsRoaming to the unset state that callers must check before
     * unboxing.
     */
    public void setIsRoaming(Boolean roaming) {
        isRoaming = roaming;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public void setCapturedDateAndTime(String capturedDateAndTime) {
        this.capturedDateAndTime = capturedDateAndTime;
    }

    /**
     * Primitive like the other SIM flags, defaulting to false; the class has no getter for it, so
     * it appears only in toString.
     */
    public void setIsESIMEnabledSim1(boolean ESIMEnabledSim1) {
        isESIMEnabledSim1 = ESIMEnabledSim1;
    }

    public Integer getVoiceLac() {
        return voiceLac;
    }

    public void setVoiceLac(Integer voiceLac) {
        this.voiceLac = voiceLac;
    }

    public Long getCapturedOn() {
        return capturedOn;
    }

    /**
     * Independent of cgi; nothing copies or compares the two SIM values.
     */
    public void setCgiSim2(Integer cgiSim2) {
        this.cgiSim2 = cgiSim2;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setIsESIMEnabledSim2(boolean ESIMEnabledSim2) {
        isESIMEnabledSim2 = ESIMEnabledSim2;
    }

    public Integer getVoiceMcc() {
        return voiceMcc;
    }

    public void setVoiceMcc(Integer voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    public Integer getCellId() {
        return cellId;
    }

    /**
     * Writes only the Sim 1 field; setEarfcnSim2 is needed for the second SIM.
     */
    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setConnectionTypeSim2(String connectionTypeSim2) {
        this.connectionTypeSim2 = connectionTypeSim2;
    }

    public void setIsSim1Enabled(boolean sim1Enabled) {
        isSim1Enabled = sim1Enabled;
    }

    public Integer getVoiceMnc() {
        return voiceMnc;
    }

    public void setVoiceMnc(Integer voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    public Integer getCgi() {
        return cgi;
    }

    /**
     * The parameter is named earfcn but is assigned to earfcnSim2, and because it shadows the
     * earfcn field, the Sim 1 earfcn value stays unchanged.
     */
    public void setEarfcnSim2(Integer earfcn) {
        this.earfcnSim2 = earfcn;
    }

    /**
     * The Sim 1 status has a getter further down, while the Sim 2 status set at the next such
     * setter has none and is only read by toString.
     */
    public void setDataConnectionStatusSim1(String dataConnectionStatusSim1) {
        this.dataConnectionStatusSim1 = dataConnectionStatusSim1;
    }

    public void setIsSim2Enabled(boolean sim2Enabled) {
        isSim2Enabled = sim2Enabled;
    }

    public String getVoiceNetworkSubType() {
        return voiceNetworkSubType;
    }

    public Integer getCgiSim2() {
        return cgiSim2;
    }

    public void setEnodeB(Integer enodeB) {
        this.enodeB = enodeB;
    }

    /**
     * Stored as a Long with no getter in this class, so after it is set the value is visible only
     * in the toString output.
     */
    public void setSwitchTime(Long switchTime) {
        this.switchTime = switchTime;
    }

    public void setDataConnectionStatusSim2(String dataConnectionStatusSim2) {
        this.dataConnectionStatusSim2 = dataConnectionStatusSim2;
    }

    public String getVoiceNetworkType() {
        return voiceNetworkType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setEnodeBSim2(Integer enodeBSim2) {
        this.enodeBSim2 = enodeBSim2;
    }

    /**
     * Like switchTime, this Long has no getter here and reaches readers only through toString.
     */
    public void setTransitionGap(Long transitionGap) {
        this.transitionGap = transitionGap;
    }

    /**
     * The address text is kept as given; no IPv4 format check is made, and ipV6 is stored
     * separately without any link to this value.
     */
    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public String getVoiceOperatorName() {
        return voiceOperatorName;
    }

    public String getConnectionTypeSim2() {
        return connectionTypeSim2;
    }

    /**
     * The four home MCC and MNC fields for both SIMs are set one by one; none is derived from mcc
     * or mnc.
     */
    public void setHomeMccSim1(Integer homeMccSim1) {
        this.homeMccSim1 = homeMccSim1;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public Integer getVoicePci() {
        return voicePci;
    }

    public void setVoicePci(Integer voicePci) {
        this.voicePci = voicePci;
    }

    public String getDataConnectionStatusSim1() {
        return dataConnectionStatusSim1;
    }

    public void setHomeMccSim2(Integer homeMccSim2) {
        this.homeMccSim2 = homeMccSim2;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public Integer getVoicePsc() {
        return voicePsc;
    }

    public void setVoicePsc(Integer voicePsc) {
        this.voicePsc = voicePsc;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setHomeMncSim1(Integer homeMncSim1) {
        this.homeMncSim1 = homeMncSim1;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public Integer getVoiceTac() {
        return voiceTac;
    }

    public void setVoiceTac(Integer voiceTac) {
        this.voiceTac = voiceTac;
    }

    public Integer getEarfcnSim2() {
        return earfcnSim2;
    }

    public void setHomeMncSim2(Integer homeMncSim2) {
        this.homeMncSim2 = homeMncSim2;
    }

    public Integer getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(Integer wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public Integer getEnodeB() {
        return enodeB;
    }

    /**
     * The MCC accessors spell Speedtest while the MNC pair spells SpeedTest, so callers must use
     * each name exactly as written.
     */
    public void setHomeNetworkMccForSpeedtest(Integer homeNetworkMccForSpeedtest) {
        this.homeNetworkMccForSpeedtest = homeNetworkMccForSpeedtest;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, so it returns false when the
     * setter was never called.
     */
    public boolean isAbleToCapture2SimData() {
        return isAbleToCapture2SimData;
    }

    public Integer getEnodeBSim2() {
        return enodeBSim2;
    }

    public void setHomeNetworkMncForSpeedTest(Integer homeNetworkMncForSpeedTest) {
        this.homeNetworkMncForSpeedTest = homeNetworkMncForSpeedTest;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Returns false both when the setter stored false and when it was never called, since the
     * primitive field defaults to false.
     */
    public boolean isSim1Enabled() {
        return isSim1Enabled;
    }

    public Integer getHomeMccSim1() {
        return homeMccSim1;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public boolean isSim2Enabled() {
        return isSim2Enabled;
    }

    public Integer getHomeMccSim2() {
        return homeMccSim2;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getHomeMncSim1() {
        return homeMncSim1;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    /**
     * The ping results are plain text with no getter in this class, so callers can read them back
     * only from toString.
     */
    public void setPingResultSim1(String pingResultSim1) {
        this.pingResultSim1 = pingResultSim1;
    }

    public Integer getHomeMncSim2() {
        return homeMncSim2;
    }

    public void setPingResultSim2(String pingResultSim2) {
        this.pingResultSim2 = pingResultSim2;
    }

    public Integer getHomeNetworkMccForSpeedtest() {
        return homeNetworkMccForSpeedtest;
    }

    public void setSim2Band(String sim2Band) {
        this.sim2Band = sim2Band;
    }

    public Integer getHomeNetworkMncForSpeedTest() {
        return homeNetworkMncForSpeedTest;
    }

    /**
     * The voice fields are a separate group from mcc, mnc, networkType and the rest; setting one
     * group never updates the other.
     */
    public void setVoiceNetworkSubType(String voiceNetworkSubType) {
        this.voiceNetworkSubType = voiceNetworkSubType;
    }

    public String getIpV4() {
        return ipV4;
    }

    public void setVoiceNetworkType(String voiceNetworkType) {
        this.voiceNetworkType = voiceNetworkType;
    }

    public String getIpV6() {
        return ipV6;
    }

    public void setVoiceOperatorName(String voiceOperatorName) {
        this.voiceOperatorName = voiceOperatorName;
    }

    public Integer getLac() {
        return lac;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Builds the text by string concatenation, so a null wrapper prints as null and a null String
     * prints as 'null' inside quotes.
     */
    @Override
    public String toString()
    {
        // For example, with capturedOn set to 5 and connectionType never set, the text begins
        // SdkNetworkParamHolder{capturedOn=5, connectionType='null', and it ends with the closing
        // brace after siteNetworkTypeSim2; secondMcc and the other three second* fields do not
        // appear.
        return "SdkNetworkParamHolder{" +
                "capturedOn=" + capturedOn +
                ", connectionType='" + connectionType + '\'' +
                ", band='" + band + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", isCellInfoLte=" + isCellInfoLte +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", isRoaming=" + isRoaming +
                ", earfcn=" + earfcn +
                ", uarfcn=" + uarfcn +
                ", arfcn=" + arfcn +
                ", ulEarfcn=" + ulEarfcn +
                ", caMode='" + caMode + '\'' +
                ", voiceMcc=" + voiceMcc +
                ", voiceMnc=" + voiceMnc +
                ", voiceNetworkType='" + voiceNetworkType + '\'' +
                ", voiceNetworkSubType='" + voiceNetworkSubType + '\'' +
                ", voiceOperatorName='" + voiceOperatorName + '\'' +
                ", voicePci=" + voicePci +
                ", voiceCellId=" + voiceCellId +
                ", voiceTac=" + voiceTac +
                ", voiceLac=" + voiceLac +
                ", voicePsc=" + voicePsc +
                ", isAbleToCapture2SimData=" + isAbleToCapture2SimData +
                ", enodeB=" + enodeB +
                ", cgi=" + cgi +
                ", wifiFrequency=" + wifiFrequency +
                ", capturedDateAndTime='" + capturedDateAndTime + '\'' +
                ", connectionTypeSim2='" + connectionTypeSim2 + '\'' +
                ", isSim1Enabled=" + isSim1Enabled +
                ", isSim2Enabled=" + isSim2Enabled +
                ", enodeBSim2=" + enodeBSim2 +
                ", cgiSim2=" + cgiSim2 +
                ", homeMccSim1=" + homeMccSim1 +
                ", homeMncSim1=" + homeMncSim1 +
                ", homeMccSim2=" + homeMccSim2 +
                ", homeMncSim2=" + homeMncSim2 +
                ", sim2Band='" + sim2Band + '\'' +
                ", earfcnSim2=" + earfcnSim2 +
                ", dataConnectionStatusSim1='" + dataConnectionStatusSim1 + '\'' +
                ", dataConnectionStatusSim2='" + dataConnectionStatusSim2 + '\'' +
                ", isESIMEnabledSim1=" + isESIMEnabledSim1 +
                ", isESIMEnabledSim2=" + isESIMEnabledSim2 +
                ", pingResultSim1='" + pingResultSim1 + '\'' +
                ", pingResultSim2='" + pingResultSim2 + '\'' +
                ", transitionGap=" + transitionGap +
                ", vpnStatus=" + vpnStatus +
                ", vpnIp='" + vpnIp + '\'' +
                ", switchTime=" + switchTime +
                ", carrierConfigDetailSim1='" + carrierConfigDetailSim1 + '\'' +
                ", carrierConfigDetailSim2='" + carrierConfigDetailSim2 + '\'' +
                ", homeNetworkMccForSpeedtest=" + homeNetworkMccForSpeedtest +
                ", homeNetworkMncForSpeedTest=" + homeNetworkMncForSpeedTest +
                ", nrPciSim1=" + nrPciSim1 +
                ", nrPciSim2=" + nrPciSim2 +
                ", nrCellIdSim1=" + nrCellIdSim1 +
                ", nrCellIdSim2=" + nrCellIdSim2 +
                ", nrTacSim1=" + nrTacSim1 +
                ", nrTacSim2=" + nrTacSim2 +
                ", nrGnbSim1=" + nrGnbSim1 +
                ", nrGnbSim2=" + nrGnbSim2 +
                ", nrCgiSim1=" + nrCgiSim1 +
                ", nrCgiSim2=" + nrCgiSim2 +
                ", nrArfcnSim1=" + nrArfcnSim1 +
                ", nrArfcnSim2=" + nrArfcnSim2 +
                ", nrBeamIdSim1=" + nrBeamIdSim1 +
                ", nrBeamIdSim2=" + nrBeamIdSim2 +
                ", nrBandSim1='" + nrBandSim1 + '\'' +
                ", nrBandSim2='" + nrBandSim2 + '\'' +
                ", overrideNetworkTypeSim1='" + overrideNetworkTypeSim1 + '\'' +
                ", siteNetworkTypeSim1=" + siteNetworkTypeSim1 +
                ", overrideNetworkTypeSim2='" + overrideNetworkTypeSim2 + '\'' +
                ", siteNetworkTypeSim2=" + siteNetworkTypeSim2 +
                '}' ;
    }

    /**
     * The second SIM's network, read when mobile data is on that SIM.
     */
    private Integer secondMcc;
    /**
     * Like secondMcc, these fields are declared after toString and are not part of its text, so a
     * log line built from toString does not show them.
     */
    private Integer secondMnc;
    /**
     * Kept as free text apart from operatorName; setting one never changes the other.
     */
    private String secondOperatorName;
    /**
     * Separate from networkType and connectionTypeSim2; no code here copies between them.
     */
    private String secondNetworkType;

    /**
     * Returns null until setSecondMcc is called, because the field is an Integer with no default
     * value.
     */
    public Integer getSecondMcc() {
        return secondMcc;
    }

    /**
     * Accepts null, which clears the stored value, and nothing is checked about its range.
     */
    public void setSecondMcc(Integer secondMcc) {
        this.secondMcc = secondMcc;
    }

    /**
     * Returns the value stored by setSecondMnc, with no link to mnc or homeMncSim2.
     */
    public Integer getSecondMnc() {
        return secondMnc;
    }

    /**
     * Stores the argument as is; callers that fill the second network group must set each of its
     * four fields separately.
     */
    public void setSecondMnc(Integer secondMnc) {
        this.secondMnc = secondMnc;
    }

    /**
     * Returns null when the name was never set, because the field starts as null.
     */
    public String getSecondOperatorName() {
        return secondOperatorName;
    }

    /**
     * The name is stored as given, with no trimming or comparison against operatorName.
     */
    public void setSecondOperatorName(String secondOperatorName) {
        this.secondOperatorName = secondOperatorName;
    }

    /**
     * Returns the text given to setSecondNetworkType, which is not read anywhere else in this
     * class.
     */
    public String getSecondNetworkType() {
        return secondNetworkType;
    }

    /**
     * As with the other second* setters, a change here does not show up in toString output.
     */
    public void setSecondNetworkType(String secondNetworkType) {
        this.secondNetworkType = secondNetworkType;
    }
}
