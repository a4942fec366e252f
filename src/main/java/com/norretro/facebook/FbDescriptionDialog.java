package com.norretro.facebook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

public class FbDescriptionDialog
  extends Dialog
{
  private String description;
  
  public FbDescriptionDialog(Context paramContext, String paramString)
  {
    super(paramContext);
    this.description = paramString;
  }
  
  private void bindDescription()
  {
    ((TextView)findViewById(ResourceUtil.getViewId("desc_text"))).setText(this.description);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView, which would
    // otherwise throw.
    getWindow().requestFeature(1);
    setContentView(getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_description"), null));
    // The text view exists only once the layout is set above.
    bindDescription();
  }
}
