/*
 * Home-screen widget whose icon opens the splash screen. onUpdate gives each widget a broadcast
 * PendingIntent aimed back at this provider with the action "ACTION_CLICK". onReceive catches that
 * action and starts ActSplash.
 */
package velnetra.app.mirror.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActSplash;

public class MirrorWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles the standard widget broadcasts, including dispatching update
        // broadcasts to onUpdate.
        super.onReceive(context, intent);

        try {
            if ("ACTION_CLICK".equals(intent.getAction())) {
                Intent i = new Intent(context, ActSplash.class);
                // The context is not an activity, so NEW_TASK is required to start an activity
                // from it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Errors are caught per widget, so one failed update does not stop the rest.
            try {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

                Intent intent = new Intent(context, MirrorWidgetProvider.class);
                intent.setAction("ACTION_CLICK");

                // Every widget uses request code 0 and an equal intent, so all share one
                // PendingIntent, and FLAG_UPDATE_CURRENT updates that existing one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                remoteViews.setOnClickPendingIntent(R.id.widgetIcon, pendingIntent);

                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }  catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
