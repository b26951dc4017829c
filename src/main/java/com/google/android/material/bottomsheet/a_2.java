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

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Dialog whose content sits inside a sheet container driven by its own BottomSheetBehavior. The
 * container views are built lazily, on first need.
 */
public class a_2 extends AppCompatDialog {

    /**
     * Cancelable flag read by the outside-tap handler and the accessibility dismiss action, and
     * pushed to the behavior through setHideable. Change it through setCancelable so the behavior stays in
     * step.
     */
    boolean u = true;
    private BottomSheetBehavior<FrameLayout> p;
    private FrameLayout q;
    private CoordinatorLayout r;
    private FrameLayout s;
    private BottomSheetBehavior.BottomSheetCallback x;

    private boolean y;
    /**
     * When true, cancel() first moves the behavior to STATE_HIDDEN and leaves the real cancel to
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
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // y is read only once. It decides both whether the sheet gets an insets listener and
        // whether onAttachedToWindow draws edge to edge.
        y = getContext().getTheme()
                .obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge})
                .getBoolean(0, false);

    }

    /**
     * A theme of 0 resolves through the attribute bottomSheetDialogTheme, falling back to
     * Theme_Design_Light_BottomSheetDialog. Any nonzero theme
     * passes through unchanged.
     */
    private static int b(
            Context context, int theme) {

        if (theme == 0) {

            // If the provided theme is 0, then resolve it from the context's theme attribute
            TypedValue outValue = new TypedValue();

            if (context.getTheme()
                    .resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;

            } else {

                theme = R.style.Theme_Design_Light_BottomSheetDialog;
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

        // If the behavior is not yet at STATE_HIDDEN, that state is requested instead. Callback z then
        // calls cancel() again, which reaches super.cancel only if getState() now returns it.
        if (!t || behavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
            super.cancel();

        else {

            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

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
                    R.layout.design_bottom_sheet_dialog,
                    null);

            r =
                    q.findViewById(
                            R.id.coordinator);

            s = q.findViewById(
                    R.id.design_bottom_sheet);

            p = BottomSheetBehavior.from(s);

            // z must be attached here so that a sheet reaching STATE_HIDDEN also cancels the dialog.
            p.addBottomSheetCallback(z);

            p.setHideable(u);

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
                        R.id.coordinator);

        if (layoutResId != 0 && view == null)

            view = getLayoutInflater().inflate(layoutResId, coordinator, false);

        if (y)

            ViewCompat.setOnApplyWindowInsetsListener(s, new OnApplyWindowInsetsListener() {

                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

                    // Removing the previous f_2 first keeps a single insets callback, since this
                    // listener runs again on every inset change.
                    if (a_2.this.x != null)
                        a_2.this.p.removeBottomSheetCallback(a_2.this.x);

                    if (insets != null) {

                        a_2.this.x = new f_2(a_2.this.s, insets);
                        a_2.this.p.addBottomSheetCallback(a_2.this.x);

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

        coordinator.findViewById(R.id.touch_outside)
                .setOnClickListener(v -> {

                    // An outside tap cancels only when the dialog is cancelable and o() allows
                    // close-on-touch-outside.
                    if (u && isShowing() && o())

                        cancel();

                });

        // Handle accessibility events

        ViewCompat.setAccessibilityDelegate(s, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean isCancel = false;

                if (a_2.this.u) {

                    // Dismiss action
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    isCancel = true;

                }

                info.setDismissable(isCancel);

            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {

                // Must match the action id added in onInitializeAccessibilityNodeInfo above.
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && a_2.this.u) {

                    a_2.this.cancel();

                    return true;

                }

                return super.performAccessibilityAction(host, action, args);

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

        // A sheet left at STATE_HIDDEN by an earlier cancel is moved to STATE_COLLAPSED before the
        // dialog shows again.
        if (p != null && p.getState() == BottomSheetBehavior.STATE_HIDDEN)

            p.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }

    @Override
    public void setCancelable(boolean cancelable) {

        super.setCancelable(cancelable);

        // Pushes to the behavior only on a real change. Before j() runs, p is null and j() applies
        // u itself.
        if (this.u != cancelable) {

            this.u = cancelable;

            if (p != null) p.setHideable(cancelable);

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
    private static class f_2 extends BottomSheetBehavior.BottomSheetCallback {

        private final boolean a;
        private final WindowInsetsCompat c;

        private final boolean b;

        private f_2(View bottomSheet, WindowInsetsCompat insets) {

            this.c = insets;

            // b keeps the sheet's light-status-bar state at creation time, so it can be restored
            // once the sheet leaves the inset area.
            b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (bottomSheet.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;

            MaterialShapeDrawable materialShapeDrawable =
                    BottomSheetBehavior.from(bottomSheet)
                            .getMaterialShapeDrawable();

            ColorStateList bottomSheetColor;

            if (materialShapeDrawable != null)

                bottomSheetColor = materialShapeDrawable.getFillColor();

            else
                bottomSheetColor = ViewCompat.getBackgroundTintList(bottomSheet);

            int backgroundColor;

            // Colour sources in order: the drawable from getMaterialShapeDrawable(), then
            // getBackgroundTintList, then a plain ColorDrawable background.
            if (bottomSheetColor != null)

                backgroundColor = bottomSheetColor.getDefaultColor();

            else if (bottomSheet.getBackground() instanceof ColorDrawable)

                backgroundColor = ((ColorDrawable) bottomSheet.getBackground()).getColor();

            else {

                // No known sheet color: keep the view's own light status bar flag
                a = b;
                return;

            }

            a = MaterialColors.isColorLight(backgroundColor);

        }

        private void c(View bottomSheet) {

            // Pads the top by the overlap. For example, c.getSystemWindowInsetTop() of 60 with a top of
            // 20 gives a top padding of 40.
            if (bottomSheet.getTop() < c.getSystemWindowInsetTop()) {

                a_2.n(
                        bottomSheet,
                        a);

                bottomSheet.setPadding(
                        bottomSheet.getPaddingLeft(),
                        c.getSystemWindowInsetTop() - bottomSheet.getTop(),
                        bottomSheet.getPaddingRight(),
                        bottomSheet.getPaddingBottom());

            } else if (bottomSheet.getTop() != 0) {

                // Sheet at or below c.getSystemWindowInsetTop(): restore flag b and clear the top padding. A top of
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
        public void onSlide(View bottomSheet, float slideOffset) {

            c(
                    bottomSheet);

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            c(
                    bottomSheet);

        }

    }

    /**
     * Finishes the deferred cancel started in cancel() once the sheet reports state 5.
     */
    private BottomSheetBehavior.BottomSheetCallback z =

            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet,
                              int newState) {

                    if (newState == BottomSheetBehavior.STATE_HIDDEN)

                        a_2.this.cancel();

                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                    // Do nothing

                }

            };

}
