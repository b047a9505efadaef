/*
 * Groups mobile and Wi-Fi received and transmitted byte counts with per-network and overall
 * totals, all as long values that start at zero; toString prints the seven fields in declaration
 * order.
 */
package com.welvador.nvcore.bean;

public class DataUsageHolder {
	private long rxByteMobile;
	private long txByteMobile;
	private long rxByteWifi;
	private long txByteWifi;
	private long totalRxTxByteMobile;
	private long totalRxTxByteWifi;
	private long totalRxTxBytes;
	
	@Override
	public String toString() {
		return "DataUsageHolder{" +
				"rxByteMobile=" + rxByteMobile +
				", txByteMobile=" + txByteMobile +
				", rxByteWifi=" + rxByteWifi +
				", txByteWifi=" + txByteWifi +
				", totalRxTxByteMobile=" + totalRxTxByteMobile +
				", totalRxTxByteWifi=" + totalRxTxByteWifi +
				", totalRxTxBytes=" + totalRxTxBytes +
				'}';
	}
}
