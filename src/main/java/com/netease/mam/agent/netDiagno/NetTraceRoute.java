package com.netease.mam.agent.netDiagno;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java traceroute used when the native one is not loaded: pings the host with a rising TTL and
 * lists the address that answered at each hop, until the host itself answers.
 */
public class NetTraceRoute {
	private static final int MAX_HOPS = 30;
	private static final Pattern MATCH_HOP_IP = Pattern.compile("(?i)from ([^ :]+)");
	private static final Pattern MATCH_TIME = Pattern.compile("time=([0-9.]+ ?ms)");

	/**
	 * Runs the trace and returns one line per hop ("ttl ip time", or "ttl ***" when no one answered).
	 */
	public static String execTrace(TraceTask traceTask) {
		String result = "";
		for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			String out = execPingWithTtl(traceTask, ttl);
			Matcher ip = MATCH_HOP_IP.matcher(out);
			if (!ip.find()) {
				result += ttl + "\t***\n";
				continue;
			}
			Matcher time = MATCH_TIME.matcher(out);
			boolean reached = out.contains("bytes from");
			result += ttl + "\t" + ip.group(1) + (time.find() ? "\t" + time.group(1) : "") + "\n";
			if (reached) {
				break;
			}
		}
		return result;
	}

	private static String execPingWithTtl(TraceTask traceTask, int ttl) {
		Process process = null;
		BufferedReader reader = null;
		String result = "";
		try {
			process = Runtime.getRuntime().exec(new String[] {
					"ping", "-c", String.valueOf(traceTask.sendCount), "-t", String.valueOf(ttl), traceTask.getHost() });
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = ""; (line = reader.readLine()) != null; result += line + "\n")
				;
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				process.destroy();
			} catch (Exception e) {
				// cleanup failures are ignored
			}
		}
		return result;
	}

	public static class TraceTask {
		private String host;
		public int sendCount;

		public TraceTask(String host, int sendCount) {
			this.host = host;
			this.sendCount = sendCount;
		}

		public String getHost() {
			return host;
		}
	}
}
