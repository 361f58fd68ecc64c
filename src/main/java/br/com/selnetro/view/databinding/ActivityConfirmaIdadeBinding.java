/*
 * Wraps the activity_confirma_idade layout so callers get typed references to its three option
 * buttons, its image, its progress bar and its two text views without looking each one up. Both
 * inflate overloads end in bind, which resolves every required child once and stores them in final
 * fields. bind can also be called on a tree that already exists. The root ConstraintLayout is
 * exposed both by getRoot and as the homeapp field.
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
 * Classe para interação com os elementos da activity_confirma_idade
 */
public final class ActivityConfirmaIdadeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btOptIdade1;

  @NonNull
  public final Button btOptIdade2;

  @NonNull
  public final Button btOptIdade3;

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
   * Private, so bind is the only caller, and it passes each child only after finding it non-null.
   */
  private ActivityConfirmaIdadeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btOptIdade1, @NonNull Button btOptIdade2, @NonNull Button btOptIdade3,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView textView4, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btOptIdade1 = btOptIdade1;
    this.btOptIdade2 = btOptIdade2;
    this.btOptIdade3 = btOptIdade3;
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
  public static ActivityConfirmaIdadeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is left detached and gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmaIdadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root instead of parent, and that
    // root is what bind needs. Attaching is then done by addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_confirma_idade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmaIdadeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break therefore leaves id on the first
    // required view not found and skips the remaining lookups.
    missingId: {
      id = R.id.btOptIdade1;
      // findChildViewById is generic, so a view under this ID that is not a Button throws
      // ClassCastException at this assignment instead of taking the missing-view path.
      Button btOptIdade1 = ViewBindings.findChildViewById(rootView, id);
      if (btOptIdade1 == null) {
        break missingId;
      }

      id = R.id.btOptIdade2;
      Button btOptIdade2 = ViewBindings.findChildViewById(rootView, id);
      if (btOptIdade2 == null) {
        break missingId;
      }

      id = R.id.btOptIdade3;
      Button btOptIdade3 = ViewBindings.findChildViewById(rootView, id);
      if (btOptIdade3 == null) {
        break missingId;
      }

      // The root itself is used here, cast instead of searched; a root that is not a
      // ConstraintLayout throws ClassCastException.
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

      return new ActivityConfirmaIdadeBinding((ConstraintLayout) rootView, btOptIdade1, btOptIdade2,
          btOptIdade3, homeapp, imageView, progressBar, textView4, textView5);
    }
    // For example, if the first two buttons are found but the third is not, id is R.id.btOptIdade3
    // and the message ends with id/btOptIdade3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
