/*
 * Builds the home screen in one pass of onCreate: a full-screen window whose action bar shows only
 * a centred custom title, controls that start the other activities through opens, and a
 * notifications control that swaps a WeedNot fragment into main_container. titleView is kept in a
 * field so setToolbarTitle can change the title later. After everything is wired, an openURL extra
 * in the launching intent is handed to whatever app views that address.
 */
package lorvelin.allpa.per;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Main screen: one control each for the tasks, recharge, history and team screens, and one that
 * shows the notifications in this screen's container. An "openURL" extra is opened as an address.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The custom action bar view; setToolbarTitle writes to it, so it needs onCreate to have run
     * first.
     */
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        titleView = new TextView(getApplicationContext());
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleView.setText("Weed Wallpaper");
        titleView.setTextColor(Color.BLACK);
        // The font is read from assets on every onCreate, and createFromAsset throws if that file
        // is missing.
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "Kristen-ITC_27069.ttf"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(25);
        // Showing only the custom view hides the default title and home elements, leaving
        // titleView as the whole bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleView);

        opens(R.id.main_tasks, WeedGame.class);
        opens(R.id.main_recharge, WeedReq.class);
        opens(R.id.main_history, WeedHistory.class);
        opens(R.id.main_team, WeedTeamName.class);
        findViewById(R.id.main_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new WeedNot, and replace drops whatever fragment the
                // container held. commit is carried out later on the main thread, not at once, so
                // the fragment can only be found after the loop has run.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new WeedNot()).commit();
            }
        });

        // Checked after all setup, so the home screen is ready behind the opened address; without
        // the extra nothing is launched.
        String openUrl = getIntent().getStringExtra("openURL");
        if (openUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
        }
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Binds one control to starting one activity class; screen is final so the anonymous listener
     * can capture it.
     */
    private void opens(int controlId, final Class<?> screen) {
        findViewById(controlId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
