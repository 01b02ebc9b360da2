/*
 * Binds rcFrames and btnRequestNewFrame into ActMirrorFrames and clears both in unbind. Either
 * lookup throws if its id is missing or its view is another class.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

public class ActMirrorFrames_ViewBinding implements Unbinder {
  public ActMirrorFrames target;

  public ActMirrorFrames_ViewBinding(ActMirrorFrames target, View source) {
    this.target = target;

    target.mRcFrames = Utils.findRequiredViewAsType(source, R.id.rcFrames, "field 'mRcFrames'", RecyclerView.class);
    target.mBtnRequestNewFrame = Utils.findRequiredViewAsType(source, R.id.btnRequestNewFrame, "field 'mBtnRequestNewFrame'", Button.class);
  }

  @Override
  public void unbind() {
    ActMirrorFrames target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcFrames = null;
    target.mBtnRequestNewFrame = null;
  }
}
