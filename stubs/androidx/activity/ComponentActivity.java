// Stand-in for androidx.activity.ComponentActivity (an AAR, not served as a jar): activity-result
// launchers are started with startActivityForResult and answered from onActivityResult.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import java.util.HashMap;
import java.util.Map;

public class ComponentActivity extends Activity {
    private final Map<Integer, ActivityResultCallback<Object>> resultCallbacks = new HashMap<>();
    private final Map<Integer, ActivityResultContract<?, ?>> resultContracts = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        int requestCode = 0x10000 + resultCallbacks.size();
        resultCallbacks.put(requestCode, (ActivityResultCallback<Object>) callback);
        resultContracts.put(requestCode, contract);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback<Object> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultContracts.get(requestCode).parseResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
