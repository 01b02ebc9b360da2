package app.listener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import velnetra.app.mirror.view.activity.ActMain;

/**
 * Completion callback bound to the main activity. A successful task needs no action here.
 */
public class TaskCompleteListener implements OnCompleteListener<e.c.d.u.d_2> {

    public final ActMain activity;

    public TaskCompleteListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<e.c.d.u.d_2> task) {
        if (!task.isSuccessful()) {
            task.getException();
        }
    }
}
