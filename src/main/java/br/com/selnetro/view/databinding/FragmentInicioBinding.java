/*
 * Binds the fragment_inicio layout. inflate builds the layout, and bind resolves the checkbox, two
 * images, the lineHr view and four texts, including textViewVersion, by id in declaration order. A
 * missing view stops the lookups and raises a NullPointerException naming it. Otherwise the
 * returned binding exposes each view through a final field, and homeapp is the root itself.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;

/**
 * Built only by bind, since the constructor is private; each instance wraps one inflated view
 * tree.
 */
public final class FragmentInicioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  /**
   * Declared as a plain View, so any view class in the layout satisfies the lookup, but callers
   * get no subtype methods.
   */
  @NonNull
  public final View lineHr;

  @NonNull
  public final TextView textViewText1;

  @NonNull
  public final TextView textViewText2;

  @NonNull
  public final TextView textViewText3;

  @NonNull
  public final TextView textViewVersion;

  private FragmentInicioBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull View lineHr, @NonNull TextView textViewText1,
      @NonNull TextView textViewText2, @NonNull TextView textViewText3,
      @NonNull TextView textViewVersion) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.lineHr = lineHr;
    this.textViewText1 = textViewText1;
    this.textViewText2 = textViewText2;
    this.textViewText3 = textViewText3;
    this.textViewVersion = textViewVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInicioBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for when there is no container: parent is null and attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInicioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params from the parent without attaching
    // it; the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_inicio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInicioBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is assigned before each lookup so the labelled break carries the failed id out of the
      // block; for example, a missing imageView2 leaves id = R.id.imageView2.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // homeapp needs no search: it is the root cast to ConstraintLayout, the same object later
      // passed as rootView to the constructor.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.lineHr;
      View lineHr = ViewBindings.findChildViewById(rootView, id);
      if (lineHr == null) {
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

      id = R.id.textViewText3;
      TextView textViewText3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText3 == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, all eight looked-up children exist and the
      // binding is returned.
      id = R.id.textViewVersion;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      return new FragmentInicioBinding((ConstraintLayout) rootView, checkbox, homeapp, imageView,
          imageView2, lineHr, textViewText1, textViewText2, textViewText3, textViewVersion);
    }
    // getResourceName yields a package:id/name string, for example one ending in
    // id/textViewVersion when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
