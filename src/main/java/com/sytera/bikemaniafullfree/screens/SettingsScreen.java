/*
 * Shows two seek bars and a check box, fills them from the "Settings" preferences, then writes all
 * three back whenever any of them changes. Volume and sensitivity are kept as floats from 0 to 1
 * and shown as bar progress from 0 to 100. The order in onCreate matters: the views are filled
 * before the listeners are attached.
 */
package com.sytera.bikemaniafullfree.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.sytera.bikemaniafullfree.R;

/**
 * Volume, sensitivity (0 to 1) and ghost, stored in the "Settings" preferences as soon as they change.
 */
public class SettingsScreen extends Activity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private SharedPreferences settings;
    private SeekBar volume, sensitivity;
    private CheckBox ghost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        settings = getSharedPreferences("Settings", 0);
        volume = (SeekBar) findViewById(R.id.volume);
        sensitivity = (SeekBar) findViewById(R.id.sensitivity);
        ghost = (CheckBox) findViewById(R.id.ghost);
        // The stored fraction is scaled to bar progress and rounded, so 0.29 gives 29 instead of
        // truncating 28.999 to 28; 0.5 is used when nothing is stored yet.
        volume.setProgress(Math.round(settings.getFloat("volume", 0.5f) * 100));
        sensitivity.setProgress(Math.round(settings.getFloat("sensitivity", 0.5f) * 100));
        ghost.setChecked(settings.getBoolean("ghost", true));
        // Listeners are attached only after the initial values are set, so filling the views does
        // not trigger save and write the defaults back.
        volume.setOnSeekBarChangeListener(this);
        sensitivity.setOnSeekBarChangeListener(this);
        ghost.setOnCheckedChangeListener(this);
    }

    public void back(View view) {
        finish();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        save();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        save();
    }

    /**
     * Writes every value whatever changed, dividing progress by 100; e.g. progress 75 stores 0.75.
     * commit writes at once, before returning.
     */
    private void save() {
        settings.edit()
                .putFloat("volume", volume.getProgress() / 100f)
                .putFloat("sensitivity", sensitivity.getProgress() / 100f)
                .putBoolean("ghost", ghost.isChecked())
                .commit();
    }
}
