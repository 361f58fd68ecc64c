/*
 * Binds the activity_confirma_mae layout: three option buttons, an image, a progress bar and two
 * text views, each looked up once and kept in a final field. The inflate overloads build the tree
 * and delegate to bind, which checks every required child and either returns a complete holder or
 * throws. homeapp and getRoot both refer to the root ConstraintLayout.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;

/**
 * Classe para interação com os elementos da activity_confirma_mae
 */
public final class ActivityConfirmaMaeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btOptMae1;

  @NonNull
  public final Button btOptMae2;

  @NonNull
  public final Button btOptMae3;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  /**
   * Only bind calls this, and only after it has found each argument.
   */
  private ActivityConfirmaMaeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btOptMae1, @NonNull Button btOptMae2, @NonNull Button btOptMae3,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView textView4, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btOptMae1 = btOptMae1;
    this.btOptMae2 = btOptMae2;
    this.btOptMae3 = btOptMae3;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmaMaeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes get no LayoutParams and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmaMaeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the root itself rather than parent, and
    // attaching is done manually afterwards. Passing attachToParent true with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_confirma_mae, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmaMaeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a missing child breaks out with id still set to the ID just tried, so the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.btOptMae1;
      // The lookup is generic, so if the view under this ID is not a Button the assignment throws
      // ClassCastException instead of producing null.
      Button btOptMae1 = ViewBindings.findChildViewById(rootView, id);
      if (btOptMae1 == null) {
        break missingId;
      }

      id = R.id.btOptMae2;
      Button btOptMae2 = ViewBindings.findChildViewById(rootView, id);
      if (btOptMae2 == null) {
        break missingId;
      }

      id = R.id.btOptMae3;
      Button btOptMae3 = ViewBindings.findChildViewById(rootView, id);
      if (btOptMae3 == null) {
        break missingId;
      }

      // homeapp is the root view, not a searched child, so it can never lead to the missing-ID
      // path.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      return new ActivityConfirmaMaeBinding((ConstraintLayout) rootView, btOptMae1, btOptMae2,
          btOptMae3, homeapp, imageView, progressBar, textView4, textView5);
    }
    // This is reached only through a break. For example, if btOptMae2 is absent, id is
    // R.id.btOptMae2 and the message ends with id/btOptMae2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
