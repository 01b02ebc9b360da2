/*
 * Collects user feedback: onCreate picks a theme color, styles the toolbar and screenshot button,
 * reads the camera and preview size extras, and sets up the screenshot list. The add-screenshot
 * button opens an image picker whose results are added to ScreenshotAdapter. The send menu item
 * checks the form in order and shakes the first invalid part. A valid form's values are stored in
 * fields before FeedbackSubmitTask is started with this activity; onDestroy cancels that task.
 */
package velnetra.app.mirror.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import common.utils.ImageUtils;

import java.util.ArrayList;

import velnetra.app.mirror.R;

import app.analytics.AnalyticsEvents;
import app.listener.FeedbackSubmitTask;
import app.mirror.picker.ScreenshotAdapter;
import app.util.ToastHelper;

public class ActFeedBack extends AppCompatActivity implements View.OnClickListener {

    static {
        // Runs once when the class loads; enables vector drawables from resources on API 19 and
        // below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.rdYes)
    public AppCompatRadioButton mRdYes;
    @BindView(R.id.rdNo)
    public AppCompatRadioButton mRdNo;
    @BindView(R.id.rcScreenshot)
    public RecyclerView mRcScreenshot;
    @BindView(R.id.btnAddScreenshot)
    public ImageButton mBtnAddScreenshot;
    @BindView(R.id.edtFeedbackDetail)
    public EditText mEdtFeedbackDetail;
    @BindView(R.id.edtEmail)
    public EditText mEdtEmail;
    @BindView(R.id.layoutRadioError)
    public ViewGroup mLayoutRadioError;

    public int mThemeColor; //color theme
    public String mCameraSize; //camera size
    public String mPreviewSize; //preview size
    public String mFeedbackDetail; //feedback detail
    public String mEmail; //email address
    public boolean mIsYesChecked;
    public AsyncTask mSubmitTask;
    public ScreenshotAdapter mScreenshotAdapter;
    public ToastHelper mToastHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        ButterKnife.bind(this);
        // The default passed in also serves as a sentinel: when it comes back, no special color is
        // set, and the color is taken from the theme list instead.
        mThemeColor = AnalyticsEvents
                .getSpecialColor(this, -49023);

        if (mThemeColor == -49023) {
            //READ USER PREFERENCES
            final String[] colors = getResources().getStringArray(R.array.list_theme_color);
            final int savedThemeColorIndex = AnalyticsEvents.getThemeColorIndex(this);

            // An out-of-range saved index falls back to 0; for example, an index of 7 with 5
            // colors uses colors[0].
            final int currentThemeIndex = savedThemeColorIndex >= 0
                    && savedThemeColorIndex < colors.length ? savedThemeColorIndex : 0;

            mThemeColor = Color.parseColor(colors[currentThemeIndex]);
        }
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mThemeColor));
        mToastHelper = new ToastHelper(this);

        // These are null when the launching intent did not supply them.
        mCameraSize = getIntent().getStringExtra("EXTRA_CAMERA_SIZE");
        mPreviewSize = getIntent().getStringExtra("EXTRA_PREVIEW_SIZE");

        mBtnAddScreenshot.setOnClickListener(this);

        mScreenshotAdapter = new ScreenshotAdapter(this);
        mRcScreenshot.setAdapter(mScreenshotAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        mRcScreenshot.setLayoutManager(layoutManager);
        mRcScreenshot.setHasFixedSize(true);
        // Turning off nested scrolling lets the list scroll with its parent instead of on its own.
        mRcScreenshot.setNestedScrollingEnabled(false);

        try {
            final Drawable addPhotoDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_a_photo_black_24dp);
            // SRC_IN keeps the icon's shape but paints it fully in the theme color.
            addPhotoDrawable.setColorFilter(new PorterDuffColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN));
            Drawable[] layers = new Drawable[1];
            layers[0] = addPhotoDrawable;

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            mBtnAddScreenshot.setImageDrawable(layerDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (ImageUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnAddScreenshot:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // With multiple selection the picker may return the images as ClipData rather than
                // a single data Uri, which onActivityResult handles.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 must match the request code passed to startActivityForResult in onClick.
        if (resultCode == RESULT_OK && requestCode == 102) {
            try {
                if (data != null) {
                    // ClipData is checked first because it carries a multi-image selection; a
                    // single pick comes back as getData.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        ArrayList<Uri> selectedImageUriList = new ArrayList<>();
                        int currentItem = 0;
                        while (currentItem < count) {
                            Uri imageUri = data.getClipData().getItemAt(currentItem).getUri();
                            selectedImageUriList.add(imageUri);
                            currentItem = currentItem + 1;
                        }
                        mScreenshotAdapter.addUris(selectedImageUriList);
                    } else if (data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        mScreenshotAdapter.addUri(selectedImageUri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_feedback, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubmitTask != null) {
            // Passing true lets the cancel interrupt the task's thread if the task is already
            // running.
            mSubmitTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_send) {
            boolean needToSubmitFeedback = true;

            // The checks run in order: a radio choice, then non-empty details, then a screenshot
            // when Yes is chosen. Each failure shakes its view and blocks submission.
            if (mRdYes.isChecked() || mRdNo.isChecked()) {
                mIsYesChecked = mRdYes.isChecked();

                if (!TextUtils.isEmpty(mEdtFeedbackDetail.getText())) {
                    mFeedbackDetail = mEdtFeedbackDetail.getText().toString();

                    try {
                        if (getCurrentFocus() != null) {
                            // hide keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Answering yes requires at least one screenshot
                    if (mRdYes.isChecked() && mScreenshotAdapter.getItemCount() <= 0) {
                        mBtnAddScreenshot.startAnimation(createShakeAnimation());
                        mToastHelper.showToast(getString(R.string.act_feedback_add_screen_shot_message));
                        needToSubmitFeedback = false;
                    } else if (!TextUtils.isEmpty(mEdtEmail.getText())) {
                        mEmail = mEdtEmail.getText().toString();
                    }
                } else {
                    needToSubmitFeedback = false;
                    mEdtFeedbackDetail.startAnimation(createShakeAnimation());
                }
            } else {
                needToSubmitFeedback = false;
                mLayoutRadioError.startAnimation(createShakeAnimation());
            }

            if (needToSubmitFeedback) {
                try {
                    // The task is kept in mSubmitTask so that onDestroy can cancel it.
                    mSubmitTask = new FeedbackSubmitTask(this)
                            .execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // The send item is reported as handled even when validation blocked the submission.
        return true;
    }

    public TranslateAnimation createShakeAnimation() {
        // The Y offset is 20 times the interpolator value, which ranges from -1 to 1. Seven cycles
        // in 1000 ms move the view between -20 and +20 pixels seven times.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 20.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new CycleInterpolator(7.0f));
        return translateAnimation;
    }
}
