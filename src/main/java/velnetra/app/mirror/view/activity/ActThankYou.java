package velnetra.app.mirror.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.app.mirror.R;

/**
 * Shown by ActMain after the exit interstitial. A tap, like back, closes it.
 */
public class ActThankYou extends AppCompatActivity implements View.OnClickListener {

  public TextView tvThankYou;

  @Override
  public void onClick(View v) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_thank_you);

    tvThankYou = findViewById(R.id.tvThankYou);
    tvThankYou.setText(getString(R.string.thank_you_very_much) + "\n" + getString(R.string.we_love_you));
    tvThankYou.setOnClickListener(this);
  }
}
