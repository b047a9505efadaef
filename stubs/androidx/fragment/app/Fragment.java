// Stand-in for androidx.fragment.app.Fragment (an AAR, not served as a jar): a fragment that its
// FragmentManager attaches to the host activity and takes through create, view, start and resume
// (and back down when removed); results, permissions and menus come to it from the activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

public class Fragment {
    private static int nextRequestCode = 0x20000;

    FragmentActivity host;
    FragmentManager fragmentManager;
    String tag;
    int containerId;
    View view;
    boolean added;
    boolean resumed;
    private Bundle arguments;
    private boolean retainInstance;
    boolean hasOptionsMenu;
    private final Map<Integer, ActivityResultCallback<Object>> resultCallbacks = new HashMap<>();
    private final Map<Integer, ActivityResultContract<?, ?>> resultContracts = new HashMap<>();

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final int getId() {
        return containerId;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isResumed() {
        return resumed;
    }

    public final boolean isVisible() {
        return isAdded() && view != null && view.getVisibility() == View.VISIBLE;
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getParentFragmentManager() {
        return fragmentManager;
    }

    public void setRetainInstance(boolean retain) {
        this.retainInstance = retain;
    }

    public final boolean getRetainInstance() {
        return retainInstance;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        this.hasOptionsMenu = hasMenu;
    }

    public LayoutInflater getLayoutInflater() {
        return requireActivity().getLayoutInflater();
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissions(permissions, requestCode);
    }

    @SuppressWarnings("unchecked")
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(final ActivityResultContract<I, O> contract,
                                                                           ActivityResultCallback<O> callback) {
        final int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, (ActivityResultCallback<Object>) callback);
        resultContracts.put(requestCode, contract);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(requireContext(), input), requestCode);
            }
        };
    }

    /** A result for one of this fragment's launchers goes to its callback, any other to onActivityResult. */
    void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback<Object> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultContracts.get(requestCode).parseResult(resultCode, data));
        } else {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Runs between onCreate and onCreateView, where DialogFragment makes its dialog. */
    void performCreateDialog() {
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
