/*
 * Glide module that sets the preferred decode format to PREFER_ARGB_8888, so bitmaps keep full
 * 32-bit colour, and registers no extra components.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
  implements GlideModule
{
  @Override
  public final void applyOptions(Context context, GlideBuilder config)
  {
    config.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public final void registerComponents(Context context, Glide glide)
  {
  }
}
