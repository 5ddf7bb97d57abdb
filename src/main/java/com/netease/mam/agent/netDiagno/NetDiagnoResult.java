/*
 * Holds one network diagnosis of a domain. It records start and end times in milliseconds,
 * name-server info text, and ping and traceroute output. The network type and carrier are stored
 * as ordinal numbers. It is a plain mutable bean that the diagnosis service fills field by field,
 * and it is then packed to JSON for upload.
 */
package com.netease.mam.agent.netDiagno;

public class NetDiagnoResult{
	private long diagnoseStart;
	private long diagnoseEnd;
	private String nsinfo;
	private int netEnvironment;
	/**
	 * This holds the operator enum's ordinal, not a text name.
	 */
	private int carrierName;
	private String pingResult;
	private String traceRouteResult;
	private String dormain;

	public long getDiagnoseStart() {
		return diagnoseStart;
	}

	public void setDiagnoseStart(long diagnoseStart) {
		this.diagnoseStart = diagnoseStart;
	}

	public long getDiagnoseEnd() {
		return diagnoseEnd;
	}

	public void setDiagnoseEnd(long diagnoseEnd) {
		this.diagnoseEnd = diagnoseEnd;
	}

	public String getNsinfo() {
		return nsinfo;
	}

	public void setNsinfo(String nsinfo) {
		this.nsinfo = nsinfo;
	}

	public int getNetEnvironment() {
		return netEnvironment;
	}

	public void setNetEnvironment(int netEnvironment) {
		this.netEnvironment = netEnvironment;
	}

	public int getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(int carrierName) {
		this.carrierName = carrierName;
	}

	public String getPingResult() {
		return pingResult;
	}

	public void setPingResult(String pingResult) {
		this.pingResult = pingResult;
	}

	public String getTraceRouteResult() {
		return traceRouteResult;
	}

	public void setTraceRouteResult(String traceRouteResult) {
		this.traceRouteResult = traceRouteResult;
	}

	public String getDormain() {
		return dormain;
	}
	
	public void setDormain(String dormain) {
		this.dormain = dormain;
	}
}
