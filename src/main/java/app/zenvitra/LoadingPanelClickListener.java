/*
 * Click handler that hides the panel's loading overlay; the constructor rejects a null panel with
 * NullPointerException.
 */
package app.zenvitra;

import android.view.View;

import java.util.Objects;

public final class LoadingPanelClickListener implements View.OnClickListener {

  public final LoadingPanel panel;

  public LoadingPanelClickListener(LoadingPanel panel) {
    this.panel = Objects.requireNonNull(panel);
  }

  @Override
  public void onClick(View v) {
    panel.hideLoading();
  }
}
