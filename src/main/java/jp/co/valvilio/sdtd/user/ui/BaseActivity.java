/*
 * Gives subclasses the shared base_content layout, whose stub each screen replaces with its own
 * layout via inflateStub; that only works after onCreate has set the content view.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import app.res.R;

abstract class BaseActivity extends AppCompatActivity {
    protected void inflateStub(int layout) {
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        stub.setLayoutResource(layout);
        stub.inflate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_content);
    }
}
