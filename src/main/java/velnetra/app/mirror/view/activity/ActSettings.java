/*
 * Shows the settings screen. It makes the links in the privacy policy text clickable through
 * LinkMovementMethod and appends a fixed suffix to the app name. Clicks do nothing beyond the
 * double-click filter.
 */
package velnetra.app.mirror.view.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import common.utils.ImageUtils;

import velnetra.app.mirror.R;

public class ActSettings extends AppCompatActivity implements View.OnClickListener {

  @BindView(R.id.tvPrivacyPolicy)
  public TextView tvPrivacyPolicy;

  @BindView(R.id.tvAppName)
  public TextView mTvAppName;

  @Override
  public void onClick(View v) {
    // After the double-click check, no branch acts on any view.
    if (ImageUtils.isDoubleClick(v)) return;

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_settings);

    ButterKnife.bind(this);
    tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    // append adds to the text the layout gave the view. A recreated activity inflates fresh views,
    // so the suffix is not doubled.
    mTvAppName.append(" - v2024.02.15");
  }

  @Override
  public void finish() {
    super.finish();
  }
}
