/*
 * Draws a vertical strip of index letters and turns touches on it into selections, reported to a
 * listener and echoed in an optional popup TextView. Up to 26 entries get one row each, and they
 * are squeezed to 1/26 of the height and centred when a row would be taller than the strip is
 * wide. More than 26 entries are split into a first nine, a middle band drawn as lines and dots,
 * and a last nine. onDraw computes letterHeight, topOffset, v1, v2 and v3, which
 * dispatchTouchEvent later reads to map y back to an index, so touches before the first draw see
 * their initial values.
 */
package com.cn.zennetro.xinhua_hanying.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnTouchingLetterChangedListener;
import com.cn.zennetro.xinhua_hanying.utils.ScreenUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] letters;
    /**
     * Highlighted index; the touch handler also compares against it so that the listener fires
     * only when the touched entry changes.
     */
    private int currentIndex = 0;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    /**
     * Stays -1 until the first onDraw. After that the uncompressed path keeps the first value
     * computed, and only the compressed short-list path overwrites it.
     */
    private float letterHeight = -1;//单个字母的高度
    private float topOffset = 0;//上下结头位置偏差

    private float v1 = -1;//中间部分第一条竖线的位置
    private float v2 = -1;//中间部分第二条竖线的位置
    /**
     * Touches with y greater than this are ignored. While it is still -1 before the first draw,
     * every touch with y >= 0 is ignored.
     */
    private float v3 = -1;//底部截止位置
    /**
     * When true, the popup is placed four rows below the highlighted letter instead of level with
     * it.
     */
    private boolean ifRefreshKonghang;

    /**
     * Replaces the entries but keeps currentIndex and ifRefreshKonghang as they were.
     */
    public void setIndex(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setIndexWithOffset(String[] letters, boolean isRefreshKonghang) {
        this.letters = letters;
        this.ifRefreshKonghang = isRefreshKonghang;
        invalidate();
    }


    /**
     * Moves the highlight programmatically without calling the listener. Touching that same entry
     * afterwards also won't fire, because the index is unchanged.
     */
    public void setIndexPosition(int current_index) {
        currentIndex = current_index;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        int currentIndex_temp = currentIndex;
        int sectionIndex = 0;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        String[] strLetters = letters;
        if (strLetters == null) {//尚未设置索引，无字母可选
            return true;
        }
        // Example with 40 entries: the middle band holds 40-18=22 entries. A touch halfway between
        // v1 and v2 gives 0.5*22+9 = index 20, and a touch exactly at v2 gives 0+40-9 = index 31.
        // A y of 0 or less leaves index 0.
        if (strLetters.length > 26) {//字母总数大于26，一屏显示不集中
            if (y > 0 && y < v1) {//前9个
                sectionIndex = (int) (y / getHeight() * 26);//y用px不用dp
            } else if (y >= v1 && y < v2) {//中间部分
                sectionIndex = (int) (((y - v1) / (v2 - v1)) * (strLetters.length - 18) + 9);
            } else if (y >= v2 && y < v3) {//后9个
                sectionIndex = (int) ((y - v2) / (9 * letterHeight) * 9 + strLetters.length - 9);
            }
        } else {
            // Removes the centring offset before dividing by the compressed row height; touches
            // outside the block are dropped later by the range check.
            if (topOffset > 0) {
                sectionIndex = (int) ((y - topOffset) / letterHeight);
            } else {
                // Example: height 1000, 20 entries, y=525 gives (int)(0.525*20) = 10.
                sectionIndex = (int) (y / getHeight() * this.letters.length);
            }

        }

        // ACTION_UP only hides the popup. DOWN, MOVE and every other action fall through to the
        // same selection logic.
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
            default:
                // Touches left of the view or below the bottom limit change nothing, including the
                // popup's visibility.
                if (x < 0 || y > v3) {
                    break;
                }
                if (currentIndex_temp != sectionIndex) {
                    // Guards against indexes computed from touches outside the drawn rows.
                    if (sectionIndex >= 0 && sectionIndex < this.letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(this.letters[sectionIndex], sectionIndex);
                        }
                        if (this.mTextDialog != null) {
                            this.mTextDialog.setText(this.letters[sectionIndex]);
                            mTextDialog.setVisibility(VISIBLE);
                        }
                        this.currentIndex = sectionIndex;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.letters == null) {
            return;
        }
        // Both are ints, so the row-height divisions below truncate before being stored as floats.
        int textHeight = getHeight();
        int textWidth = getWidth();
        if (letters.length <= 26) {
            if (letterHeight == -1) {
                letterHeight = textHeight / letters.length;
            }
            int height = textHeight / letters.length;
            v3 = textHeight;//底部截止位置
            // Example: height 1040, 20 entries, width 40. The row would be 52 px, which is more
            // than 40, so it becomes 1040/26=40 px and topOffset = (1040-800)/2 = 120.
            if (height > getWidth()) {//如果筛选字母数量较少，筛选框压缩
                height = textHeight / 26;
                letterHeight = height;
                topOffset = (textHeight - letters.length * height) / 2;
            } else {
                topOffset = 0;
            }
            for (int i = 0; i < this.letters.length; i++) {
                this.paint.setColor(getResources().getColor(R.color.theme_red_color));
                this.paint.setAntiAlias(true);
                // Text is 3/5 of the row height and the highlight circle's radius is 2/5, so the
                // glyph fits inside the circle.
                this.paint.setTextSize(letterHeight / 5 * 3);//字体比圆内切小
                float x = textWidth / 2 - this.paint.measureText(this.letters[i]) / 2;//计算字符位置=(getWidth()/2) - (长度/2)
                float y = i * height + height / 2 + topOffset;//每个字符的起始高度
                // The circle is drawn first in the theme colour, then the paint switches to bold
                // white so the letter shows on top of it.
                if (i == this.currentIndex) {
                    canvas.drawCircle(textWidth / 2, y, letterHeight / 5 * 2, paint);//选中时画圆
                    this.paint.setFakeBoldText(true);
                    this.paint.setColor(Color.WHITE);
                    if (mTextDialog != null) {
                        if (ifRefreshKonghang) {
                            mTextDialog.setY(y + height * 4);
                        } else {
                            mTextDialog.setY(y);
                        }
                    }
                } else {
                    this.paint.setColor(Color.GRAY);
                }
                canvas.drawText(this.letters[i], x, i * height + height * 3 / 4 + topOffset, this.paint);//文字基线位于格子3/4处
                // Resetting is needed because the bold and white settings of a highlighted row
                // would otherwise carry into the next row.
                this.paint.reset();//重置画笔
            }
            return;
        }
        if (letterHeight == -1) {
            letterHeight = textHeight / 26;
        }
        int height = textHeight / 26;
        int dotSpacing = (int) letterHeight * 2 / 3;//圆点间隔

        //字母数量大于26，字母总体压缩
        //总体分为前后中三部分，前9个和后9个是字母总体平均大小，中间部分用竖线和圆点占位
        //确定 v1、v2位置游标位置（含义看上面定义）
        v1 = 9 * height;
        v2 = 17 * height;
        v3 = 26 * height;//底部截止位置
        for (int i = 0; i < 9; i++) {//前9个
            this.paint.setColor(getResources().getColor(R.color.theme_red_color));
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(letterHeight / 5 * 3);//字体比圆内切小
            float x = textWidth / 2 - this.paint.measureText(this.letters[i]) / 2;//计算字符位置=(getWidth()/2) - (长度/2)
            float y = i * height + height / 2;//每个字符的起始高度
            if (i == this.currentIndex) {
                canvas.drawCircle(textWidth / 2, y, letterHeight / 5 * 2, paint);//选中时画圆
                this.paint.setFakeBoldText(true);
                this.paint.setColor(Color.WHITE);
                if (mTextDialog != null) {
                    if (ifRefreshKonghang) {
                        mTextDialog.setY(y + height * 4);
                    } else {
                        mTextDialog.setY(y);
                    }
                }
            } else {
                this.paint.setColor(Color.GRAY);
            }
            canvas.drawText(this.letters[i], x, i * height + height * 3 / 4, this.paint);//文字基线位于格子3/4处
            this.paint.reset();//重置画笔
        }

        //⬇画中间部分的占位图形
        this.paint.setColor(Color.GRAY);
        this.paint.setAntiAlias(true);
        float middlePointStartY = v1;//竖线起始点
        // The dots start three letter heights below v1 plus half a dot gap. The two lines each run
        // 2.5 letter heights in from the band's ends.
        float middlePointLineY = (int) (letterHeight * 3 + middlePointStartY + dotSpacing / 2);
        float v2_x = textWidth / 2;
        canvas.drawLine(v2_x, middlePointStartY, v2_x, (float) (middlePointStartY + letterHeight * 2.5), this.paint);//上半部分竖线
        for (int i = 0; i < 3; i++) {//画三个点
            canvas.drawCircle(v2_x, middlePointLineY + dotSpacing * i, ScreenUtils.dpToPx(1), this.paint);
        }
        canvas.drawLine(v2_x, v2, v2_x, (float) (v2 - letterHeight * 2.5), this.paint);//下半部分竖线
        this.paint.reset();//重置画笔
        //⬆画中间部分的占位图形

        //⬇画中间部分的字母（只画选中项）
        float perheight = (v2 - v1) / (letters.length - 18);
        for (int i = 9; i < letters.length - 9; i++) {//中间部分的字母在两条竖线之间平均分布
            this.paint.setColor(getResources().getColor(R.color.theme_red_color));
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(letterHeight / 5 * 3);//字体比圆内切小
            float x = textWidth / 2 - this.paint.measureText(this.letters[i]) / 2;//计算字符位置=(getWidth()/2) - (长度/2)
            float y = perheight * (i - 9) + perheight / 2 + v1;//每个字符的起始高度
            if (i == this.currentIndex) {
                canvas.drawCircle(textWidth / 2, y, letterHeight / 5 * 2, paint);//选中时画圆
                this.paint.setFakeBoldText(true);
                this.paint.setColor(Color.WHITE);
                canvas.drawText(this.letters[i], x, perheight * (i - 9) + perheight + v1, this.paint);
                if (mTextDialog != null) {
                    if (ifRefreshKonghang) {
                        mTextDialog.setY(y + height * 4);
                    } else {
                        mTextDialog.setY(y);
                    }
                }
            }
            this.paint.reset();//重置画笔
        }
        //⬆画中间部分的字母


        //⬇画后9个
        for (int i = letters.length - 9; i < letters.length; i++) {//后9个
            this.paint.setColor(getResources().getColor(R.color.theme_red_color));
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(letterHeight / 5 * 3);//字体比圆内切小
            float x = textWidth / 2 - this.paint.measureText(this.letters[i]) / 2;//计算字符位置=(getWidth()/2) - (长度/2)
            // Adding (26 - length) rows shifts index length-9 onto row 17. For example, with 40
            // entries, index 31 gets row 31-14=17.
            float y = i * height + height / 2 + 26 * height - this.letters.length * height;//每个字符的起始高度
            if (i == this.currentIndex) {
                canvas.drawCircle(textWidth / 2, y, letterHeight / 5 * 2, paint);//选中时画圆
                this.paint.setFakeBoldText(true);
                this.paint.setColor(Color.WHITE);
                if (mTextDialog != null) {
                    if (ifRefreshKonghang) {
                        mTextDialog.setY(y + height * 4);
                    } else {
                        mTextDialog.setY(y);
                    }
                }
            } else {
                this.paint.setColor(Color.GRAY);
            }
            canvas.drawText(this.letters[i], x, i * height + height * 3 / 4 + 26 * height - this.letters.length * height, this.paint);//文字基线位于格子3/4处
            this.paint.reset();//重置画笔
        }
        //⬆画后9个
    }
}
