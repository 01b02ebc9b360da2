/*
 * Binds four view fields of ActRequestNewFrame by id and nulls them again in unbind. Every lookup
 * is required, so a missing id or a view of another class throws IllegalStateException naming the
 * field.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

public class ActRequestNewFrame_ViewBinding implements Unbinder {
  public ActRequestNewFrame target;

  public ActRequestNewFrame_ViewBinding(ActRequestNewFrame target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The layout id is spelled edtMassage while the field is mEdtMessage. The lookup has to use
    // the id exactly as R defines it.
    target.mEdtMessage = Utils.findRequiredViewAsType(source, R.id.edtMassage, "field 'mEdtMessage'", EditText.class);
    target.mBtnAddImage = Utils.findRequiredViewAsType(source, R.id.btnAddImage, "field 'mBtnAddImage'", ImageButton.class);
    target.mRcListImage = Utils.findRequiredViewAsType(source, R.id.rcListImage, "field 'mRcListImage'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActRequestNewFrame target = this.target;
    // unbind is allowed once. The target is cleared before the four fields are nulled, so a repeat
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdtMessage = null;
    target.mBtnAddImage = null;
    target.mRcListImage = null;
  }
}
