package com.selnenia.battery;

/**
 * One point of the battery history: the charge level in percent at a time in ms.
 */
public class BatteryInfo {

	private long timeStamp;
	private int level;

	public BatteryInfo(long timeStamp, int level) {
		this.timeStamp = timeStamp;
		this.level = level;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getLevel() {
		return level;
	}
}
