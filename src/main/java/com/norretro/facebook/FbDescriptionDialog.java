/*
 * Shows a dialog with no title bar whose single text view displays the description passed to the
 * constructor; the string is kept in a field and only bound once onCreate has inflated the layout.
 */
package com.norretro.facebook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

public class FbDescriptionDialog
  extends Dialog
{
  private String description;
  
  public FbDescriptionDialog(Context context, String description)
  {
    super(context);
    this.description = description;
  }
  
  private void bindDescription()
  {
    ((TextView)findViewById(ResourceUtil.getViewId("desc_text"))).setText(this.description);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature must be requested before setContentView, which would otherwise throw.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_description"), null));
    // Must follow setContentView, since findViewById returns null before the layout is attached.
    bindDescription();
  }
}
