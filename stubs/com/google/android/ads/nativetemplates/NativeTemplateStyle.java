package com.google.android.ads.nativetemplates;

/** Stand-in for the native template's style, built with new NativeTemplateStyle.Builder().build(). */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
