/*
 * Looks up the settings screen's two required text views under a given root view and stores them
 * in the target activity's fields, then clears those fields on unbind. unbind() works once; a
 * second call finds target already null and throws IllegalStateException.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

public class ActSettings_ViewBinding implements Unbinder {
  public ActSettings target;

  public ActSettings_ViewBinding(ActSettings target, View source) {
    this.target = target;

    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tvPrivacyPolicy, "field 'tvPrivacyPolicy'", TextView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'mTvAppName'", TextView.class);
  }

  @Override
  public void unbind() {
    ActSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrivacyPolicy = null;
    target.mTvAppName = null;
  }
}
