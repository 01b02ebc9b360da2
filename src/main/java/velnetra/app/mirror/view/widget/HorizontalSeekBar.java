/*
 * A seek bar that only forwards the three standard view constructors, so it behaves exactly like
 * AppCompatSeekBar.
 */
package velnetra.app.mirror.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class HorizontalSeekBar extends AppCompatSeekBar {

    public HorizontalSeekBar(Context context) {
        super(context);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
