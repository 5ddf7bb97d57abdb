/*
 * Wraps one NoteItemBean in a read-only property so it can be passed along.
 */
package com.netease.vopen.event

import com.netease.vopen.feature.note.bean.NoteItemBean

class NoteItemHolder(val noteItemBean: NoteItemBean) {}
