/*
 * Receives the Messenger made on connection, or null after a disconnect, and sends command
 * messages.
 */
package com.netease.vopen.audio.lib;

import android.os.Message;
import android.os.Messenger;

public interface MessengerClient {

	public void registerMessenger(Messenger messenger);

	public void sendMessage(Messenger sender, Message commandMessage);
}
