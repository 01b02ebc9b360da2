package app.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import velnetra.app.mirror.view.activity.ActMain;

public class DrawerStateListener implements DrawerLayout.DrawerListener {

    public final ActMain activity;

    public DrawerStateListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {}

    @Override
    public void onDrawerStateChanged(int newState) {}

    @Override
    public void onDrawerOpened(View view) {
        // Clears any earlier selection.
        activity.selectedNavItemId = 0;
    }

    @Override
    public void onDrawerClosed(View view) {
        // Do handle navigation here
        ActMain.handleNavigationItemFor(activity);
        // Reset after handling, so the same item is not handled again on the next close.
        activity.selectedNavItemId = 0;
    }
}
