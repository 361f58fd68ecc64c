/*
 * Wraps the views of the activity_register_phone layout. inflate builds the layout and hands its
 * root to bind, which looks up each required child by id. If a child is absent, bind fails with
 * that id's resource name; otherwise it fills a binding whose public final fields give typed
 * access to the two buttons, the phone field, the KeyboardService view, the progress bar and the
 * texts. The constructor is private, so bind is the only way an instance is made.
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
 * Holds one inflated layout. Callers use getRoot() as the content view and read the widgets
 * through these fields.
 */
public final class ActivityRegisterPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btCencelarPhone;

  @NonNull
  public final Button btConfirmaPhone;

  @NonNull
  public final EditText editTextPhone;

  /**
   * Not looked up as a child: bind casts the root itself into this field, so it is the same object
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final KeyboardService keyboardView;

  @NonNull
  public final View lineHr;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  private ActivityRegisterPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btCencelarPhone, @NonNull Button btConfirmaPhone,
      @NonNull EditText editTextPhone, @NonNull ConstraintLayout homeapp,
      @NonNull ImageView imageView, @NonNull KeyboardService keyboardView, @NonNull View lineHr,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewText0,
      @NonNull TextView textViewText1) {
    this.rootView = rootView;
    this.btCencelarPhone = btCencelarPhone;
    this.btConfirmaPhone = btConfirmaPhone;
    this.editTextPhone = editTextPhone;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.keyboardView = keyboardView;
    this.lineHr = lineHr;
    this.progressBar = progressBar;
    this.textViewText0 = textViewText0;
    this.textViewText1 = textViewText1;
  }

  /**
   * Returns the root that inflate or bind received, unchanged.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is left to
    // the step below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPhoneBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Setting id before each lookup keeps it naming the view that just failed; for example, if
      // btConfirmaPhone is absent, the break leaves id = R.id.btConfirmaPhone.
      id = R.id.btCencelarPhone;
      Button btCencelarPhone = ViewBindings.findChildViewById(rootView, id);
      if (btCencelarPhone == null) {
        break missingId;
      }

      id = R.id.btConfirmaPhone;
      Button btConfirmaPhone = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmaPhone == null) {
        break missingId;
      }

      id = R.id.editTextPhone;
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      // The root doubles as homeapp; the cast throws ClassCastException if the inflated root is
      // not a ConstraintLayout.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The layout id keyboard_view maps to the field keyboardView, typed as KeyboardService.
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

      return new ActivityRegisterPhoneBinding((ConstraintLayout) rootView, btCencelarPhone,
          btConfirmaPhone, editTextPhone, homeapp, imageView, keyboardView, lineHr, progressBar,
          textViewText0, textViewText1);
    }
    // Reached only through a break. getResourceName turns the integer id into a package:id/name
    // string, so the message ends in id/btConfirmaPhone in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
