package app.listener;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import velnetra.app.mirror.view.activity.ActMain;

/**
 * Records the tapped drawer item and closes the drawer; DrawerStateListener runs the item once
 * the drawer has closed.
 */
public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    public final ActMain activity;

    public NavigationItemListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        activity.selectedNavItemId = item.getItemId();
        activity.closeDrawer();
        return true;
    }
}
