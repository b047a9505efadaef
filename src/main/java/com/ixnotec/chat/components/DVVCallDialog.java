/*
 * Shows a call invitation dialog whose accept button is labelled for a voice or a video call
 * according to the flag given at construction. The constructor inflates the layout, wires both
 * buttons to one shared click listener and sets the view; each press is then reported to the
 * registered DialogActionListener as POSITIVE (accept) or NEGATIVE (reject). setOnActionListener
 * must be called before a button is pressed, because the click handler calls the listener without
 * checking it.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.ixnotec.chat.R;
import com.ixnotec.util.Util;

public class DVVCallDialog extends AlertDialog {

    public static final String TAG = "DVVCallDialog";
    public static final int POSITIVE = 1111;
    public static final int NEGATIVE = 1112;
    private Boolean isAudioCall;
    private Button btnAccepetCall, btnRejectCall;
    private DialogActionListener dialogActionListener;

    protected DVVCallDialog(Context context , Boolean isAudioCall) {
        super(context);
        this.isAudioCall = isAudioCall;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dvv_invitation_dialog, null);
        btnAccepetCall = (Button) view.findViewById(R.id.btn_dialog_accept_VideoCall);
        btnRejectCall = (Button) view.findViewById(R.id.btn_dialog_reject_videoCall);

        // isAudioCall is unboxed here, so a null flag passed to the constructor throws
        // NullPointerException.
        if (isAudioCall){
            btnAccepetCall.setText(Util.getStringResource(getContext(),
                    "lbl_start_voice_call", R.string.lbl_start_voice_call));
        }
        else {
            btnAccepetCall.setText(Util.getStringResource(getContext(),
                    "lbl_start_video_call", R.string.lbl_start_video_call));
        }

        setClickListener(btnAccepetCall, btnRejectCall);

        setView(view);
    }

    private void setClickListener(View... views){
        for (View view : views){
            view.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Declared with an initializer, so it is assigned before the constructor body runs initialize
     * and attaches it to the buttons.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view){
            int id = view.getId();

            if (id == R.id.btn_dialog_accept_VideoCall){
                dialogActionListener.onAction(POSITIVE);
            }
            else if (id == R.id.btn_dialog_reject_videoCall){
                dialogActionListener.onAction(NEGATIVE);
            }
        }
    };

    public void setOnActionListener(DialogActionListener dialogActionListener){
        this.dialogActionListener = dialogActionListener;
    }

    public interface DialogActionListener {
        void onAction(int event);
    }

}
