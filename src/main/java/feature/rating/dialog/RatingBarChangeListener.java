/*
 * Rating bar listener for the star layout. It updates the message for the chosen star count and
 * enables OK only when at least one star is set. Its effect on OK is what keeps OkClickListener
 * from running with zero stars.
 */
package feature.rating.dialog;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Shows the line for the chosen stars (texts holds one per star, 1 star = texts[0]) and enables OK
 * once at least one star is set.
 */
public class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final Button ok;
    public final TextView message;
    public final String[] texts;

    public RatingBarChangeListener(Button ok, TextView message, String[] texts) {
        this.ok = ok;
        this.message = message;
        this.texts = texts;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Fractions are dropped, so 2.5 stars select texts[1], the two-star line.
        int stars = (int) rating;
        if (stars > 0) {
            // texts must have at least as many entries as the bar has stars: with five stars, the
            // highest index read is texts[4].
            message.setText(texts[stars - 1]);
        }
        // At zero stars the old message stays and OK is disabled.
        ok.setEnabled(stars > 0);
    }
}
