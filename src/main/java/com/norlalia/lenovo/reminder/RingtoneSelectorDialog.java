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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

//Dialog allowing user to select an alarm tone
public class RingtoneSelectorDialog extends DialogFragment{
    //Plays sound
    Ringtone rt;
    /**
     * Stays null until a radio button is clicked. If it is still null when OK is pressed, the
     * saved preference is left unchanged.
     */
    Uri toneUri;
    public static RingtoneSelectorDialog getInstance(){
        RingtoneSelectorDialog dialog = new RingtoneSelectorDialog();
        Bundle args = new Bundle();
        args.putString("title","Title");
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View notificationDialog = inflater.inflate(R.layout.notification_tone,null);
        //Load available alarm tones
        final RadioGroup radioGroup = notificationDialog.findViewById(R.id.notificationRadioGroup);
        // If no tones are returned, the group stays empty, but OK and Cancel still work.
        Uri[] toneArray = SettingsActivity.getAlarmTones(getActivity());

        if(toneArray!=null){
            //Add radio buttons for each tone in the group
            for(final Uri tone : toneArray){
                final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(),tone);
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(ringtone.getTitle(getActivity()));
                // Each listener keeps its own tone and URI. A click therefore plays and selects
                // exactly the button pressed.
                //On tone click, play it
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Stop playing previous song
                        if(rt != null && rt.isPlaying()){
                            rt.stop();
                        }
                        //Play current song
                        rt = ringtone;
                        rt.play();
                        //Assign selected URI
                        toneUri = tone;
                    }
                });
                radioGroup.addView(radioButton);
            }
        }
        //On Ok button click get settings file and save it as user's preferences, close on dialog
        final Button OkButton = notificationDialog.findViewById(R.id.notificationToneOkButton);
        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before dismissing, so the preview does not keep sounding
                // after the dialog closes.
                if(rt != null && rt.isPlaying()){
                    rt.stop();
                }
                //Get access to Notification Tone Shared Preferences
                SharedPreferences preferences = getContext().getSharedPreferences(SettingsActivity.NOTIFICATION_TONE_SHARED_PREF,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                //Only save when a tone was selected
                if(toneUri != null){
                    editor.putString(SettingsActivity.CURRENT_ALARM_TONE,toneUri.toString());
                }
                // apply writes asynchronously. With no tone selected, nothing is put, so the
                // editor commits no change.
                editor.apply();
                RingtoneSelectorDialog.this.dismiss();
            }
        });
       //On cancel button click close the dialog
        Button cancelButtton = notificationDialog.findViewById(R.id.notificationToneCancelButton);
        cancelButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the preview but leaves toneUri unsaved.
                if(rt != null && rt.isPlaying()){
                    rt.stop();
                }
                RingtoneSelectorDialog.this.dismiss();
            }
        });
        builder.setView(notificationDialog);
        builder.setMessage("Select Notification");
        return notificationDialog;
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
