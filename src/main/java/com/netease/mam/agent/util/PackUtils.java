/*
 * Builds report payloads: two methods turn request states and a diagnosis result into JSON text,
 * and compressionGzipData gzips a byte array.
 */
package com.netease.mam.agent.util;

import com.netease.mam.agent.netDiagno.NetDiagnoResult;
import com.netease.mam.agent.tracer.TransactionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Packs what the agent reports: request states and net-diagnosis results as JSON text, bodies
 * as gzip.
 */
public class PackUtils {

    /** {"states":[..]}; a state that fails to serialize is left out. */
    public static String packStateJSON(List<TransactionState> states) {
        // An empty list still yields {"states":[]}; a null list throws NullPointerException when
        // iterated.
        JSONArray array = new JSONArray();
        for (TransactionState state : states) {
            try {
                JSONObject json = state.toJSONObject();
                if (json != null) {
                    array.put(json);
                }
            } catch (JSONException e) {
                AgentLog.logException("packStateJSON: " + e);
            }
        }
        JSONObject root = new JSONObject();
        // Should this put fail, the empty root is returned as "{}".
        try {
            root.put("states", array);
        } catch (JSONException e) {
            AgentLog.logException("packStateJSON: " + e);
        }
        return root.toString();
    }

    /**
     * Unlike packStateJSON, a JSONException here reaches the caller and nothing is returned.
     */
    public static String packNetDiagnoJSON(NetDiagnoResult result) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("domain", result.getDormain());
        json.put("diagnoseStart", result.getDiagnoseStart());
        json.put("diagnoseEnd", result.getDiagnoseEnd());
        json.put("nsinfo", result.getNsinfo());
        json.put("netEnvironment", result.getNetEnvironment());
        json.put("carrierName", result.getCarrierName());
        json.put("pingResult", result.getPingResult());
        json.put("traceRouteResult", result.getTraceRouteResult());
        return json.toString();
    }

    public static byte[] compressionGzipData(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing first finishes the gzip stream and writes its trailer into out; reading
        // toByteArray before close would return an incomplete stream.
        gzip.close();
        return out.toByteArray();
    }
}
