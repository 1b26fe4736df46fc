/*
 * Shows the system notification tones as radio buttons, plays a preview of each tone when it is
 * tapped, and on OK saves the chosen URI where SettingsActivity.getCurrentNotificationTone reads
 * it. The two fields carry state between the click listeners: rt is the tone currently previewing
 * and toneUri is the last one tapped. The preview is stopped on OK, on Cancel and on any other
 * dismissal.
 */
package com.norlalia.lenovo.reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ToneSelectorDialog extends DialogFragment {

    /**
     * Holds the tone that is currently previewing. Each tap stops the previous preview before
     * replacing it, so only one preview plays at a time.
     */
    Ringtone rt;
    /**
     * Stays null until a radio button is tapped. OK saves nothing while it is null.
     */
    Uri toneUri;

    /**
     * SettingsActivity calls this once per tap on its list entry, so every showing is a new
     * fragment with a fresh selection.
     */
    public static ToneSelectorDialog getInstance(){

        ToneSelectorDialog toneSelectorDialog = new ToneSelectorDialog();

        Bundle b = new Bundle();
        b.putString("title","Title");

        toneSelectorDialog.setArguments(b);

        return toneSelectorDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View toneSelectorView = inflater.inflate(R.layout.notification_tone,null);


        RadioGroup r = toneSelectorView.findViewById(R.id.notificationRadioGroup);


        // This is null when the device has no notification tones. The group then gets no buttons
        // and OK stores nothing.
        Uri[] tones= SettingsActivity.getNotificationTones(getActivity());


        if(tones!=null){

            for(final Uri uri:tones){

                final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);

                //Adding radio buttons to the RadioGroup
                RadioButton b =new RadioButton(getActivity());
                b.setText(ringtone.getTitle(getActivity()));

                // Registering click listener to the radio buttons to set notification tones
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The old preview is stopped before the reference is replaced, because
                        // once rt points at the new tone the old one could no longer be stopped.
                        if(rt != null  && rt.isPlaying()){
                            rt.stop();
                        }
                        rt = ringtone;
                        rt.play();
                        toneUri = uri;
                    }
                });

                r.addView(b);
            }
        }

        Button okButton = toneSelectorView.findViewById(R.id.notificationToneOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(rt != null && rt.isPlaying()){
                    rt.stop();
                }

                if(rt != null){
                    Log.i("ToneSelectorDialog",rt.getTitle(getContext()));
                }

                // Only save when a tone has been picked
                if(toneUri != null){
                    SharedPreferences notificationTonePreferences = getContext()
                            .getSharedPreferences(SettingsActivity.NOTIFICATION_TONE_SHARED_PREF,Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = notificationTonePreferences.edit();

                    editor.putString(SettingsActivity.CURRENT_NOTIFICATION_TONE,toneUri.toString());
                    editor.apply();
                }

                dismiss();
            }
        });

        // Cancel never writes the preferences, so the previously saved tone is kept.
        Button cancelButtton = toneSelectorView.findViewById(R.id.notificationToneCancelButton);
        cancelButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(rt != null && rt.isPlaying()){
                    rt.stop();
                }

                dismiss();
            }
        });

        builder.setView(toneSelectorView);

        builder.setMessage("Select Notification");

        return toneSelectorView;
    }

    // Back and outside touches close the dialog without OK or Cancel, so the preview stops here.
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(rt != null && rt.isPlaying()){
            rt.stop();
        }
    }
}
