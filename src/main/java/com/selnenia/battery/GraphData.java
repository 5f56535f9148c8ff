/*
 * Mutable holder for what a battery graph needs: the time range of the recorded points, an
 * estimation end time, the graph end time, the BatteryInfo samples, the current charge level and a
 * charging flag.
 */
package com.selnenia.battery;

import java.util.Vector;

public class GraphData {
	
	private long pointsStartDate = 0;
	private long pointsEndDate = 0;
	/**
	 * Unlike the other dates, which start at 0, the estimation end starts at -1.
	 */
	private long estimationEndDate = -1;
	private long graphEndDate = 0;
	private Vector<BatteryInfo> points = new Vector<BatteryInfo>();
	private int currentChargeLevel;
	
	private boolean isCharging;
	
	public GraphData(){}
	
	public void setStartDate(long date){
		this.pointsStartDate = date;
	}
	
	public long getStartDate(){
		return this.pointsStartDate;
	}
	
	public void setEndDate(long date){
		this.pointsEndDate = date;
	}
	
	public long getEndDate(){
		return this.pointsEndDate;
	}
	
	public void setEstimationDate(long date){
		this.estimationEndDate = date;
	}
	
	public long getEstimationEndDate(){
		return this.estimationEndDate;
	}
	
	public void setGraphEndDate(long date){
		this.graphEndDate = date;
	}
	
	public long getGraphEndDate(){
		return this.graphEndDate;
	}
	
	public void setPoints(Vector<BatteryInfo> points){
		// The elements are copied into this object's own vector, so later changes to the argument
		// do not show here.
		this.points.clear();
		this.points.addAll(points);
	}
	
	/**
	 * The internal vector itself is returned, so changes made by the caller change this object.
	 */
	public Vector<BatteryInfo> getPoints(){
		return this.points;
	}

	public void setCurrentChargeLevel(int currentChargeLevel) {
		this.currentChargeLevel = currentChargeLevel;
	}

	public int getCurrentChargeLevel() {
		return currentChargeLevel;
	}
	
	public void setIsCharging(boolean isCharging){
		this.isCharging = isCharging;
	}
	
	public boolean getIsCharging(){
		return this.isCharging;
	}
	
}
