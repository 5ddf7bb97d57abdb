/*
 * Checks a media source against a caller-supplied key off the main thread and hands a numeric
 * result to a callback. doInBackground stores a fresh MediaDecryption on the player and runs
 * decryptSource on the player's file name, and onPostExecute passes the code back on the main
 * thread.
 */
package com.netease.neliveplayer;

import android.os.AsyncTask;
import android.util.Log;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.util.log.LogUtil;

final class DecryptTask extends AsyncTask<Void, Integer, String> {
    private NEMediaPlayer player;
    private byte[] key;
    private NELivePlayer.Callback callback;

    DecryptTask(NEMediaPlayer player, byte[] key, NELivePlayer.Callback callback) {
        this.player = player;
        this.key = key;
        this.callback = callback;
    }

    @Override
    protected final String doInBackground(Void... params) {
        String result;
        player.mMediaDecryption = new MediaDecryption();
        if (player.mMediaDecryption != null) {
            int decryptResult = player.mMediaDecryption.decryptSource(player.mMediaFileName, key);
            LogUtil.d(NEMediaPlayer.TAG, "result = " + decryptResult);
            // Codes 7 and 8 both become 3, the same value a key-hash mismatch gives; e.g. a
            // metadata block under 100 bytes yields 7 and reaches the callback as 3.
            result =
                    String.valueOf(decryptResult == 7 || decryptResult == 8
                            ? 3 : decryptResult);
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
        Log.d(NEMediaPlayer.TAG, "progress: " + progress[0]);
    }
}
