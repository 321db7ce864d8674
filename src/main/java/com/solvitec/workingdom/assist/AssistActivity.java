package com.solvitec.workingdom.assist;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;


/**
 * "Assist" / business services screen, opened from the account tab and from the home quick link
 * (SOURCE "QUICK"). Nothing in the app supplies its content; it shows its title and a back arrow.
 */
public class AssistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_assist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getResources().getString(R.string.txtAssist));
    }
}
