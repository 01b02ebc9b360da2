/*
 * Completion callback for a Firebase Auth task that yields an AuthResult; only the failure branch
 * looks further into the task, and it fetches the task's exception there.
 */
package app.listener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import velnetra.app.mirror.view.activity.ActMain;

public class TaskCompleteListener implements OnCompleteListener<AuthResult> {

    public final ActMain activity;

    public TaskCompleteListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            task.getException();
        }
    }
}
