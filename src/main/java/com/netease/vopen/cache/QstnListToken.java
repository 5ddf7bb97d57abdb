package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.QstnBean;

import java.util.List;

/**
 * Type token class, used for gson to deserial list
 */
final class QstnListToken extends TypeToken<List<QstnBean>>
{
}
