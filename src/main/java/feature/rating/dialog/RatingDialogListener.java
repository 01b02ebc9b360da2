/*
 * Callback through which the rating dialog reports how it ended.
 */
package feature.rating.dialog;

/**
 * Told when the rating dialog ends: the stars of a low rating given in the app (below
 * AppRate.HIGH_RATING), AppRate.HIGH_RATING when the user goes to rate on the store, or
 * AppRate.NO_RATING when the dialog is left otherwise (Exit, Later, No thanks).
 */
public interface RatingDialogListener {

    /**
     * Called once, after the dialog has been dismissed.
     */
    void onRate(int rate);
}
