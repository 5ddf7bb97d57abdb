/*
 * Builds one list row per ZONES entry in the same order, so a tapped position indexes ZONES
 * directly. The chosen zone goes back with RESULT_OK as its toString text, "name|code", which
 * ZoneCode.parse reads back.
 */
package com.netease.vopen.feature.login.zonecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the regions a phone log-in accepts; picking one returns it under "country".
 */
public class PickActivity extends Activity {
    /**
     * Entries can share a calling code, as 1 does here for two countries; the returned text still
     * tells them apart by name.
     */
    static final ZoneCode[] ZONES = {
            new ZoneCode("中国", 86),
            new ZoneCode("中国香港", 852),
            new ZoneCode("中国澳门", 853),
            new ZoneCode("中国台湾", 886),
            new ZoneCode("美国", 1),
            new ZoneCode("英国", 44),
            new ZoneCode("日本", 81),
            new ZoneCode("韩国", 82),
            new ZoneCode("新加坡", 65),
            new ZoneCode("澳大利亚", 61),
            new ZoneCode("加拿大", 1),
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] rows = new String[ZONES.length];
        for (int i = 0; i < ZONES.length; i++) {
            // Row text, for example "日本  +81" for the entry with code 81.
            rows[i] = ZONES[i].name + "  +" + ZONES[i].code;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("country", ZONES[position].toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }
}
