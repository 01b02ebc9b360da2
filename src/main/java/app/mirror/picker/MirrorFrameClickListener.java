/*
 * Handles a tap on a mirror frame. When the adapter is locked, any frame but position 0 only shows
 * a centered long toast asking the user to watch a video. Otherwise, if the adapter has a listener
 * and the tap passes the fast-click check, it stores the position, marks the activity when
 * position is above 0, and finishes the frames screen. The listener must be a FramesListener,
 * whose activity supplies the toast helper and the screen to close.
 */
package app.mirror.picker;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import common.utils.ImageUtils;
import app.listener.FramesListener;
import app.analytics.AnalyticsEvents;
import app.util.ToastHelper;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMirrorFrames;

public class MirrorFrameClickListener implements View.OnClickListener {

    public final MirrorFrameAdapter adapter;
    public final int position;

    public MirrorFrameClickListener(MirrorFrameAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Position 0 is never blocked, so the first frame is always selectable while locked.
        if (adapter.locked && position != 0) {
            MirrorFrameAdapter.OnFrameSelectListener listener = adapter.listener;
            if (listener != null) {
                FramesListener framesListener = (FramesListener) listener;
                if (!ImageUtils.isFastClick(null)) {
                    ActMirrorFrames activity = framesListener.activity;
                    ToastHelper toastHelper = activity.toastHelper;
                    String message = activity.getString(R.string.msg_view_video_to_active_mirror_frames);
                    // The previous toast is cancelled first so repeated taps replace the message
                    // instead of queuing copies; toastHelper.toast must already be non-null here.
                    toastHelper.toast.cancel();
                    // The application context lets the toast outlive the activity that created it.
                    toastHelper.toast = new Toast(toastHelper.context.getApplicationContext());
                    toastHelper.toast.setView(toastHelper.createToastView(message));
                    toastHelper.toast.setDuration(Toast.LENGTH_LONG);
                    toastHelper.toast.setGravity(Gravity.CENTER, 0, 0);
                    toastHelper.toast.show();
                }
            }
            // A locked tap ends here whether or not a toast was shown.
            return;
        }

        MirrorFrameAdapter.OnFrameSelectListener listener = adapter.listener;
        if (listener != null) {
            FramesListener framesListener = (FramesListener) listener;
            try {
                if (!ImageUtils.isFastClick(null)) {
                    // Only positions above 0 set isDoneWatchAdsVideo; choosing frame 0 leaves it
                    // as it was.
                    if (position > 0) {
                        framesListener.activity.isDoneWatchAdsVideo = true;
                    }
                    // The saved index is read back elsewhere under this key, so it follows the
                    // order of the frame resources.
                    AnalyticsEvents.putInt(framesListener.activity, "KEY_MIRROR_FRAME_SELECTED_INDEX", position);
                    // Closing the screen right after saving is how the selection is returned.
                    ActMirrorFrames.finishScreen(framesListener.activity);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
