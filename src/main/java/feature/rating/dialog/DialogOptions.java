/*
 * Plain settings holder with public fields. ActMain fills it and reads it when it builds the
 * rating dialog, and OkClickListener later reads appTitle from it.
 */
package feature.rating.dialog;

/**
 * How the rating dialog looks; ActMain reads these while it builds the dialog.
 */
public class DialogOptions {

    /**
     * true shows the rating bar with OK and Exit; false shows the store question with Later, No
     * thanks and Rate it now.
     */
    public boolean showRatingLayout = true;
    /**
     * By default, back or an outside tap does not close the dialog.
     */
    public boolean cancelable = false;
    /**
     * -1 means no color was set.
     */
    public int color = -1;
    /**
     * Fills the %s in the dialog titles.
     */
    public String appTitle;
    /**
     * May stay null; every click listener checks for null before reporting.
     */
    public RatingDialogListener listener;
}
