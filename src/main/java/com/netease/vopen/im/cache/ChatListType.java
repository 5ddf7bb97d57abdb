/*
 * Gson type token for List<IMMessage>, used to parse the chat history response (request 3).
 */
package com.netease.vopen.im.cache;

import com.netease.vopen.im.beans.IMMessage;

import java.util.List;

class ChatListType extends com.google.gson.reflect.TypeToken<List<IMMessage>> {
}
