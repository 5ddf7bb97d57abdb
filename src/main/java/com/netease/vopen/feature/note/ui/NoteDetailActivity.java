package com.netease.vopen.feature.note.ui;

import com.netease.vopen.feature.BrowserActivity;

/**
 * A note's detail page (PARAM_URL = noteDetailUrl of key_note_id), shown like any browser page.
 */
public class NoteDetailActivity extends BrowserActivity {
}
