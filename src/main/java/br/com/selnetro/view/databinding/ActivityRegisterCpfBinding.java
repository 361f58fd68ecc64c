/*
 * Holds typed references to the activity_register_cpf layout: the cancel and confirm buttons, the
 * CPF EditText, an image, a KeyboardService view, a divider View, a progress bar and two text
 * views. The inflate overloads create the tree and call bind. bind needs all nine children, then
 * builds a holder of final fields, or throws with the name of the first child absent. The root
 * ConstraintLayout is reachable through getRoot and as homeapp.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;
import br.com.prinovan.alterviews.KeyboardService;

/**
 * Classe para interação com os elementos da activity_register_cpf
 */
public final class ActivityRegisterCpfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btCencelarCPF;

  @NonNull
  public final Button btConfirmCPF;

  @NonNull
  public final EditText editTextCPF;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as KeyboardService, so the view under keyboard_view must be of that class or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final KeyboardService keyboardView;

  /**
   * Declared as plain View, so any view type under lineHr is accepted.
   */
  @NonNull
  public final View lineHr;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  /**
   * Only bind calls this, after every child argument has been found non-null.
   */
  private ActivityRegisterCpfBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btCencelarCPF, @NonNull Button btConfirmCPF, @NonNull EditText editTextCPF,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
      @NonNull KeyboardService keyboardView, @NonNull View lineHr, @NonNull ProgressBar progressBar,
      @NonNull TextView textViewText0, @NonNull TextView textViewText1) {
    this.rootView = rootView;
    this.btCencelarCPF = btCencelarCPF;
    this.btConfirmCPF = btConfirmCPF;
    this.editTextCPF = editTextCPF;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.keyboardView = keyboardView;
    this.lineHr = lineHr;
    this.progressBar = progressBar;
    this.textViewText0 = textViewText0;
    this.textViewText1 = textViewText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterCpfBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no LayoutParams from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterCpfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout root that bind receives. Attaching is done by
    // addView, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_register_cpf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterCpfBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. A break therefore leaves id on the first
    // required view not found and skips the rest.
    missingId: {
      id = R.id.btCencelarCPF;
      Button btCencelarCPF = ViewBindings.findChildViewById(rootView, id);
      if (btCencelarCPF == null) {
        break missingId;
      }

      id = R.id.btConfirmCPF;
      Button btConfirmCPF = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmCPF == null) {
        break missingId;
      }

      id = R.id.editTextCPF;
      EditText editTextCPF = ViewBindings.findChildViewById(rootView, id);
      if (editTextCPF == null) {
        break missingId;
      }

      // The root itself, cast directly; a root that is not a ConstraintLayout throws
      // ClassCastException.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The field is keyboardView but the resource ID is keyboard_view, so an error message at
      // this step names keyboard_view.
      id = R.id.keyboard_view;
      KeyboardService keyboardView = ViewBindings.findChildViewById(rootView, id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.lineHr;
      View lineHr = ViewBindings.findChildViewById(rootView, id);
      if (lineHr == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      return new ActivityRegisterCpfBinding((ConstraintLayout) rootView, btCencelarCPF,
          btConfirmCPF, editTextCPF, homeapp, imageView, keyboardView, lineHr, progressBar,
          textViewText0, textViewText1);
    }
    // For example, if everything up to lineHr is found but progressBar is not, id is
    // R.id.progressBar and the message ends with id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
