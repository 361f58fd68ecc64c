/*
 * Gives typed access to the activity_error_door layout: the capture and tentar buttons, an image
 * and a text view, plus the root ConstraintLayout as homeapp. Inflating goes through bind, which
 * looks up each required child in turn and throws with the name of the first one absent. A binding
 * that is returned therefore has every field set.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;

/**
 * Classe para interação com os elementos da activity_error_door
 */
public final class ActivityErrorDoorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button capture;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button tentar;

  @NonNull
  public final TextView textViewText1;

  /**
   * Called only from bind, once all four children have been found.
   */
  private ActivityErrorDoorBinding(@NonNull ConstraintLayout rootView, @NonNull Button capture,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView, @NonNull Button tentar,
      @NonNull TextView textViewText1) {
    this.rootView = rootView;
    this.capture = capture;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.tentar = tentar;
    this.textViewText1 = textViewText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorDoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the layout root. Attaching, when asked for,
    // is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_error_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorDoorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, which lets the code after this block
    // report which view was missing.
    missingId: {
      id = R.id.capture;
      Button capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      // Casts the root itself; a root of another type throws ClassCastException instead of the
      // missing-view exception.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tentar;
      Button tentar = ViewBindings.findChildViewById(rootView, id);
      if (tentar == null) {
        break missingId;
      }

      id = R.id.textViewText1;
      TextView textViewText1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText1 == null) {
        break missingId;
      }

      return new ActivityErrorDoorBinding((ConstraintLayout) rootView, capture, homeapp, imageView,
          tentar, textViewText1);
    }
    // For instance, if capture and imageView are found but tentar is not, id is R.id.tentar and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
