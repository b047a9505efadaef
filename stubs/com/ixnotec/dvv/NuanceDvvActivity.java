// Stand-in for the chat SDK's voice/video call module (NuanceDvvActivity, reached by class name),
// which is not in the tree and is not served; a call needs a media engine that is not rebuilt. The
// screen shows that a call was asked for; ending it hands back RESULT_OK with the event CallHangup,
// as the chat screen reads it.
package com.ixnotec.dvv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NuanceDvvActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText("Call in progress");
        Button end = new Button(this);
        end.setText("End call");
        end.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("event", "CallHangup"));
            finish();
        });
        layout.addView(label);
        layout.addView(end);
        setContentView(layout);
    }
}
