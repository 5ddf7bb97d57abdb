/*
 * Runs one diagnosis of a domain: traceroute, then ping, then a fetch of name-server information.
 * Each output goes into a NetDiagnoResult along with the network type, carrier, start time and end
 * time. Traceroute goes through a native library when that library loaded and useJni is set;
 * otherwise it goes through NetTraceRoute. The partial outputs live in fields of the one shared
 * instance, which printTraceInfo and printSocketInfo also append to, so each diagno call
 * overwrites the previous call's text.
 */
package com.netease.mam.agent.netDiagno;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.LogUtils;
import com.netease.mam.agent.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetDiagnoService {
	private final int pingCount = 10;
	private String tracerouteResult = "";
	private String pingResult = "";
	private String nsInfo = "";

	/**
	 * Set only when the static block loaded the native library. While it is false, getTraceroute
	 * uses the Java path.
	 */
	private static boolean loaded=false;
	static {
		try {
			System.loadLibrary("tracepath");
			loaded=true;
			LogUtils.logConsole("libtracepath.so loaded");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A public switch. Clearing it forces the Java traceroute even when the library loaded.
	 */
	public static boolean useJni=true;
	private NetDiagnoService() {
	}

	public native void startJNITelnet(String ip, String port);

	public native void startJNICTraceRoute(String commond);

	private static NetDiagnoService instance = null;

	public static NetDiagnoService getInstance() {
		if (instance == null) {
			instance = new NetDiagnoService();
		}
		return instance;
	}

	public NetDiagnoResult diagno(String dormain) {
		NetDiagnoResult result = new NetDiagnoResult();
		// Refreshes the cached operator and network type first, so the ordinals recorded below
		// describe the network at diagnosis time.
		NetworkUtils.syncOperator(MamAgent.get().getAgentContext());
		NetworkUtils.synNetworkTypeInMobile(MamAgent.get().getAgentContext());
		result.setDiagnoseStart(System.currentTimeMillis());
		result.setDormain(dormain);
		result.setNetEnvironment(NetworkUtils.getNetworkTypeInMobile().ordinal());
		result.setCarrierName(NetworkUtils.getOperator().ordinal());
		// The three probes run one after another, so diagnoseEnd covers all of them together.
		getTraceroute(dormain);
		getPingResultUseJava(dormain);
		getNsInfo(dormain);
		result.setDiagnoseEnd(System.currentTimeMillis());
		result.setNsinfo(nsInfo);
		result.setTraceRouteResult(tracerouteResult);
		result.setPingResult(pingResult);
		return result;
	}

	private void getNsInfo(String dormain) {
		// Reset first so that text from an earlier domain is never reported.
		nsInfo = "";
		HttpURLConnection httpUrlConn = null;
		InputStream in = null;
		try {
			// 通过URL对象打开一个HttpURLConnection连接
			httpUrlConn = (HttpURLConnection) new URL(
					"http://nstool.example/info.js").openConnection();
			httpUrlConn.connect();
			in = httpUrlConn.getInputStream();
			// 得到InputStream，初始化一个InputStreamReader和BufferedReader
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"GB2312"));

			// 循环读取
			for (String str = ""; (str = br.readLine()) != null;) {
				nsInfo += (str + "\n");
			}
			in.close();
			// Returning here skips the error text below. Only an exception reaches it, after
			// finally has closed the stream and the connection.
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
		}
		nsInfo = "error: get nsInfo failed";
	}

	private void getPingResultUseJava(String dormain) {
		NetPing.PingTask pt=new NetPing.PingTask(dormain, pingCount);
		String result=NetPing.execPing(pt);
		Pattern p = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
		Matcher m = p.matcher(result);
		boolean isIp = m.find();
		// The error text is added only when no reply to sequence 1 matched and ping printed
		// nothing at all.
		if(!isIp&&result.length()==0){
			result+="unknown host or network error\n";
		}
		pingResult=result;
	}

	private void getTraceroute(String dormain) {
		tracerouteResult = "";
		// The native method returns nothing, so its output can reach tracerouteResult only through
		// calls such as printTraceInfo. If the method is not linked, the Java traceroute runs
		// instead.
		if(useJni&&loaded){
			try {
				// c 使用native 方式去探测
				startJNICTraceRoute(dormain);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				LogUtils.logConsole("c\u748b\u51aa\u6564\u6fb6\u8fab\u89e6,\u93c0\u7845\u769fJAVA\u6d60\uff47\u721c");
				getTracerouteUseJava(dormain);
			}
		}else{
			getTracerouteUseJava(dormain);
		}
	}

	private void getTracerouteUseJava(String dormain) {
		NetTraceRoute.TraceTask tt=new NetTraceRoute.TraceTask(dormain,1);
		tracerouteResult=NetTraceRoute.execTrace(tt);
	}

	/**
	 * Appends a line of traceroute output.
	 */
	public void printTraceInfo(String message) {
		// Only lines with a timing or a "***" marker get a newline. Other fragments join the next
		// piece of output on the same line.
		if (message.contains("ms") || message.contains("***")) {
			message = message + "\n";
		}
		tracerouteResult += message;
	}

	/**
	 * Appends a line of socket output to the ping result.
	 */
	public void printSocketInfo(String message) {
		pingResult += message + "\n";
	}

}
