/*
 * Runs the transfer-token flow off the main thread: it parses the token, fetches the key from the
 * service, checks the player's file with that key and passes a result code to the callback on the
 * main thread. The MediaDecryption it creates is stored on the player and reused across these
 * steps, because fetchDecryptKey reads fields that parseTransferToken sets; the fetched key is
 * also kept in player.mKey.
 */
package com.netease.neliveplayer;

import android.os.AsyncTask;
import android.util.Log;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.util.log.LogUtil;

final class TokenDecryptTask extends AsyncTask<Void, Integer, String> {
    private NEMediaPlayer player;
    private String transferToken;
    private String accid;
    private String token;
    private String appKey;
    private NELivePlayer.Callback callback;

    /**
     * Argument names shift here: token is the transfer token, decryptToken becomes the Token
     * header and appSecret is sent as the AppKey header.
     */
    TokenDecryptTask(NEMediaPlayer player, String token, String accid, String decryptToken,
                     String appSecret, NELivePlayer.Callback callback) {
        this.player = player;
        this.transferToken = token;
        this.accid = accid;
        this.token = decryptToken;
        this.appKey = appSecret;
        this.callback = callback;
    }

    @Override
    protected final String doInBackground(Void... params) {
        String result;
        int decryptResult = 0;
        player.mMediaDecryption = new MediaDecryption();
        if (player.mMediaDecryption != null) {
            decryptResult = player.mMediaDecryption.parseTransferToken(transferToken);
            // A token missing any of its six fields returns 4 before any network call.
            if (decryptResult < 0) {
                LogUtil.e(NEMediaPlayer.TAG, "the input transferToken is invalid, please check and try again!");
                return "4";
            }
            player.mKey = player.mMediaDecryption.fetchDecryptKey(accid, token, appKey);
            // timedOut is checked before the key, so any IOException during the fetch gives 5.
            if (player.mMediaDecryption.timedOut) {
                return "5";
            }
            if (player.mKey != null) {
                decryptResult = player.mMediaDecryption.decryptSource(player.mMediaFileName, player.mKey);
                LogUtil.e(NEMediaPlayer.TAG, "result = " + decryptResult);
                // Codes 7 and 8 collapse to 3, the value a key-hash mismatch returns; e.g. an
                // ntsversion of "2" yields 8 and reaches the callback as 3.
                result =
                        String.valueOf(decryptResult == 7 || decryptResult == 8
                                ? 3 : decryptResult);
            } else if (player.mMediaDecryption.responseCode == 727) {
                return "4";
            } else {
                LogUtil.e(NEMediaPlayer.TAG, "key is null, please check the input parameters!");
                result = "6";
            }
        } else {
            result = "6";
        }
        return result;
    }

    @Override
    protected final void onPostExecute(String s) {
        // Every value returned above is a decimal string, so parseInt here always succeeds.
        callback.result(Integer.parseInt(s));
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        Log.e(NEMediaPlayer.TAG, "progress: " + progress[0]);
    }
}
