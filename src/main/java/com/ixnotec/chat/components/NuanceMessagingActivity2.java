package com.ixnotec.chat.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.GetMessageResponse;

import java.io.Serializable;

/**
 * The branded chat screen that NuanMessaging.launchBrandedMessaging and restoreBrandedMessaging
 * start: it hosts NuanceMessagingFragment with the launch extras (engageParams, agentAttrs,
 * dataPass), follows the SDK's broadcasts to finish it, change its title or logo and start an
 * activity for result, and hands results back to the SDK.
 */
public class NuanceMessagingActivity2 extends AppCompatActivity implements NuanceMessagingFragment.MessageListener,
        NuanceMessagingFragment.TitleUpdateListener, NuanceMessagingFragment.NuanceMessagingFragmentActionListener {
    static final String FINISH = "Finish_NuanceMessagingActivity";
    static final String TITLE_UPDATE = "TitleUpdate";
    static final String LOGO_UPDATE = "LogoUpdate";
    static final String LAUNCH_NEW_ACTIVITY = "com.ixnotec.chat.components.LAUNCH_NEW_ACTIVITY";

    private NuanceMessagingFragment nuanceMessagingFragment;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.valueOf turns a null action into "null", which matches no case instead of
            // throwing in the switch.
            switch (String.valueOf(intent.getAction())) {
                case FINISH:
                    finish();
                    break;
                case TITLE_UPDATE:
                    updateTitle(intent.getStringExtra("title"));
                    break;
                case LOGO_UPDATE:
                    if (getActionBar() != null) getActionBar().setLogo(intent.getIntExtra("id", 0));
                    break;
                case LAUNCH_NEW_ACTIVITY:
                    Intent launch = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // With no EXTRA_INTENT a bare intent is used; only the class name and request
                    // code then come from the broadcast.
                    if (launch == null) launch = new Intent();
                    // Resolves the class name within this app's package.
                    launch.setClassName(NuanceMessagingActivity2.this, intent.getStringExtra("com.ixnotec.chat.components.CLASS_NAME"));
                    startActivityForResult(launch, intent.getIntExtra("com.ixnotec.chat.components.REQUEST_CODE", 0));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(AppResources.ViewIds.container_root);
        setContentView(root);
        setTitle(getString(AppResources.string.messaging_title));

        // After recreation the fragment manager already holds the fragment; reusing it by tag
        // keeps a second one from being added.
        nuanceMessagingFragment = (NuanceMessagingFragment) getSupportFragmentManager().findFragmentByTag(NuanceMessagingFragment.TAG);
        if (nuanceMessagingFragment == null) {
            Bundle args = new Bundle();
            // Only extras that are present are copied, so absent ones stay absent in the
            // fragment's arguments.
            for (String key : new String[]{"engageParams", "agentAttrs", "dataPass"}) {
                Serializable value = getIntent().getSerializableExtra(key);
                if (value != null) args.putSerializable(key, value);
            }
            nuanceMessagingFragment = NuanceMessagingFragment.getInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.ViewIds.container_root, nuanceMessagingFragment, NuanceMessagingFragment.TAG).commit();
        }
        // Set on every create, not only when the fragment is new, so a reused fragment reports to
        // this activity.
        nuanceMessagingFragment.setTitleUpdateListener(this);
        nuanceMessagingFragment.setNuanceMessagingFragmentActionListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH);
        filter.addAction(TITLE_UPDATE);
        filter.addAction(LOGO_UPDATE);
        filter.addAction(LAUNCH_NEW_ACTIVITY);
        // Not exported: only broadcasts from within this app reach the receiver. Unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public NuanceMessagingFragment getNuanceMessagingFragment() {
        return nuanceMessagingFragment;
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not close the screen by itself; the fragment handles
        // it.
        nuanceMessagingFragment.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including those of LAUNCH_NEW_ACTIVITY launches, to the SDK's
        // listeners.
        NuanMessaging.getInstance().broadcastActivityResultListeners(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(GetMessageResponse response) {
    }

    @Override
    public void updateTitle(String title) {
        if (title != null) setTitle(title);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void refreshMenu() {
        invalidateOptionsMenu();
    }
}
