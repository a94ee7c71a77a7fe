// Stand-in for the 7moor chat UI module (not served by any registry): a plain screen that shows
// which peer ("PeerId" extra) it was opened for.
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView peer = new TextView(this);
        peer.setText("客服 " + getIntent().getStringExtra("PeerId"));
        setContentView(peer);
    }
}
