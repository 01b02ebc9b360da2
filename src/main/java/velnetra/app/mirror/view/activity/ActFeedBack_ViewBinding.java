/*
 * Connects ActFeedBack's eight view fields to the views of a layout, then clears them again. The
 * constructor finds each view by id under source and stores it on the target. unbind drops the
 * target and nulls the same fields, so both lists must change together when a field is added or
 * removed.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

public class ActFeedBack_ViewBinding implements Unbinder {
  public ActFeedBack target;

  /**
   * Every lookup here is required. An absent id, or a view of another class, throws
   * IllegalStateException with the quoted field name in its message, so a layout missing any of
   * these ids fails at binding and not at first use.
   */
  public ActFeedBack_ViewBinding(ActFeedBack target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdtFeedbackDetail = Utils.findRequiredViewAsType(source, R.id.edtFeedbackDetail, "field 'mEdtFeedbackDetail'", EditText.class);
    target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
    target.mBtnAddScreenshot = Utils.findRequiredViewAsType(source, R.id.btnAddScreenshot, "field 'mBtnAddScreenshot'", ImageButton.class);
    target.mRcScreenshot = Utils.findRequiredViewAsType(source, R.id.rcScreenshot, "field 'mRcScreenshot'", RecyclerView.class);
    target.mLayoutRadioError = Utils.findRequiredViewAsType(source, R.id.layoutRadioError, "field 'mLayoutRadioError'", ViewGroup.class);
    target.mRdYes = Utils.findRequiredViewAsType(source, R.id.rdYes, "field 'mRdYes'", AppCompatRadioButton.class);
    target.mRdNo = Utils.findRequiredViewAsType(source, R.id.rdNo, "field 'mRdNo'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    ActFeedBack target = this.target;
    // unbind may run once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdtFeedbackDetail = null;
    target.mEdtEmail = null;
    target.mBtnAddScreenshot = null;
    target.mRcScreenshot = null;
    target.mLayoutRadioError = null;
    target.mRdYes = null;
    target.mRdNo = null;
  }
}
