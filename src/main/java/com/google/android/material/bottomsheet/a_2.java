package com.google.android.material.bottomsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import e.d_2;

import g4.b_2;
import g4.h_2;
import g4.j_2;

import l0.d0_2;
import l0.v_2;
import l0.z0_2;

import m0.k_2;

import w4.g_2;

/**
 * Dialog whose content sits inside a sheet container driven by its own BottomSheetBehavior. The
 * container views are built lazily, on first need.
 */
public class a_2 extends d_2 {

    /**
     * Cancelable flag read by the outside-tap handler and the accessibility dismiss action, and
     * pushed to the behavior through r0. Change it through setCancelable so the behavior stays in
     * step.
     */
    boolean u = true;
    private BottomSheetBehavior<FrameLayout> p;
    private FrameLayout q;
    private CoordinatorLayout r;
    private FrameLayout s;
    private BottomSheetBehavior.g_2 x;

    private boolean y;
    /**
     * When true, cancel() first moves the behavior to state 5 and leaves the real cancel to
     * callback z. When false, cancel() closes at once.
     */
    boolean t;

    /**
     * v caches the close-on-touch-outside setting. w records that v holds a real value, taken
     * either from the theme in o() or from setCanceledOnTouchOutside.
     */
    private boolean v = true;
    private boolean w;

    public a_2(Context context, int theme) {

        super(context, b(context, theme));

        // Hide the title bar
        d(Window.FEATURE_NO_TITLE);

        // y is read only once. It decides both whether the sheet gets an insets listener and
        // whether onAttachedToWindow draws edge to edge.
        y = getContext().getTheme()
                .obtainStyledAttributes(new int[]{b_2.p})
                .getBoolean(0, false);

    }

    /**
     * A theme of 0 resolves through the attribute b_2.b, falling back to j_2.b. Any nonzero theme
     * passes through unchanged.
     */
    private static int b(
            Context context, int theme) {

        if (theme == 0) {

            // If the provided theme is 0, then resolve it from the context's theme attribute
            TypedValue outValue = new TypedValue();

            if (context.getTheme()
                    .resolveAttribute(b_2.b, outValue, true)) {
                theme = outValue.resourceId;

            } else {

                theme = j_2.b;
            }

        }

        return theme;

    }

    @Override
    public void setContentView(int layoutResId) {

        super.setContentView(p(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {

        super.setContentView(p(0, view, null));

    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {

        super.setContentView(p(0, view, params));

    }


    @Override
    public void cancel() {

        BottomSheetBehavior<FrameLayout> behavior = m();

        // If the behavior is not yet at state 5, x0(5) is requested instead. Callback z then calls
        // cancel() again, which reaches super.cancel only if f0() now returns 5.
        if (!t || behavior.f0() == 5)
            super.cancel();

        else {

            behavior.x0(5);

        }

    }

    /**
     * Returns the behavior of the bottom sheet, creating the sheet views first if needed.
     *
     * @return A {@link BottomSheetBehavior} linked to our container
     */
    public BottomSheetBehavior<FrameLayout> m() {

        // Never returns null, because j() assigns p on its first run.
        if (p == null)

            j(); // Ensure we create the necessary views

        return p;

    }

    /**
     * Runs its body once, since q guards the inflate. r, s and p are set together, and z is
     * attached a single time.
     */
    private FrameLayout j() {

        if (q == null) {

            q = (FrameLayout) View.inflate(
                    getContext(),
                    h_2.a,
                    null);

            r =
                    q.findViewById(
                            g4.f_2.d);

            s = q.findViewById(
                    g4.f_2.e);

            p = BottomSheetBehavior.c0(s);

            // z must be attached here so that a sheet reaching state 5 also cancels the dialog.
            p.S(z);

            p.r0(u);

        }

        return q;

    }

    /**
     * Toggles only the light-status-bar bit and keeps every other system UI flag. Below API 23
     * this does nothing.
     */
    public static void n(View view, boolean isLight) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int flags = view.getSystemUiVisibility();

            if (isLight)
                flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            else
                flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            view.setSystemUiVisibility(flags);

        }

    }

    /**
     * All setContentView overloads funnel here. A given view wins over layoutResId. Returns the
     * wrapper q, not the content, because the wrapper is what the window shows.
     */
    private View p(int layoutResId, View view, ViewGroup.LayoutParams params) {

        j();

        CoordinatorLayout coordinator =
                q.findViewById(
                        g4.f_2.d);

        if (layoutResId != 0 && view == null)

            view = getLayoutInflater().inflate(layoutResId, coordinator, false);

        if (y)

            d0_2.z0(s, new v_2() {

                @Override
                public z0_2 a(View v, z0_2 insets) {

                    // Removing the previous f_2 first keeps a single insets callback, since this
                    // listener runs again on every inset change.
                    if (a_2.this.x != null)
                        a_2.this.p.i0(a_2.this.x);

                    if (insets != null) {

                        a_2.this.x = new f_2(a_2.this.s, insets);
                        a_2.this.p.S(a_2.this.x);

                    }

                    return insets;

                }

            });

        // The sheet holds exactly one content view, so a later setContentView replaces the earlier
        // one.
        s.removeAllViews();

        if (params == null)

            s.addView(view);

        else
            s.addView(view, params);

        // We treat the CoordinatorLayout as outside the dialog though it is technically inside

        coordinator.findViewById(g4.f_2.R)
                .setOnClickListener(v -> {

                    // An outside tap cancels only when the dialog is cancelable and o() allows
                    // close-on-touch-outside.
                    if (u && isShowing() && o())

                        cancel();

                });

        // Handle accessibility events

        d0_2.o0(s, new l0.a_2() {

            @Override
            public void g(View host, k_2 info) {

                super.g(host, info);
                boolean isCancel = false;

                if (a_2.this.u) {

                    // Dismiss action
                    info.a(1048576);
                    isCancel = true;

                }

                info.b0(isCancel);

            }

            @Override
            public boolean j(View host, int action, Bundle args) {

                // Must match the action id added in g above.
                if (action == 1048576 && a_2.this.u) {

                    a_2.this.cancel();

                    return true;

                }

                return super.j(host, action, args);

            }

        });

        s.setOnTouchListener(

                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        // Consume the event and prevent it from falling through

                        return true;

                    }

                });

        return q;

    }

    /**
     * Lazy read of windowCloseOnTouchOutside, defaulting to true. Once setCanceledOnTouchOutside
     * sets w, its value is used instead of the theme.
     */
    boolean o() {

        if (!w) {

            TypedArray a = getContext().obtainStyledAttributes(
                    new int[]{android.R.attr.windowCloseOnTouchOutside});

            v = a.getBoolean(0, true);
            a.recycle();
            w = true;

        }

        return v;

    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        Window window = getWindow();

        if (window != null) {

            // Edge to edge only when y is set and the navigation bar colour is not fully opaque.
            // In that case q and r stop fitting system windows so content can draw behind the
            // bars.
            boolean drawEdgeToEdge = y && Color.alpha(
                    window.getNavigationBarColor()) < 255;

            if (q != null)

                q.setFitsSystemWindows(!drawEdgeToEdge);

            if (r != null)

                r.setFitsSystemWindows(!drawEdgeToEdge);

            if (drawEdgeToEdge)

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window window = getWindow();

        if (window != null) {

            int sdk = Build.VERSION.SDK_INT;

            window.setStatusBarColor(Color.TRANSPARENT);
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the transparent status bar colour has no
            // effect. Before API 23 the translucent flag is added as well.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (sdk < Build.VERSION_CODES.M)

                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Full-window size lets the coordinator place the sheet and receive outside taps
            // anywhere on screen.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }


    }

    @Override
    protected void onStart() {

        super.onStart();

        // A sheet left at state 5 by an earlier cancel is moved to state 4 before the dialog shows
        // again.
        if (p != null && p.f0() == 5)

            p.x0(4);

    }

    @Override
    public void setCancelable(boolean cancelable) {

        super.setCancelable(cancelable);

        // Pushes to the behavior only on a real change. Before j() runs, p is null and j() applies
        // u itself.
        if (this.u != cancelable) {

            this.u = cancelable;

            if (p != null) p.r0(cancelable);

        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {

        super.setCanceledOnTouchOutside(cancel);

        // Enabling outside-touch cancel also makes the dialog cancelable. Disabling it leaves u as
        // it was.
        if (cancel && !u)

            u = true;

        v = cancel;
        w = true;

    }

    /**
     * Insets callback that pads the sheet top while the sheet lies under the inset area, and
     * switches the icon style of the status bar.
     */
    private static class f_2 extends BottomSheetBehavior.g_2 {

        private final boolean a;
        private final z0_2 c;

        private final boolean b;

        private f_2(View bottomSheet, z0_2 insets) {

            this.c = insets;

            // b keeps the sheet's light-status-bar state at creation time, so it can be restored
            // once the sheet leaves the inset area.
            b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (bottomSheet.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;

            g_2 materialShapeDrawable =
                    BottomSheetBehavior.c0(bottomSheet)
                            .e0();

            ColorStateList bottomSheetColor;

            if (materialShapeDrawable != null)

                bottomSheetColor = materialShapeDrawable.x();

            else
                bottomSheetColor = d0_2.s(bottomSheet);

            int backgroundColor;

            // Colour sources in order: the drawable from e0(), then d0_2.s, then a plain
            // ColorDrawable background.
            if (bottomSheetColor != null)

                backgroundColor = bottomSheetColor.getDefaultColor();

            else if (bottomSheet.getBackground() instanceof ColorDrawable)

                backgroundColor = ((ColorDrawable) bottomSheet.getBackground()).getColor();

            else {

                // No known sheet color: keep the view's own light status bar flag
                a = b;
                return;

            }

            a = m4.a_2.e(backgroundColor);

        }

        private void c(View bottomSheet) {

            // Pads the top by the overlap. For example, c.l() of 60 with a top of 20 gives a top
            // padding of 40.
            if (bottomSheet.getTop() < c.l()) {

                a_2.n(
                        bottomSheet,
                        a);

                bottomSheet.setPadding(
                        bottomSheet.getPaddingLeft(),
                        c.l() - bottomSheet.getTop(),
                        bottomSheet.getPaddingRight(),
                        bottomSheet.getPaddingBottom());

            } else if (bottomSheet.getTop() != 0) {

                // Sheet at or below c.l(): restore flag b and clear the top padding. A top of
                // exactly 0 is left untouched.
                a_2.n(
                        bottomSheet,
                        b);

                bottomSheet.setPadding(bottomSheet.getPaddingLeft(), 0, bottomSheet.getPaddingRight(), bottomSheet.getPaddingBottom());

            }

        }

        /**
         * Both callbacks run c, so the padding follows sliding as well as state changes.
         */
        @Override
        public void a(View bottomSheet, float slideOffset) {

            c(
                    bottomSheet);

        }

        @Override
        public void b(View bottomSheet, int newState) {

            c(
                    bottomSheet);

        }

    }

    /**
     * Finishes the deferred cancel started in cancel() once the sheet reports state 5.
     */
    private BottomSheetBehavior.g_2 z =

            new BottomSheetBehavior.g_2() {

                @Override
                public void b(View bottomSheet,
                              int newState) {

                    if (newState == 5)

                        a_2.this.cancel();

                }

                @Override
                public void a(View bottomSheet, float slideOffset) {

                    // Do nothing

                }

            };

}
