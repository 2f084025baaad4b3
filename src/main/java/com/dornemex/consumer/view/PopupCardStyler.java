/*
 * Applies the three colour sets a PopupCard can take. Each set writes the content background, the
 * content text colour, the action text colour and the action background through the card's
 * setters. All three share the same action colours, shamrock_03 text on white. They differ only in
 * content colours: white text on shamrock_03 or on hb_dark_red, or primary_text on white. Colours
 * are resolved from the card's own context.
 */
package com.dornemex.consumer.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;

public class PopupCardStyler {

  public static void setPositiveStyle(PopupCard popupCard) {
    Context context = popupCard.getContext();
    popupCard.setContentBackgroundColor(ContextCompat.getColor(context, R.color.shamrock_03));
    popupCard.setContentColor(ContextCompat.getColor(context, R.color.white));
    popupCard.setActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
    popupCard.setActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
  }

  public static void setNegativeStyle(PopupCard popupCard) {
    Context context = popupCard.getContext();
    popupCard.setContentBackgroundColor(ContextCompat.getColor(context, R.color.hb_dark_red));
    popupCard.setContentColor(ContextCompat.getColor(context, R.color.white));
    popupCard.setActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
    popupCard.setActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
  }

  public static void setNeutralStyle(PopupCard popupCard) {
    Context context = popupCard.getContext();
    popupCard.setContentBackgroundColor(ContextCompat.getColor(context, R.color.white));
    popupCard.setContentColor(ContextCompat.getColor(context, R.color.primary_text));
    popupCard.setActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
    popupCard.setActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
  }
}
