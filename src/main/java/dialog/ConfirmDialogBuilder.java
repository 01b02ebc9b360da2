/*
 * Builds a custom alert dialog from public fields the caller sets, then shows it when show() is
 * called. show() inflates one layout and hides any title, message or button section whose text is
 * empty. It applies optional typefaces and a button color, wires both buttons to dismiss the
 * dialog and report through the listener fields and the DialogCallback, then shows the dialog and
 * sizes its window. Most fields are read once inside show(). The two click listeners and callback
 * are read again at click time, so changing them after show() affects the next click.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lib.ui.dialog.R;

public class ConfirmDialogBuilder {

    public Context context;
    public String title, message, positiveText, negativeText;
    public View.OnClickListener positiveListener, negativeListener;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Passed to setCancelable, so false keeps the back key from dismissing the dialog.
     */
    public boolean cancelable = true;
    public DialogCallback callback;
    public Typeface titleTypeface, messageTypeface;
    /**
     * A value of 0 is treated as unset, and then the positive button keeps its layout color.
     */
    public int buttonTextColor;
    /**
     * Only controls visibility; the checkbox state is still read and passed to the callback on
     * every click, even when hidden.
     */
    public boolean showRememberSelection = false;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Dialog);

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent root because the builder, not a parent view, places this view in
        // the dialog.
        final View view = inflater.inflate(R.layout.dialog, null);
        builder.setView(view);
        builder.setCancelable(cancelable);

        final Button positiveButton = view.findViewById(R.id.btn1);
        final Button negativeButton = view.findViewById(R.id.btn2);
        final CheckBox rememberCheckBox = view.findViewById(R.id.cbRememberSelection);

        ViewGroup titleLayout = view.findViewById(R.id.layoutTitle);
        ViewGroup messageLayout = view.findViewById(R.id.layoutMessage);

        TextView titleTV = view.findViewById(R.id.title);
        TextView messageTV = view.findViewById(R.id.message);
        ImageView iconIV = view.findViewById(R.id.imgIcon);
        TextView tvRememberSelectionExplain = view.findViewById(R.id.tvRememberSelectionExplain);

        // A null or empty title hides the whole title section, not just the text view.
        if(!TextUtils.isEmpty(this.title)) {
            titleTV.setText(this.title);
        }else {
            titleLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(this.message)) {
            String msg = this.message;
            // The message is parsed as HTML, so "<b>Delete</b>" shows bold text; N and later need
            // the mode argument, older versions only have the one-argument form.
            messageTV.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(msg,Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(msg));
        }else {
            messageLayout.setVisibility(View.GONE);
        }

        // A button with empty text is hidden but still gets its click listener below.
        if(!TextUtils.isEmpty(this.positiveText)) {
            positiveButton.setText(this.positiveText);
        }else {
            positiveButton.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(this.negativeText)) {
            negativeButton.setText(this.negativeText);
        }else {
            negativeButton.setVisibility(View.GONE);
        }

        if(this.titleTypeface == null) {
            String titleFontPath = null;
            if(!TextUtils.isEmpty(titleFontPath)) {
                this.titleTypeface = Typeface.createFromAsset(this.context.getAssets(), titleFontPath);
            }
        }

        if(this.messageTypeface == null) {
            String messageFontPath = null;
            if(!TextUtils.isEmpty(messageFontPath)) {
                this.messageTypeface = Typeface.createFromAsset(this.context.getAssets(), messageFontPath);
            }
        }

        if(this.titleTypeface != null) {
            titleTV.setTypeface(this.titleTypeface);
        }
        // The message typeface also applies to both buttons, so they match the body text.
        if(this.messageTypeface != null) {
            messageTV.setTypeface(this.messageTypeface);
            positiveButton.setTypeface(this.messageTypeface);
            negativeButton.setTypeface(this.messageTypeface);
        }

        if(this.buttonTextColor != 0) {
            positiveButton.setTextColor(this.buttonTextColor);
        }

        if(showRememberSelection) {

            String rememberSelection = null;
            if(!TextUtils.isEmpty(rememberSelection)) {
                rememberCheckBox.setText(rememberSelection);
            }

            String rememberSelectionExplain = null;
            if(!TextUtils.isEmpty(rememberSelectionExplain)) {
                tvRememberSelectionExplain.setText(rememberSelectionExplain);
            }

            rememberCheckBox.setVisibility(View.VISIBLE);
            tvRememberSelectionExplain.setVisibility(View.VISIBLE);
        }else {
            rememberCheckBox.setVisibility(View.GONE);
            tvRememberSelectionExplain.setVisibility(View.GONE);
        }

        // Created before the click listeners are set so that each handler can capture this dialog
        // and dismiss it.
        final AlertDialog dialog = builder.create();

        if(positiveButton != null) {
            // On click: dismiss, run the caller's listener, detach this handler so further taps do
            // nothing, then report button 1 with the checkbox state.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    positiveButton.setOnClickListener(null);

                    if(callback != null) {
                        callback.onButtonClick(rememberCheckBox.isChecked(), 1);
                    }
                }
            });
        }

        if(negativeButton != null) {
            // Same order as the positive button, reporting button 2.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    negativeButton.setOnClickListener(null);

                    if(callback != null) {
                        callback.onButtonClick(rememberCheckBox.isChecked(), 2);
                    }
                }
            });
        }

        if(this.dismissListener != null) {
            dialog.setOnDismissListener(this.dismissListener);
        }

        dialog.show();

        Window window = dialog.getWindow();

        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        double screenWidth = displayMetrics.widthPixels;
        // Width is 90% of the screen capped at 400 dp; for a 1080 px screen at density 2.625 that
        // is 972 against 1050, so 972 px, while a 1600 px screen at density 2 gets 800 px.
        int dialogWidth = (int) (screenWidth * 0.9);
        float maxWidth = 400*displayMetrics.density;
        int cappedWidth = dialogWidth > maxWidth ? (int) maxWidth : dialogWidth;
        // Applied after show() so it acts on the window the dialog has set up; the height follows
        // the content.
        window.setLayout(cappedWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
}
