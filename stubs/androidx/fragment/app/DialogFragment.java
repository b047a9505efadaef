// Stand-in for androidx.fragment.app.DialogFragment (an AAR, not served as a jar): a fragment
// shown as the dialog that onCreateDialog makes.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;
    private boolean cancelable = true;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    void performCreateDialog() {
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> {
            if (isAdded()) getFragmentManager().beginTransaction().remove(this).commit();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) dialog.setContentView(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        if (isAdded()) getFragmentManager().beginTransaction().remove(this).commit();
    }

    public void dismissAllowingStateLoss() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
