package com.belrolia.oreo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gallator.app.R;

/**
 * The screen the download flow of Server_Activity ends on.
 */
public class Download_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
    }
}
