/*
 * Binds the activity_tirar_foto layout, which holds a capture button, a text view and a
 * TextureView. inflate creates the layout, and bind looks up the three children by id. bind
 * returns a binding, or throws a NullPointerException that names the missing id.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;

/**
 * Unlike the other bindings shown, this one has no homeapp field; the root is kept only in
 * rootView.
 */
public final class ActivityTirarFotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCapture;

  @NonNull
  public final TextView cameraListTextView;

  @NonNull
  public final TextureView textureView;

  private ActivityTirarFotoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCapture,
      @NonNull TextView cameraListTextView, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.cameraListTextView = cameraListTextView;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTirarFotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTirarFotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the root; with attachToParent true, addView is called on
    // parent, so parent must not be null.
    View root = inflater.inflate(R.layout.activity_tirar_foto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTirarFotoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnCapture;
      Button btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.cameraListTextView;
      TextView cameraListTextView = ViewBindings.findChildViewById(rootView, id);
      if (cameraListTextView == null) {
        break missingId;
      }

      // textureView is checked last, so it is reported missing only when both earlier views are
      // present.
      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type fails here with
      // ClassCastException rather than at lookup.
      return new ActivityTirarFotoBinding((ConstraintLayout) rootView, btnCapture,
          cameraListTextView, textureView);
    }
    // Reached only by a break, with id still holding the value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
