// Stand-in for androidx.fragment.app.FragmentActivity (an AAR, not served as a jar): owns the
// FragmentManager and hands its pause/resume/destroy, results, permissions and menus to the
// fragments; a layout's <fragment android:name=".."/> tag becomes that fragment in a frame.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String android = "http://schemas.android.com/apk/res/android";
        String className = attrs.getAttributeValue(android, "name");
        if (className == null) className = attrs.getAttributeValue(null, "class");
        int id = attrs.getAttributeResourceValue(android, "id", View.NO_ID);
        FrameLayout holder = new FrameLayout(context);
        holder.setId(id != View.NO_ID ? id : View.generateViewId());
        try {
            Fragment fragment = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            fragmentManager.addFromLayout(fragment, holder, attrs.getAttributeValue(android, "tag"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make fragment " + className, e);
        }
        return holder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    protected void onResumeFragments() {
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentManager.dispatchSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragmentManager.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        fragmentManager.dispatchCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return fragmentManager.dispatchOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
