// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer), here because no registry serves the library.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can stand a list of shimmering placeholder cells in for its content while
 * that content loads: showShimmerAdapter() puts the placeholders up, hideShimmerAdapter() puts the
 * adapter given to setAdapter back (an adapter set while placeholders show waits until then).
 */
public class ShimmerRecyclerView extends RecyclerView {
    /**
     * Fixed at ten here, whereas the library takes the placeholder count from the view's XML
     * attributes, where it defaults to ten.
     */
    private static final int PLACEHOLDER_COUNT = 10;

    private Adapter mActualAdapter;
    private final Adapter<ViewHolder> mShimmerAdapter = new ShimmerAdapter();
    private boolean mShimmerShown;

    public ShimmerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Only the base RecyclerView reads these attributes; the library's shimmer attributes,
        // such as the placeholder count and placeholder layout, have no effect in this stub.
        super(context, attrs);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showShimmerAdapter() {
        mShimmerShown = true;
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        super.setAdapter(mShimmerAdapter);
    }

    public void hideShimmerAdapter() {
        mShimmerShown = false;
        super.setAdapter(mActualAdapter);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mActualAdapter = adapter;
        if (!mShimmerShown) {
            super.setAdapter(adapter);
        }
    }

    private static final class ShimmerAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ShimmerCell cell = new ShimmerCell(parent.getContext());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96,
                    parent.getResources().getDisplayMetrics());
            cell.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_COUNT;
        }
    }

    /** A grey rounded block with a lighter band sweeping across it once a second and a half. */
    private static final class ShimmerCell extends View {
        private static final long PERIOD_MS = 1500;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix();
        private final RectF mRect = new RectF();
        private LinearGradient mGradient;

        ShimmerCell(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mGradient = new LinearGradient(0, 0, Math.max(1, w / 2f), 0,
                    new int[]{0xFFE6E6E6, 0xFFF5F5F5, 0xFFE6E6E6}, null, Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mGradient == null) return;
            float margin = getHeight() * 0.08f;
            float fraction = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
            mMatrix.setTranslate(-getWidth() / 2f + fraction * getWidth() * 1.5f, 0);
            mGradient.setLocalMatrix(mMatrix);
            mRect.set(margin, margin, getWidth() - margin, getHeight() - margin);
            canvas.drawRoundRect(mRect, margin, margin, mPaint);
            if (isAttachedToWindow()) postInvalidateOnAnimation();
        }
    }
}
