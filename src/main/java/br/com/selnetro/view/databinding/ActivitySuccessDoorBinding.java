/*
 * Binds the activity_success_door layout. inflate creates the view tree and passes its root to
 * bind, which resolves the send-command button, the image, an ExoPlayer PlayerView and three texts
 * by id in a fixed order. bind either returns a binding holding them or throws, naming the first
 * missing id. The root also fills homeapp, so both fields refer to one ConstraintLayout.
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

import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivitySuccessDoorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSendCommand;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  /**
   * ExoPlayer's PlayerView, found under the layout id player_view; the binding only holds the view
   * and sets no player on it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  @NonNull
  public final TextView textViewText2;

  private ActivitySuccessDoorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSendCommand, @NonNull ConstraintLayout homeapp,
      @NonNull ImageView imageView, @NonNull PlayerView playerView,
      @NonNull TextView textViewText0, @NonNull TextView textViewText1,
      @NonNull TextView textViewText2) {
    this.rootView = rootView;
    this.buttonSendCommand = buttonSendCommand;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.playerView = playerView;
    this.textViewText0 = textViewText0;
    this.textViewText1 = textViewText1;
    this.textViewText2 = textViewText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuccessDoorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which gives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuccessDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. The root is added below only on request,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_success_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuccessDoorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent the error names the first
      // one, here buttonSendCommand before player_view.
      id = R.id.buttonSendCommand;
      Button buttonSendCommand = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendCommand == null) {
        break missingId;
      }

      // No lookup here: the root is cast to serve as homeapp, throwing ClassCastException if it is
      // another view type.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.textViewText0;
      TextView textViewText0 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText0 == null) {
        break missingId;
      }

      id = R.id.textViewText1;
      TextView textViewText1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText1 == null) {
        break missingId;
      }

      id = R.id.textViewText2;
      TextView textViewText2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText2 == null) {
        break missingId;
      }

      return new ActivitySuccessDoorBinding((ConstraintLayout) rootView, buttonSendCommand,
          homeapp, imageView, playerView, textViewText0, textViewText1, textViewText2);
    }
    // Converts the id left by the break into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
