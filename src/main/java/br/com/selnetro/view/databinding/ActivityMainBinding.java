/*
 * Binds activity_main, the layout with both a SurfaceView and a TextureView camera preview, a
 * capture button, a FrameLayout fragment container and a progress bar. inflate creates the tree
 * and passes it to bind, which needs all five children present before it builds the holder.
 * homeapp and getRoot return the same root ConstraintLayout.
 */
package br.com.selnetro.view.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.view.R;

/**
 * Classe para interação com os elementos da activity_main
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as homeapp; this is the reference getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView cameraPreviewSurfaceView;

  @NonNull
  public final TextureView cameraPreviewTextureView;

  @NonNull
  public final Button capture;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView cameraPreviewSurfaceView, @NonNull TextureView cameraPreviewTextureView,
      @NonNull Button capture, @NonNull FrameLayout fragmentContainer,
      @NonNull ConstraintLayout homeapp, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cameraPreviewSurfaceView = cameraPreviewSurfaceView;
    this.cameraPreviewTextureView = cameraPreviewTextureView;
    this.capture = capture;
    this.fragmentContainer = fragmentContainer;
    this.homeapp = homeapp;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the inflated root is returned detached and without LayoutParams
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return the layout root rather than parent. If
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null; the break leaves id on that view's
    // ID.
    missingId: {
      id = R.id.cameraPreviewSurfaceView;
      // Because the lookup is generic, a view with this ID of another type causes
      // ClassCastException here instead of the missing-view path.
      SurfaceView cameraPreviewSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewSurfaceView == null) {
        break missingId;
      }

      id = R.id.cameraPreviewTextureView;
      TextureView cameraPreviewTextureView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewTextureView == null) {
        break missingId;
      }

      id = R.id.capture;
      Button capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Not looked up: homeapp is the root itself, so its ID is never checked.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, cameraPreviewSurfaceView,
          cameraPreviewTextureView, capture, fragmentContainer, homeapp, progressBar);
    }
    // Example: if both previews and capture exist but fragmentContainer does not, id equals
    // R.id.fragmentContainer and the message ends with id/fragmentContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
