/*
 * Color picker screen. It fills a four-column grid from the theme color string array, with the
 * stored index marked, and wires taps through ColorsHolder. applyColorSelection is the static exit
 * path: it marks the stored index and returns RESULT_OK.
 */
package velnetra.app.mirror.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvents;
import app.listener.ColorsHolder;
import app.mirror.picker.ColorAdapter;

import velnetra.app.mirror.R;

/**
 * Lists the preset theme colors and marks the stored one. A tap stores its index (see
 * ColorClickListener) and closes the screen with RESULT_OK.
 */
public class ActColors extends AppCompatActivity {

    public ColorAdapter colorAdapter;

    /**
     * Marks the stored choice, then finishes with RESULT_OK.
     */
    public static void applyColorSelection(ActColors activity) {
        // The index is read back from storage, not taken from the tap, so the marked cell always
        // matches what was stored.
        activity.colorAdapter.selectedIndex = AnalyticsEvents.getThemeColorIndex(activity);
        activity.colorAdapter.notifyDataSetChanged();
        // The result is set before finish; ActMain only sees RESULT_OK when it started this screen
        // for a result.
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colors);

        // The initial selection comes from the same store as applyColorSelection, so the grid
        // opens with the current color marked.
        colorAdapter = new ColorAdapter(this, getResources().getStringArray(R.array.list_theme_color),
                AnalyticsEvents.getThemeColorIndex(this));
        colorAdapter.listener = new ColorsHolder(this);
        RecyclerView rcColors = findViewById(R.id.rcColors);
        // Four cells per row, so each row shows four adjacent entries of the array.
        rcColors.setLayoutManager(new GridLayoutManager(this, 4));
        rcColors.setAdapter(colorAdapter);
    }
}
