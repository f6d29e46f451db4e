package com.caltaria.wallpapers.one7t.one7pro;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
  implements com.bumptech.glide.d.a
{
  @Override
  public final void a(f_2 config)
  {
    // PREFER_ARGB_8888 decodes images with full 32-bit colour and alpha.
    config.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
