/*
 * Frame-selection listener for MirrorFrameAdapter that holds the ActMirrorFrames screen it serves.
 */
package app.listener;

import app.mirror.picker.MirrorFrameAdapter;
import velnetra.app.mirror.view.activity.ActMirrorFrames;

public class FramesListener implements MirrorFrameAdapter.OnFrameSelectListener {

    public final ActMirrorFrames activity;

    public FramesListener(ActMirrorFrames activity) {
        this.activity = activity;
    }
}
