/*
 * Shows long-duration toasts built from a custom layout. It keeps the current Toast in a field, so
 * a new message replaces the old one and CancelToastRunnable can cancel it.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import velnetra.app.mirror.R;

/**
 * Show custom toast
 *
 */
public class ToastHelper {
    public Context context;

    public Toast toast;

    /**
     * Create an instance of {@link ToastHelper}.
     */
    public ToastHelper(Context context) {
        this.context = context;
        // Starts with an empty Toast, so showToast and CancelToastRunnable can call cancel before
        // any message has been shown.
        toast = new Toast(context);
    }

    /**
     * Show toast from String.
     * Example: {@code toastHelper.showToast("Hello World!")}.
     */
    public void showToast(String message) {
        // Cancels the previous toast first, so a new message replaces it instead of waiting behind
        // it.
        toast.cancel();

        toast = new Toast(context.getApplicationContext());
        toast.setView(createToastView(message));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public final View createToastView(String message) {
        // Inflates R.layout.toast with no parent. The layout must contain tvToastMessage for the
        // text to be set.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
        TextView tv = view.findViewById(R.id.tvToastMessage);
        tv.setText(message);
        return view;
    }
}
