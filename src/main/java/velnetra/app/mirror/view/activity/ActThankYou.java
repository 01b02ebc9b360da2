/*
 * Final screen after the exit interstitial. It only shows its layout and closes on the first tap.
 */
package velnetra.app.mirror.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.app.mirror.R;

/**
 * Shown by ActMain after the exit interstitial: the thank-you text of the layout (tvThankYou). A
 * tap anywhere, like back, closes it.
 */
public class ActThankYou extends AppCompatActivity implements View.OnClickListener {

  @Override
  public void onClick(View v) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_thank_you);

    // The listener is set on the window's content frame, so a tap anywhere on the layout reaches
    // it unless a child view handles the click itself.
    findViewById(android.R.id.content).setOnClickListener(this);
  }
}
