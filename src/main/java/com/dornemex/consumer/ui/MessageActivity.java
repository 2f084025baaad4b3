/*
 * Shows a single message screen made of an image, a title and a description that the caller passes
 * as Intent extras, and closes on either of two buttons. buildIntent packs the three values under
 * the PARAM_ keys. onCreate inflates the layout, binds the views with ButterKnife and then calls
 * render, which reads the extras back into the views. The bind has to come first because the view
 * fields stay null until ButterKnife fills them.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.core.google.guava.compact.base.Preconditions;

public class MessageActivity extends Activity {

  public static final String PARAM_IMAGE = "PARAM_IMAGE";
  public static final String PARAM_MESSAGE_TITLE = "PARAM_MESSAGE_TITLE";
  public static final String PARAM_MESSAGE_DESCRIPTION = "PARAM_MESSAGE_DESCRIPTION";

  @BindView(R.id.imageview) ImageView imageView;
  @BindView(R.id.title) TextView txtTitle;
  @BindView(R.id.description) TextView txtDescription;

  /**
   * Builds the only Intent layout render understands; the image must be a non-zero drawable
   * resource id.
   */
  public static Intent buildIntent(Context context, @DrawableRes int image, String title, String description) {
    Intent intent = new Intent(context, MessageActivity.class);
    intent.putExtra(PARAM_IMAGE, image);
    intent.putExtra(PARAM_MESSAGE_TITLE, title);
    intent.putExtra(PARAM_MESSAGE_DESCRIPTION, description);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);

    ButterKnife.bind(this);

    this.render();
  }

  public void render() {
    // A missing extra reads as 0, so an omitted image and an explicit 0 both fail the check below
    // with IllegalArgumentException before any view is touched.
    int imageResId = getIntent().getIntExtra(PARAM_IMAGE, 0);
    Preconditions.checkArgument(imageResId != 0, "Image source cannot be null when calling this activity");
    String title = getIntent().getStringExtra(PARAM_MESSAGE_TITLE);
    Preconditions.checkNotNull(title, "Title cannot be null when calling this activity");
    String description = getIntent().getStringExtra(PARAM_MESSAGE_DESCRIPTION);
    Preconditions.checkNotNull(title, "Description cannot be null when calling this activity");

    imageView.setImageResource(imageResId);
    txtTitle.setText(title);
    txtDescription.setText(description);
  }

  /**
   * Both the OK button and the close control route here, so either one just finishes the activity.
   */
  @OnClick({R.id.btn_ok, R.id.close})
  public void onClickOk(View v){
    finish();
  }
}
