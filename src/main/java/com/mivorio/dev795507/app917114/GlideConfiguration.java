package com.mivorio.dev795507.app917114;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    @Override
    public final void a(GlideBuilder builder)
    {
        // Requests ARGB_8888 decoding, which costs four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
