package com.quaberio.cn1diloti;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quaberio.cn1diloti.util.MyAppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_screen);

        // Update the version info from the PackageManager
        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);

        // If the package lookup throws, version stays empty, so the text view is cleared instead
        // of showing a version line.
        String version = "";
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "Version " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // ignore
        }

        versionTextView.setText(version);

        // Take the year from a fixed build timestamp
        Date timestamp = new Date(1499124243824L);
        // SimpleDateFormat uses the device's default time zone, so the year is whatever that zone
        // gives for the fixed instant.
        DateFormat sdf = new SimpleDateFormat("yyyy");
        String yearString = sdf.format(timestamp);

        TextView copyrightTextView = (TextView) findViewById(R.id.copyrightTextView);
        copyrightTextView.setText("Copyright " + yearString + ", Sample Studio Inc.\nAlex Example");



    }
}
