/*
 * Shows a bottom-anchored share sheet whose grid lists WeChat chat, WeChat Moments, QQ, Qzone and
 * Weibo targets. The one-argument constructor starts a background thread that decodes a cached
 * JPEG from the app's external files directory into shareBitmap. If that yields nothing, it asks
 * Glide to fetch SharePicUtil.SHARE_IMAGE_URL and records that URL as shareImagePath. onCreate
 * inflates the layout and builds the items, and an item click hands the bitmap or path to
 * ShareUtils and dismisses. Call setUiListener before a QQ or Qzone click, because those clicks
 * pass the stored listener on.
 */
package com.cn.zennetro.xinhua_hanying.mine.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.adapters.ShareAdapter;
import com.cn.zennetro.xinhua_hanying.mine.models.Share;
import com.cn.zennetro.xinhua_hanying.utils.LogUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.SharePicUtil;
import com.cn.zennetro.xinhua_hanying.utils.ShareUtils;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements WbShareCallback {

    private Context context;
    private RecyclerView recyclerView;
    private List<Share> shareItems = new ArrayList<>();

    private TextView cancelView;
    private ShareAdapter adapter;
    private Window window;
    /**
     * Written by the loader thread or by the Glide callback, and read when an item is clicked; it
     * stays null until one of them succeeds, and a click before then passes null to ShareUtils.
     */
    private Bitmap shareBitmap;
    private String shareImagePath;

    private IUiListener uiListener;

    /**
     * These static accessors take the dialog explicitly, so the anonymous Runnable, Glide target
     * and click listener reach the fields through them.
     */
    public static Bitmap getShareBitmap(ShareDialog shareDialog) {
        return shareDialog.shareBitmap;
    }

    /**
     * Returns the value just stored, so a call can be used inline.
     */
    public static Bitmap setShareBitmap(ShareDialog shareDialog, Bitmap bitmap) {
        shareDialog.shareBitmap = bitmap;
        return shareDialog.shareBitmap;
    }

    public static String getShareImagePath(ShareDialog shareDialog) {
        return shareDialog.shareImagePath;
    }

    public static String setShareImagePath(ShareDialog shareDialog, String path) {
        shareDialog.shareImagePath = path;
        return shareDialog.shareImagePath;
    }

    public static List getShareItems(ShareDialog shareDialog) {
        return shareDialog.shareItems;
    }

    public static Context getDialogContext(ShareDialog shareDialog) {
        return shareDialog.context;
    }
    public static IUiListener getUiListener(ShareDialog shareDialog) {
        return shareDialog.uiListener;
    }

    /**
     * Only this constructor sets bottom gravity, the window animation and cancel-on-outside-touch,
     * and starts the image loader; with the other two constructors, shareBitmap and shareImagePath
     * stay null.
     */
    public ShareDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.share_animation); // 添加动画
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/shareData/");
                // mkdirs creates the folder on first use; if it can't be created, no read is tried
                // and the null bitmap sends control to the network branch.
                if (dir.exists() || dir.mkdirs()) {
                    File file = new File(dir, "JPEG_down.jpg");
                    try {
                        // A missing file throws FileNotFoundException, which is only logged;
                        // decodeStream returns null for data it can't decode, so both cases fall
                        // through to the Glide load below.
                        InputStream inputStream = new FileInputStream(file);
                        shareBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (Exception e) {
                        LogUtil.logDebug(e.toString());
                        e.printStackTrace();
                    }
                }
                // Runs on the loader thread right after the local attempt, so a null here means
                // the cached file was missing, unreadable or not decodable.
                if (getShareBitmap(ShareDialog.this) == null) {
                    // Glide loads asynchronously; the bitmap is set only when onResourceReady
                    // fires, while the path below is set immediately without waiting.
                    Glide.with(MyApplication.getInstance()).asBitmap()
                            .load(SharePicUtil.SHARE_IMAGE_URL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable drawable) {
                                    super.onLoadFailed(drawable);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable drawable) {
                                    super.onLoadCleared(drawable);
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    setShareBitmap(ShareDialog.this, resource);
                                }
                            });
                    // QQ sharing reads this path, so in the network case it gets the remote URL
                    // rather than a file path.
                    setShareImagePath(ShareDialog.this, SharePicUtil.SHARE_IMAGE_URL);
                } else {
                     // Same path the loader just decoded, so QQ shares the very file behind
                     // shareBitmap.
                     setShareImagePath(ShareDialog.this, MyApplication.getInstance().getExternalFilesDir(null) + "/shareData/JPEG_down.jpg");
                }
            }
        }).start();
    }

    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ShareDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Called once from onCreate; each call appends five more items to shareItems, so calling it
     * again would duplicate the grid.
     */
    private void initViews(View view) {
        cancelView = view.findViewById(R.id.tv_cancel_share);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv_share);
        // The ids 0–4 set here are what the click switch dispatches on, so any reordering must
        // keep each id paired with its handler.
        Share wechatItem = new Share();
        wechatItem.setIconId(R.mipmap.icon_wechat);
        wechatItem.setId(0);
        wechatItem.setName(context.getResources().getString(R.string.wechat_pay));
        shareItems.add(wechatItem);
        Share momentsItem = new Share();
        momentsItem.setIconId(R.mipmap.icon_friends);
        momentsItem.setId(1);
        momentsItem.setName(context.getResources().getString(R.string.wechat_zoon));
        shareItems.add(momentsItem);
        Share qqItem = new Share();
        qqItem.setIconId(R.mipmap.icon_qq);
        qqItem.setId(2);
        qqItem.setName("QQ");
        shareItems.add(qqItem);
        Share qzoneItem = new Share();
        qzoneItem.setIconId(R.mipmap.icon_zone);
        qzoneItem.setId(3);
        qzoneItem.setName(context.getResources().getString(R.string.qq_zoon));
        shareItems.add(qzoneItem);
        Share weiboItem = new Share();
        weiboItem.setIconId(R.mipmap.icon_blog);
        weiboItem.setId(4);
        weiboItem.setName(context.getResources().getString(R.string.blog));
        shareItems.add(weiboItem);

        // Five spans in a vertical grid put all five items in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false));
        adapter = new ShareAdapter(context, shareItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The clicked position is mapped back to the item's id, so the switch below
                // follows ids, not grid order.
                int id = ((Share) (getShareItems(ShareDialog.this).get(position))).getId();
                switch (id) {
                    case 0:
                        // Session and Timeline scenes differ only in the scene constant; both send
                        // the loaded bitmap.
                        ShareUtils.getInstance().shareImageToWx(getDialogContext(ShareDialog.this), ShareDialog.getShareBitmap(ShareDialog.this) ,SendMessageToWX.Req.WXSceneSession);
                        dismiss();
                        break;
                    case 1:
                        ShareUtils.getInstance().shareImageToWx(getDialogContext(ShareDialog.this), ShareDialog.getShareBitmap(ShareDialog.this),SendMessageToWX.Req.WXSceneTimeline);
                        dismiss();
                        break;
                    case 2:
                        // The context is cast to MineActivity, so this dialog must be created with
                        // that activity, or a ClassCastException is thrown here.
                        ShareUtils.getInstance().shareImageToQQ(ShareDialog.getShareImagePath(ShareDialog.this), ((MineActivity) getDialogContext(ShareDialog.this)), " ",ShareDialog.getUiListener(ShareDialog.this));
                        dismiss();
                        break;
                    case 3:
                        ArrayList<String> msgImageUrl = new ArrayList<>();
                        msgImageUrl.add("https://share.example/");
                        // Qzone always gets the remote image URL, even when a local cached file
                        // was loaded.
                        ShareUtils.getInstance().shareImageToQzone(SharePicUtil.SHARE_IMAGE_URL, ((MineActivity) getDialogContext(ShareDialog.this)), " ", "",ShareDialog.getUiListener(ShareDialog.this));
                        dismiss();
                        break;
                    case 4:
                        ShareUtils.getInstance().shareImageToWeibo(getDialogContext(ShareDialog.this),ShareDialog.getShareBitmap(ShareDialog.this));
                        dismiss();
                        break;
                }
            }
        });
    }

    public void setUiListener(IUiListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Picks the plain system Toast when RoomUtil.isManufacturerEmpty() returns true and
     * ToastUtils' custom toast otherwise; onComplete and onError follow the same pattern with
     * their own strings, and all three then dismiss.
     */
    @Override
    public void onCancel() {
        if (RoomUtil.isManufacturerEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showCustomToast(context.getResources().getString(R.string.share_cancel));
        }
        dismiss();
    }

    @Override
    public void onComplete() {
        if (RoomUtil.isManufacturerEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showCustomToast(context.getResources().getString(R.string.share_success));
        }
        dismiss();
    }

    /**
     * requestFeature must run before setContentView, or the framework throws an
     * AndroidRuntimeException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_share, null);
        setContentView(view);
        // A transparent window background with MATCH_PARENT width lets the inflated layout span
        // the full screen width at the bottom, at its own height.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initViews(view);
    }

    @Override
    public void onError(UiError uiError) {
        if (RoomUtil.isManufacturerEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showCustomToast(context.getResources().getString(R.string.share_failed));
        }
        dismiss();
    }
}
