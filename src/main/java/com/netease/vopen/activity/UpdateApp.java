/*
 * Shows an update prompt whose link, title, text and version come from the launching Intent, and
 * lets the user open the link, dismiss the prompt, or choose not to be prompted again. The
 * checkbox writes its state and the offered version to preferences under "tip_never" and
 * "version".
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.netease.vopen.R;

public class UpdateApp extends Base {

    private Button update_ok;

    private Button update_cancel;

    private CheckBox udpate_box;

    private boolean never_tip=false;

    private String url = "";

    private String tit = "";

    private String mess = "";

    private String version = "";

    private TextView title;

    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.updateapp);
        findView();
        Intent i = this.getIntent();
        url = i.getStringExtra("url");
        tit = i.getStringExtra("title");
        mess = i.getStringExtra("message");
        version = i.getStringExtra("version");
        
        // Starts from the stored choice, or false when none was saved.
        never_tip=set_prefs.getBoolean("tip_never", false);
        
        setLinstener();
    }

    private void setLinstener() {
        title.setText(tit);
        message.setText(mess);
        // Set before the listener is attached below, so restoring the saved state does not write
        // preferences again.
        udpate_box.setChecked(never_tip);
        update_ok.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Hands the link to whichever app handles ACTION_VIEW for that URI, then closes
                // the prompt.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                UpdateApp.this.finish();
            }
        });

        update_cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                UpdateApp.this.finish();
            }
        });

        udpate_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {


            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both keys go into one commit, so the flag is stored together with the version it
                // was chosen for; unchecking also stores false with that version.
                SharedPreferences.Editor e=set_prefs.edit();
               
                e.putBoolean("tip_never", isChecked);
                e.putString("version", version);
                e.commit();
                
            }
        });

    }

    private void findView() {
        update_ok = (Button) findViewById(R.id.update_ok);
        update_cancel = (Button) findViewById(R.id.update_cancel);
        udpate_box = (CheckBox) findViewById(R.id.update_box);
        title = (TextView) findViewById(R.id.text_title);
        message = (TextView) findViewById(R.id.text_context);
    }
}
