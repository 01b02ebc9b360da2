package app.listener;

import app.mirror.picker.MirrorFrameAdapter;
import velnetra.app.mirror.view.activity.ActMirrorFrames;

public class FramesListener implements MirrorFrameAdapter.OnFrameSelectListener {

    public final ActMirrorFrames frames;

    public FramesListener(ActMirrorFrames frames) {
        this.frames = frames;
    }
}
