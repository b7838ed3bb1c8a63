/*
 * Shows the language list; a tap on any row opens Server_Activity and closes this screen. The
 * position of the chosen row is not passed on.
 */
package com.belrolia.oreo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallator.app.R;

/**
 * The screen before Server_Activity: it lists the languages, and picking one opens the servers.
 */
public class Language_Selection_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ListView languages = findViewById(R.id.language_list);
        languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Language_Selection_Activity.this, Server_Activity.class));
                // Finishing takes this screen off the back stack, so Back in Server_Activity
                // cannot fall through to it; ServerFlowTest shows that Server_Activity starts it
                // again itself.
                finish();
            }
        });
    }
}
