/*
 * Shows two VIP membership offers, loads their prices from the server and hands the chosen offer
 * to BuyActivity. onCreate builds the views, makes this activity the single click listener for
 * every control, then sends a signed price request. The parsed response is cached in
 * productPriceRes and fills both price labels. Tapping an offer background changes
 * membershipOption and the highlight, and the buy button combines that option with the cached
 * prices to build the intent. A failed request shows the error label, and tapping it repeats the
 * request.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.models.ProductPriceRes;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.cn.zennetro.xinhua_hanying.views.ExpandableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ShowProductActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableTextView expandableText;
    private Button buyButton;
    // 会员套餐背景框
    private View vipYearBackground;
    /**
     * Both offer backgrounds work as selection buttons. The selected one gets the pink-filled
     * drawable and the other gets the white one, and onClick keeps this in step with
     * membershipOption.
     */
    private View vipForeverBackground;
    // 1 永久VIP  0 年度VIP
    private int membershipOption = 1;
    // 返回按钮
    private ImageView backImage;
    // 购买历史
    private TextView buyHistoryView;
    // 网络异常
    private TextView netErrorView;
    // 热销
    private ImageView hotSaleImage;

    // 缓存价格
    private ProductPriceRes productPriceRes;
    // 年度价格
    private TextView yearPriceTextView;
    // 永久价格
    private TextView foreverPriceTextView;

    /**
     * Assigned in onCreate before initView runs, because initView reads the stored language
     * through it and onClick uses it to build intents.
     */
    private Context context;

    private void initView() {
        expandableText = findViewById(R.id.tv_ex);

        // 设置宽度
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // The text gets the screen width minus 20 dp as its line width. For example, a 1080 px
        // screen at density 3 gives 1080 − 60 = 1020 px.
        expandableText.initWidth(width - dpToPx(this, 20));
        // 设置展开后的后缀
        expandableText.setOpenSuffix(" " + getResources().getString(R.string.unfold));
        // 设置合并后的后缀
        expandableText.setCloseSuffix(" " + getResources().getString(R.string.fold));
        // 设置展开行数
        expandableText.setMaxLines(1);
        // 设置折叠是否有动画
        expandableText.setHasAnimation(false);
        expandableText.setCloseInNewLine(true);
        // 设置展开后文字的颜色
        expandableText.setOpenSuffixColor(getResources().getColor(R.color.msg_color));
        // 设置点击文字的颜色
        expandableText.setCloseSuffixColor(getResources().getColor(R.color.msg_color));
        // 设置文字
        expandableText.setOriginalText(getResources().getString(R.string.buy_known_before_content));
        expandableText.refreshText();

        buyButton = findViewById(R.id.tv_go_buy);
        vipYearBackground = findViewById(R.id.bg_vip_year);
        vipForeverBackground = findViewById(R.id.bg_vip_forever);
        backImage = findViewById(R.id.iv_show_product_back);
        buyHistoryView = findViewById(R.id.tv_buy_history);
        // Hidden from the start, but its listener is still bound in bindClickListeners.
        buyHistoryView.setVisibility(View.GONE);
        netErrorView = findViewById(R.id.tv_net_error);
        hotSaleImage = findViewById(R.id.iv_hot_sale);
        String lang = SpUtil.getInstance(context).getString("language");
        // A language type of 0 selects icon_hotsale, and any other type selects the English
        // variant.
        if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageType(lang) == 0) {
            hotSaleImage.setImageResource(R.mipmap.icon_hotsale);
        } else {
            hotSaleImage.setImageResource(R.mipmap.icon_hotsale_english);
        }
        yearPriceTextView = findViewById(R.id.tv_buy_year_price_sum);
        foreverPriceTextView = findViewById(R.id.tv_buy_forever_price_sum);
    }

    /**
     * Rounds half away from zero, so negative and positive values stay symmetric. For example, 10
     * dp at density 1.75 gives 17.5 + 0.5 = 18 px, and −10 dp gives −18 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (dp < 0)
            return -(int) (-dp * density + 0.5f);
        else
            return (int) (dp * density + 0.5f);
    }

    private void loadProductPrices() {
        String token = MyApplication
                .getInstance()
                .getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("token", "");
        // The same timestamp goes into the signature and into the "time" header, so both describe
        // one request.
        long time = System.currentTimeMillis();//获取系统时间的毫秒时间戳
        List<String> paramList = new ArrayList<>();
        paramList.add("1");// productId 商品ID
        paramList.add(token);
        // The strings are sorted lexicographically, so the signing order depends on the token. For
        // example, token "abc" sorts after "1" because '1' comes before 'a', which gives "1" +
        // salt + "abc" + salt + time.
        Collections.sort(paramList);
        // 签名：排序后的参数各接盐值，再接时间戳，取MD5
        StringBuilder paramBuilder = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            paramBuilder.append(paramList.get(i));
            paramBuilder.append("SIGN_SALT_PLACEHOLDER");
        }
        paramBuilder.append(time + "");
        // The MD5 digest is turned into lowercase hex, which yields a 32-character signature.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(paramBuilder.toString())));
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("productId", "1");
        // These body values must match the strings in paramList, because the signature is built
        // from those strings.
        params.put("token", token);
        NetUtils.requestWithHeaders(MyUrl.getProductUrl, params,
                headers, new ResultCallback() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // The label stays visible until a later request succeeds, and tapping it
                        // calls loadProductPrices again.
                        netErrorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Headers responseHeaders, String response, int responseCode) {
                        // Replaces the cache that the buy button reads. Until the first success
                        // the field stays null, and buying is ignored.
                        productPriceRes = JSON.parseObject(response, ProductPriceRes.class);
                        netErrorView.setVisibility(View.GONE);
                        // Only CNY entries are shown here: vipType 1 fills the year label and
                        // vipType 2 fills the forever label. realPrice is divided by 100 and shown
                        // with two decimals, so 19800 becomes "198.00". Entries in other
                        // currencies are skipped.
                        for (int i = 0; i < productPriceRes.getData().size(); i ++) {
                            if ("CNY".equals(productPriceRes.getData().get(i).getCurrencyCode())
                                    && 1 == productPriceRes.getData().get(i).getVipType()) {
                                yearPriceTextView.setText(String.format("%.2f", (productPriceRes.getData().get(i).getRealPrice()) / 100.0));
                            } else if ("CNY".equals(productPriceRes.getData().get(i).getCurrencyCode())
                                    && 2 == productPriceRes.getData().get(i).getVipType()) {
                                foreverPriceTextView.setText(String.format("%.2f", (productPriceRes.getData().get(i).getRealPrice()) / 100.0));
                            }
                        }
                    }

                    @Override
                    public void onProgress(long totalByte, long usedByte, boolean done) {
                    }

                    @Override
                    public void onAfter() {
                    }

                });
    }

    private void bindClickListeners() {
        buyButton.setOnClickListener(this);
        vipYearBackground.setOnClickListener(this);
        vipForeverBackground.setOnClickListener(this);
        backImage.setOnClickListener(this);
        buyHistoryView.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_go_buy == v.getId()) {
            // 价格尚未加载成功
            if (productPriceRes == null) {
                return;
            }
            Intent intent = new Intent(context, BuyActivity.class);
            // membershipOption 0 (year) selects entries with vipType 1, and any other option
            // selects vipType 2. If several entries match, the last one wins. If no USD entry
            // matches, "usd_price" is simply not set.
            if (0 == membershipOption) {
                for (int i = 0; i < productPriceRes.getData().size(); i ++) {
                    if ("CNY".equals(productPriceRes.getData().get(i).getCurrencyCode())
                            && 1 == productPriceRes.getData().get(i).getVipType()) {
                        intent.putExtra("price", productPriceRes.getData().get(i).getRealPrice());
                        intent.putExtra("productId", productPriceRes.getData().get(i).getId());
                        intent.putExtra("productName", productPriceRes.getData().get(i).getProduct());
                        intent.putExtra("vipType", productPriceRes.getData().get(i).getVipType());
                    } else if ("USD".equals(productPriceRes.getData().get(i).getCurrencyCode())
                            && 1 == productPriceRes.getData().get(i).getVipType()) {
                        intent.putExtra("usd_price", productPriceRes.getData().get(i).getRealPrice());
                    }
                }
            } else {
                // This is the same scan as the year branch, but for vipType 2, which is the option
                // selected by default.
                for (int i = 0; i < productPriceRes.getData().size(); i ++) {
                    if ("CNY".equals(productPriceRes.getData().get(i).getCurrencyCode())
                            && 2 == productPriceRes.getData().get(i).getVipType()) {
                        intent.putExtra("price", productPriceRes.getData().get(i).getRealPrice());
                        intent.putExtra("productId", productPriceRes.getData().get(i).getId());
                        intent.putExtra("productName", productPriceRes.getData().get(i).getProduct());
                        intent.putExtra("vipType", productPriceRes.getData().get(i).getVipType());
                    } else if ("USD".equals(productPriceRes.getData().get(i).getCurrencyCode())
                            && 2 == productPriceRes.getData().get(i).getVipType()) {
                        intent.putExtra("usd_price", productPriceRes.getData().get(i).getRealPrice());
                    }
                }
            }
            // The activity is started even when no CNY entry matched, in which case the intent
            // carries no price extras.
            startActivity(intent);
        } else if (v.getId() == R.id.bg_vip_year) {
            // Records the year choice for the buy button and swaps the two highlights.
            membershipOption = 0;
            vipYearBackground.setBackgroundResource(R.drawable.bg_red_border_pink_round_rectangle);
            vipForeverBackground.setBackgroundResource(R.drawable.bg_red_border_white_round_rectangle);
        } else if (v.getId() == R.id.bg_vip_forever) {
            membershipOption = 1;
            vipYearBackground.setBackgroundResource(R.drawable.bg_red_border_white_round_rectangle);
            vipForeverBackground.setBackgroundResource(R.drawable.bg_red_border_pink_round_rectangle);
        } else if (v.getId() == R.id.iv_show_product_back) {
            finish();
        } else if (v.getId() == R.id.tv_buy_history) {
            Intent intent = new Intent(context, BuyHistoryActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_net_error) {
            // Retries the signed price request. On success the error label is hidden again.
            loadProductPrices();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product);
        // This must run before initView, which reads the language through context, and
        // bindClickListeners must follow initView so the views it binds exist.
        context = this;
        initView();
        bindClickListeners();
        loadProductPrices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
