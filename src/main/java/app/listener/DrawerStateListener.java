package app.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import velnetra.app.mirror.view.activity.ActMain;

public class DrawerStateListener implements DrawerLayout.e_2 {

    public final ActMain activity;

    public DrawerStateListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view, float slideOffset) {}

    @Override
    public void a(int newState) {}

    @Override
    public void a(View view) {
        // Clears any earlier selection.
        activity.selectedNavItemId = 0;
    }

    @Override
    public void b(View view) {
        // Do handle navigation here
        ActMain.handleNavigationItem(activity);
        // Reset after handling, so the same item is not handled again on the next b call.
        activity.selectedNavItemId = 0;
    }
}
