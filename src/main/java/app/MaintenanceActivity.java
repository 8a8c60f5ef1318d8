/*
 * Shows the maintenance layout and gives its close image a ScreenClickListener that receives this
 * activity; nothing else happens here.
 */
package app;

import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.material.datepicker.ScreenClickListener;

import base.BaseActivity;

import xyz.dorlevex.app.R;

public class MaintenanceActivity extends BaseActivity {
    public static final int UNUSED_FLAG = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        final ImageView exitBtn = findViewById(R.id.close_activity);
        exitBtn.setOnClickListener(new ScreenClickListener(15, this));
    }
}
