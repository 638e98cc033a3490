package com.cn.zennetro.xinhua_hanying.mine.layoutmanagers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager
    extends GridLayoutManager
{
  public FullyGridLayoutManager(Context context, int spanCount)
  {
    super(context, spanCount);
  }
  
  public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
  {
    super(context, spanCount, orientation, reverseLayout);
  }
  
  // Measures the first child as a template and stores its size including margins.
  private void measureItem(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int widthSpec, int heightSpec, int[] measuredSize)
  {
    // Returns without touching measuredSize when position is not below the state's item count.
    // The caller then reuses itemSize from the previous call.
    if (position >= state.getItemCount()) {
      return;
    }
    try
    {
      // Always measures the view for position 0, whatever position was passed, so every item is
      // sized like the first.
      View view = recycler.getViewForPosition(0);
      if (view != null)
      {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width), ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height));
        measuredSize[0] = (view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
        measuredSize[1] = (view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin);
        recycler.recycleView(view);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
  {
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int widthSize = View.MeasureSpec.getSize(widthSpec);
    int heightSize = View.MeasureSpec.getSize(heightSpec);
    int itemCount = getItemCount();
    int spanCount = getSpanCount();
    int width = 0;
    int height = 0;
    for (int position = 0; position < itemCount; position++)
    {
      // UNSPECIFIED lets the child pick its own size.
      measureItem(recycler, state, position, View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), this.itemSize);
      // A new column or row is counted only at multiples of
      // spanCount. For example, vertical with spanCount 5: 5 items give one row (position 0), 7
      // items give two (positions 0 and 5). The cross-axis size is one item, not a sum.
      if (getOrientation() == HORIZONTAL)
      {
        if (position % spanCount == 0) {
          width += this.itemSize[0];
        }
        if (position == 0) {
          height = this.itemSize[1];
        }
      }
      else
      {
        if (position % spanCount == 0) {
          height += this.itemSize[1];
        }
        if (position == 0) {
          width = this.itemSize[0];
        }
      }
    }
    // EXACTLY specs keep the parent's size. Any other mode uses the summed size.
    setMeasuredDimension(widthMode != View.MeasureSpec.EXACTLY ? width : widthSize, heightMode != View.MeasureSpec.EXACTLY ? height : heightSize);
  }
  
  private int[] itemSize = new int[2];
  
  public final RecyclerView.State recyclerState = new RecyclerView.State();
}
