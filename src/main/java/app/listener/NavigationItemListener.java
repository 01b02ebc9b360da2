package app.listener;

import com.google.android.material.navigation.NavigationView;

import velnetra.app.mirror.view.activity.ActMain;

/**
 * Keeps a reference to the main activity and declares no members of its own.
 */
public class NavigationItemListener implements NavigationView.b_2 {

    public final ActMain activity;

    public NavigationItemListener(ActMain activity) {
        this.activity = activity;
    }
}
