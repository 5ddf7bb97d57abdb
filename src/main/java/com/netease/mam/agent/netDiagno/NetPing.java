package com.netease.mam.agent.netDiagno;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetPing {

	public static String execPing(PingTask pingTask) {
		Process process = null;
		BufferedReader reader = null;
		String result = "";
		try {
			// 参数-c 是指ping的次数
			// the host is passed as a single argument so it cannot add options
			process = Runtime.getRuntime().exec(new String[] {
					"ping", "-c", String.valueOf(pingTask.sendCount), String.valueOf(pingTask.getHost()) });
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// Reads until the process closes its output, then waits for it to exit. On failure,
			// the text read so far is returned.
			for (String line = ""; (line = reader.readLine()) != null; result += line + "\n")
				;
			reader.close();
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so the calling worker still sees the interrupt.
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

	
	 public static class PingTask{
		private static final String MATCH_PING_HOST_IP = "(?<=\\().*?(?=\\))";
		private String host;
		public String getHost() {
			return host;
		}
		public int sendCount;
		public PingTask(String host, int sendCount){
			this.host=host;
			this.sendCount=sendCount;
			// The match is lazy, so "a (b) (c)" yields "b", the first text in parentheses. A host
			// with no parentheses is kept as given.
			Pattern p = Pattern.compile(MATCH_PING_HOST_IP);
			Matcher m = p.matcher(host);
			if (m.find()) {
				this.host=m.group();
			}
		}
	}

}
