/*
 * Validates FLV media against a decryption key and fetches that key from a remote service using a
 * transfer token. Calls must run in order: parseTransferToken splits the token into fields,
 * fetchDecryptKey posts the token and derives the key using the parsed time and nonce, then
 * decryptSource opens a local file or HTTP(S) stream and checkFlvEncryption reads its metadata.
 * Results are small integer codes, and the instance keeps the token fields, the last key, the
 * reply code and a timeout flag between calls.
 */
package com.netease.neliveplayer;

import android.net.Uri;
import android.util.Base64;

import com.netease.neliveplayer.proxy.ShiftEncryptor;
import com.netease.neliveplayer.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDecryption {
    /**
     * Key derived by fetchDecryptKey, which also returns it; most failure paths reset it to null.
     */
    private byte[] key;
    /**
     * Reply code from the last fetchDecryptKey; it keeps its previous value (0 on a new instance)
     * when no reply is parsed.
     */
    public int responseCode;
    /**
     * Set by fetchDecryptKey on any IOException and never cleared in this class.
     */
    public boolean timedOut;

    /**
     * Base64 text from the key service's reply, before decoding; reply code 711 clears it.
     */
    private String transferKey;
    /**
     * Raw token; the six fields below are cut from it by parseTransferToken, and fetchDecryptKey
     * later reads time as a long and nonce as bytes, while the others only need to be present.
     */
    private String transferToken;
    private String algo;
    private String time;
    private String nonce;
    private String checksum;
    private String tag;
    private String expire;

    private static final String TAG = MediaDecryption.class.getSimpleName();

    /**
     * Reads the FLV header and first script tag and returns 0 when bit 0x02 of the header flags is
     * clear, 4 for a non-FLV signature, 7 for metadata that breaks the expected layout, 8 for a
     * non-zero version, 1 or 3 for a matching or mismatching key hash, and 6 on a read error.
     */
    private static int checkFlvEncryption(InputStream in, byte[] key) {
        int code = 0;
        try {
            byte[] flvHeader = new byte[9];
            in.read(flvHeader);
            if (flvHeader[0] != 'F' || flvHeader[1] != 'L' || flvHeader[2] != 'V') {
                LogUtil.e(TAG, "只有点播flv文件才能调用该接口");
                code = 4;
            } else if ((flvHeader[4] & 0x02) == 2) {
                byte[] metaHeader = new byte[4 + 7];
                // skip the first previous-tag-size field
                in.skip(4);
                in.read(metaHeader);

                int dataBlockSize = 0;

                // 0x12: script data tag
                if ((metaHeader[0] & 0x1f) == 0x12) {
                    // The 24-bit big-endian tag data size; e.g. bytes 0x00 0x01 0x2C give 300,
                    // while anything under 100 returns 7 before the 100-byte read.
                    dataBlockSize = (metaHeader[1] & 0xff) << 16 | (metaHeader[2] & 0xff) << 8 | (metaHeader[3] & 0xff);
                    if (dataBlockSize < 100) {
                        return 7;
                    }

                    // only the first 100 bytes of the script data are inspected
                    byte[] dataBlock = new byte[100];
                    in.read(dataBlock);

                    int size = 0;
                    byte type = dataBlock[0];

                    if (type == 2) {
                        // Type 2 is an AMF string whose 16-bit big-endian length follows;
                        // onMetaData must have length 10.
                        size = ((dataBlock[1] & 0xff) << 8) | (dataBlock[2] & 0xff);
                    }

                    // expects the string "onMetaData" followed by an ECMA array (type 8)
                    if (type != 2 || size != 10 || dataBlock[3] != 'o' ||
                            dataBlock[4] != 'n' || dataBlock[5] != 'M' ||
                            dataBlock[6] != 'e' || dataBlock[7] != 't' ||
                            dataBlock[8] != 'a' || dataBlock[9] != 'D' ||
                            dataBlock[10] != 'a' || dataBlock[11] != 't' ||
                            dataBlock[12] != 'a' || dataBlock[13] != 8) {
                        code = 7;
                    } else {
                        // The 32-bit ECMA array count sits at bytes 14-17; every later field is
                        // read at pos + 4, just past it.
                        int pos = 14;
                        int count = (dataBlock[pos] & 0xff) << 24 | (dataBlock[pos + 1] & 0xff) << 16
                                | (dataBlock[pos + 2] & 0xff) << 8 | (dataBlock[pos + 3] & 0xff);
                        if (count < 2) {
                            return 7;
                        }

                        String ntsVersion = new String();
                        String ntsPrivateData = new String();
                        byte[] buf = null;

                        // Reads at most two name/value pairs. Worked layout: name length at 18-19
                        // and "ntsversion" at 20-29 leave pos 26; marker 2 at 30, length at 31-32
                        // and value "0" at 33 leave pos 30; the next name length at 34-35 and
                        // "ntsprivatedata" at 36-49 leave pos 46; a 40-character value then spans
                        // 53-92, ending at pos 89.
                        for (int i = 0; i < 2; i++) {
                            // Each bound check keeps reads inside the 100-byte window, and any
                            // overrun returns 7.
                            if (pos + 4 + 2 > 100) {
                                return 7;
                            }
                            size = ((dataBlock[pos + 4] & 0xff) << 8) | (dataBlock[pos + 4 + 1] & 0xff);
                            pos += 2;
                            buf = new byte[size];
                            if (pos + 4 + size > 100) {
                                return 7;
                            }
                            System.arraycopy(dataBlock, pos + 4, buf, 0, size);
                            pos += size;
                            String value = new String(buf);
                            if (value.equals("ntsversion")) {
                                if (pos + 4 + 3 > 100 || dataBlock[pos + 4] != 2) {
                                    return 7;
                                }
                                size = ((dataBlock[pos + 4 + 1] & 0xff) << 8) | (dataBlock[pos + 4 + 2] & 0xff);
                                pos += 3;
                                if (pos + 4 + size > 100) {
                                    return 7;
                                }
                                buf = new byte[size];
                                System.arraycopy(dataBlock, pos + 4, buf, 0, size);
                                pos += size;
                                ntsVersion = new String(buf);
                            } else if (value.equals("ntsprivatedata")) {
                                if (pos + 4 + 3 > 100 || dataBlock[pos + 4] != 2) {
                                    return 7;
                                }
                                size = ((dataBlock[pos + 4 + 1] & 0xff) << 8) | (dataBlock[pos + 4 + 2] & 0xff);
                                pos += 3;
                                if (pos + 4 + size > 100) {
                                    return 7;
                                }
                                buf = new byte[size];
                                System.arraycopy(dataBlock, pos + 4, buf, 0, size);
                                pos += size;
                                ntsPrivateData = new String(buf);
                                break;
                            }
                        }
                        // An empty or non-numeric version makes parseInt throw, which the catch
                        // below turns into 7.
                        if (Integer.parseInt(ntsVersion) > 0) {
                            code = 8;
                        } else if (Integer.parseInt(ntsVersion) == 0) {
                            // Only version 0 compares the key: the lowercase SHA-1 hex of the key
                            // must equal ntsprivatedata exactly to give 1, else 3.
                            code = sha1Hex(key).equals(ntsPrivateData) ?
                                    1 : 3;
                        } else {
                            code = 8;
                        }
                    }
                } else {
                    code = 7;
                }
            }
        } catch (java.io.IOException e) {
            code = 6;
        } catch (NumberFormatException e) {
            code = 7;
        }
        return code;
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 of the bytes, or null for null input; an
     * unavailable algorithm surfaces as a RuntimeException.
     */
    private static String sha1Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(bytes);
            byte[] messageDigest = digest.digest();
            String sha1 = "";
            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 256 forces three hex digits before the first is dropped, so byte 0x0a
                // gives "10a" and then "0a".
                sha1 += Integer.toString(256 + (messageDigest[i] & 0xff), 16).substring(1);
            }
            return sha1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns 4 when the file cannot be opened, otherwise the checkFlvEncryption code; a failed
     * close replaces it with 6.
     */
    private int decryptLocalFile(String file, byte[] key) {
        int code = 4;
        File fh = new File(file);
        InputStream in = null;
        try {
            in = new FileInputStream(fh);
            code = checkFlvEncryption(in, key);
        } catch (FileNotFoundException e) {
            // code stays 4
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                code = 6;
            }
        }
        return code;
    }

    /**
     * Returns the text after the first occurrence of param, up to the next '&' or the end, or null
     * when param is absent. E.g. token "time=123&nonce=ab" with "time=" stops the scan past the
     * '&' at index 8, so the result is substring(5, 8), "123".
     */
    private String getQueryParam(String param) {
        int index;

        String paramVal = null;
        if ((index = transferToken.indexOf(param)) != -1) {
            String tmp = transferToken.substring(index);
            char c = tmp.charAt(0);
            if (tmp.indexOf('&') == -1) {
                paramVal = tmp.substring(param.length());
            } else {
                index = 0;
                while (c != '&') {
                    c = tmp.charAt(index);
                    index++;
                }
                paramVal = tmp.substring(param.length(), index - 1);
            }
        }
        return paramVal;
    }

    /**
     * Opens the URL with its default connection and returns the checkFlvEncryption code, or 4 when
     * the URL is malformed or the stream never opens.
     */
    private int decryptRemoteUrl(String inputUrl, byte[] key) {
        int code = 4;
        InputStream in = null;
        try {
            URL url = new URL(inputUrl);
            URLConnection urlConnection = url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            code = checkFlvEncryption(in, key);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "the url cannot connected");
        } catch (IOException e) {
            // in is set only once the stream opens, so a null in means the connection failed (4)
            // and a non-null one means a later read error (6).
            if (in != null) {
                code = 6;
            } else {
                LogUtil.e(TAG, "the url cannot connected");
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                code = 6;
            }
        }
        return code;
    }

    /**
     * Extracts fields in a fixed order; the first missing one returns -1 and leaves later fields
     * as they were, while 0 means all six were found.
     */
    public final int parseTransferToken(String token) {
        transferToken = token;
        time = getQueryParam("time=");
        if (time == null) {
            return -1;
        }
        nonce = getQueryParam("nonce=");
        if (nonce == null) {
            return -1;
        }
        algo = getQueryParam("algo=");
        if (algo == null) {
            return -1;
        }
        checksum = getQueryParam("checksum=");
        if (checksum == null) {
            return -1;
        }
        tag = getQueryParam("tag=");
        if (tag == null) {
            return -1;
        }
        expire = getQueryParam("expire=");
        return expire == null ? -1 : 0;
    }

    /**
     * Checks run in order: a source matching the live-stream host check, or a null key, returns 4;
     * a null or empty source returns 4; an http or https scheme in any case goes to
     * decryptRemoteUrl; any other scheme returns 2; no scheme with an existing file goes to
     * decryptLocalFile.
     */
    public final int decryptSource(String source, byte[] k) {
        int result = 4;
        if (source != null && source.contains(".live.126.net")) {
            LogUtil.e(TAG, "直播视频不支持解密接口，请勿调用!");
            return result;
        }
        if (k == null) {
            LogUtil.e(TAG, "key is null!");
            return result;
        }
        if (source == null || source.isEmpty()) {
            LogUtil.e(TAG, "the input url is null!");
        } else {
            Uri uri = Uri.parse(source);
            if (uri.getScheme() != null) {
                if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                    result = decryptRemoteUrl(source, k);
                } else {
                    result = 2;
                    LogUtil.e(TAG, "the protocal " + uri.getScheme() + " unsupport");
                }
            } else if (new File(source).exists()) {
                result = decryptLocalFile(source, k);
            }
        }
        return result;
    }

    /**
     * POSTs the token as JSON with accid, Token and AppKey headers, and on reply code 200 turns
     * the returned transferKey into the key. It returns null on any listed error code, any other
     * non-200 code, an IOException or any other exception.
     */
    public final byte[] fetchDecryptKey(String accid, String token, String appKey) {
        String response = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url;
            url = new URL("https://vcloud.163.com//app/vod/encrypt/getKey");
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2000);
            // 设置DoOutput，使用URL连接进行输出
            conn.setDoOutput(true);
            // 设置DoInput，使用URL连接进行输入
            conn.setDoInput(true);
            // 设置RequestMethod，使用指定的方法
            conn.setRequestMethod("POST");
            // 设置ContentType
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("accid", accid);
            conn.setRequestProperty("Token", token);
            conn.setRequestProperty("AppKey", appKey);
            JSONObject tokenJsonObject = new JSONObject();
            try {
                tokenJsonObject.put("transferToken", transferToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String tokenJson = tokenJsonObject.toString();
            // JSONObject escapes '/' as "\/", so this restores plain slashes in the token before
            // sending.
            tokenJson = tokenJson.replace(("\\/"), "/");

            OutputStream os = conn.getOutputStream();
            os.write(tokenJson.getBytes());
            os.close();
            in = conn.getInputStream();
            // The \A delimiter matches only at input start, so next() returns the whole body; an
            // empty body yields "", and the JSONObject constructor then throws into the generic
            // catch.
            java.util.Scanner s = new java.util.Scanner(in).useDelimiter("\\A");
            response = s.hasNext() ? s.next() : "";
            if (response == null) {
                LogUtil.e(TAG, "get key response is null");
                key = null;
                return null;
            }
            JSONObject json = new JSONObject(response);
            responseCode = json.optInt("code");
            LogUtil.i(TAG, "code = " + responseCode);
            if (responseCode != 200) {
                String retMessage = json.optString("msg");
                LogUtil.i(TAG, "msg: " + retMessage);
            }
            if (responseCode == 400) {
                LogUtil.e(TAG, "请求报文格式错误，报文构造不正确或者没有完整发送");
                key = null;
                return null;
            }
            if (responseCode == 700) {
                LogUtil.e(TAG, "服务器内部出现错误，请稍后重试或者将完整错误信息发送给客服人员帮忙解决");
                key = null;
                return null;
            }
            if (responseCode == 710) {
                LogUtil.e(TAG, "权限认证失败，请参考文档中的接口鉴权部分");
                key = null;
                return null;
            }
            if (responseCode == 711) {
                LogUtil.e(TAG, "请求参数非法");
                transferKey = null;
                key = null;
                return null;
            }
            if (responseCode == 720) {
                LogUtil.e(TAG, "访问失败，余额不足");
                key = null;
                return null;
            }
            if (responseCode == 721) {
                LogUtil.e(TAG, "服务未开通，请前往开通页面申请服务开通");
                key = null;
                return null;
            }
            if (responseCode == 722) {
                LogUtil.e(TAG, "服务开通审核中，请联系客服人员开通服务");
                key = null;
                return null;
            }
            if (responseCode == 723) {
                LogUtil.e(TAG, "请求的次数超过了配额限制");
                key = null;
                return null;
            }
            if (responseCode == 724) {
                LogUtil.e(TAG, "transferToken无效");
                key = null;
                return null;
            }
            if (responseCode == 727) {
                LogUtil.e(TAG, "accid参数或token参数错误");
                key = null;
                return null;
            }
            if (responseCode == 200) {
                String ret = json.optString("ret");
                if (ret == null) {
                    return key;
                }
                JSONObject retJson = new JSONObject(ret);
                transferKey = retJson.optString("transferKey");
                new XorCipher();
                new ShiftEncryptor();
                byte[] nonceVal = nonce.getBytes();
                long timeVal = Long.parseLong(time);
                // transferKey is Base64-decoded and passed with the nonce bytes and time value to
                // XorCipher.xorTransform; a non-numeric time throws into the generic catch and
                // yields null.
                key = XorCipher.xorTransform(Base64.decode(transferKey, Base64.DEFAULT), nonceVal, timeVal);
            } else {
                key = null;
            }
            in.close();
            conn.disconnect();

        }  catch (IOException e) {
            LogUtil.e(TAG, "get key timeout");
            timedOut = true;
            key = null;
            return null;
        } catch (Exception e) {
            key = null;
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return key;
    }
}
